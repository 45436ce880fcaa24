/*
 * Builds the tree node for one menu block of the web configuration catalog and supplies its
 * context-menu commands. The constructor loads the menu's item list from the catalog into child
 * nodes. On first construction it also creates the shared actions. fillContextMenu picks which of
 * those actions to show for the clicked node. Each action reads the tree viewer's current
 * selection rather than its own instance, then opens a wizard or edits the catalog directly. After
 * a catalog change the tree is updated by adding or removing a node and calling MainView.refresh.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.BlockInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockElementsReorderWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuElementEditIndividualWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class BlockMenuTreeObject extends TreeObject {

    /**
     * Block name used as the lookup key into WebConfigCatalog; every config accessor re-fetches by
     * this name instead of caching a BlockConfig.
     */
    private String      menuName           = null;
    /**
     * The action fields are static, so all menu nodes share one instance of each; which node they
     * act on is decided at run time from the viewer selection.
     */
    private static Action editItem;
    private static Action addMenu;
    private static Action duplicate;
    private static Action delete;
    private static Action reorder;
    
    
    /**
     * Unlike the private actions, these three and paste are public static, so code outside this
     * class can reach the same shared instances.
     */
    public static Action addMenuItem;
    public static Action addSubMenuItem;
    public static Action paste;


    /**
     * Guards makeActions so the shared actions are built once, by the first node constructed, and
     * not replaced by later nodes.
     */
    private static boolean isActionsMade                        = false;

    /**
     * The children list must exist before populateChildren runs, because that method fills it
     * through addChild.
     */
    public BlockMenuTreeObject(String p_menuName, int key) {
        children = new ArrayList<TreeObject>();
        this.name = p_menuName;
        this.menuName = p_menuName;
        this.key = key;
        populateChildren();

        if (!isActionsMade) {
            makeActions();
            isActionsMade = true;
        }
    }

    /**
     * Builds the menu in groups split by separators; edit, add and reorder are always present,
     * while paste and delete depend on the clipboard and on where the block came from.
     */
    @Override
    public void fillContextMenu(IMenuManager manager) {
        manager.add(editItem);
        manager.add(addMenuItem);
        manager.add(addSubMenuItem);

        manager.add(new Separator());
        manager.add(addMenu);
        
        manager.add(new Separator());
        manager.add(reorder);
        
        manager.add(new Separator());
        manager.add(duplicate);

        // Paste is offered only for a copied menu item whose block config is not marked deleted; a
        // null or any other copied node type leaves paste out.
        TreeObject copiedTreeObj = WebConfigUtils.getCopiedTreeObject();
        if (copiedTreeObj != null && copiedTreeObj instanceof BlockMenuItemTreeObject
            && !((BlockMenuItemTreeObject)copiedTreeObj).getMenuBlockConfig().isDeleted()) {
            manager.add(new Separator());
            manager.add(paste);
        }

        BlockConfig bc = WebConfigCatalog.getCatalog().getBlockConfig(menuName);
        // Backslashes become forward slashes so the prefix tests match Windows-style paths; for
        // example "\plugins\P\m.xml" becomes "/plugins/P/m.xml" and passes the first test.
        String initPath = bc.getSelfInitPath().replaceAll("\\\\", "\\/");
        // Delete is shown only for customized blocks or blocks whose init path starts with
        // "/plugins" or "ABSOLUTE:".
        if (bc.isCustomized() || initPath.startsWith("/plugins") || initPath.startsWith("ABSOLUTE:")) {
            manager.add(new Separator());
            manager.add(delete);
        }

        // The standard additions group marker lets contributed actions be placed at the end of
        // this menu.
        manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
    }

    /**
     * Reads the "items" property of the default assignment (getAssignment(null)) from the config
     * with inherited lists, so inherited items appear too; a missing assignment, property or block
     * list leaves the node without children.
     */
    private void populateChildren() {
        BlockConfig blockConfig = WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(menuName);
        if (blockConfig.getAssignment(null) == null || blockConfig.getAssignment(null).getProperty("items") == null) {
            return;
        }
        BlockListConfig blc = blockConfig.getAssignment(null).getProperty("items").getBlockListConfig();
        if (blc == null) {
            return;
        }
        for (int i = 0; i< blc.size(); i++) {
            BlockConfig bc = blc.getBlock(i);
            // Skips the entry named "BaseBlock" and any entry whose list action is "delete"; any
            // other list action, or none, keeps the entry.
            if (!"BaseBlock".equals(bc.getName()) && (!StringUtils.isNotEmpty(bc.getListAction()) || !"delete".equals(bc.getListAction()))) {
                // Each child gets a fresh key from the catalog, so keys stay unique across nodes
                // even when blocks share names.
                BlockMenuItemTreeObject blockTree = new BlockMenuItemTreeObject(bc, WebConfigCatalog.getCatalog().generateKey());
                if (bc.getProperty("menuModel") != null) {
                    // Records the pair (menuModel value, this menu's name) with the catalog's
                    // addDependentBlock, the same call addMenuBlock makes when it creates a menu.
                    WebConfigCatalog.getCatalog().addDependentBlock(bc.getProperty("menuModel").getNodeValue(), menuName);
                }
                addChild(blockTree);
            }
        }
    }

    /**
     * Runs once per class (see isActionsMade); the run methods use only the current selection and
     * static helpers, so they work for whichever node is clicked later.
     */
    private void makeActions() {
        editItem = new Action() {

            @Override
            public void run() {
                // The selection is cast to IStructuredSelection; only the first selected menu node
                // is edited, because the loop breaks after opening one wizard.
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        BlockMenuElementEditIndividualWizard wizard = new BlockMenuElementEditIndividualWizard(
                                                                                                               (BlockMenuTreeObject)obj);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    }
                }
            }
        };
        editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.6902"));
        editItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6909"));
        editItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
        
        // On a menu node the wizard gets that node and a null list key; on a menu item it gets the
        // item's parent menu and the item's list element key, so both clicks reach the same
        // wizard.
        addMenuItem = new Action() {

            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        BlockMenuAddElementWizard wizard = new BlockMenuAddElementWizard(
                                                                                               (BlockMenuTreeObject)obj, false, null);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    } else if (obj instanceof BlockMenuItemTreeObject) {
                        BlockMenuTreeObject parent = (BlockMenuTreeObject)((BlockMenuItemTreeObject)obj).getParent();
                        String listItem = ((BlockMenuItemTreeObject)obj).getMenuBlockConfig().getListElementKey();
                        BlockMenuAddElementWizard wizard = new BlockMenuAddElementWizard(parent, false, listItem);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    }
                }
            }
        };
        addMenuItem.setText(WebConfigPlugin.getResourceString("mstrWeb.6910"));
        addMenuItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6911"));
        addMenuItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
        
        // Same dispatch as addMenuItem, but passes true as the wizard's second argument instead of
        // false.
        addSubMenuItem = new Action() {

            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        BlockMenuAddElementWizard wizard = new BlockMenuAddElementWizard(
                                                                                               (BlockMenuTreeObject)obj, true, null);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    }else if (obj instanceof BlockMenuItemTreeObject) {
                        BlockMenuTreeObject parent = (BlockMenuTreeObject)((BlockMenuItemTreeObject)obj).getParent();
                        String listItem = ((BlockMenuItemTreeObject)obj).getMenuBlockConfig().getListElementKey();
                        BlockMenuAddElementWizard wizard = new BlockMenuAddElementWizard(parent, true, listItem);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    }
                }
            }
        };
        addSubMenuItem.setText(WebConfigPlugin.getResourceString("mstrWeb.6912"));
        addSubMenuItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6913"));
        addSubMenuItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

        // Creating a menu is handled by addMenuBlock; the break means a multi-selection only
        // affects the first menu node found.
        addMenu = new Action() {

            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        addMenuBlock((BlockMenuTreeObject)obj);
                        break;
                    }
                }
            }
        };
        addMenu.setText(WebConfigPlugin.getResourceString("mstrWeb.6914"));
        addMenu.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6915"));
        addMenu.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

        // The reorder wizard is built with the selected menu node and true.
        reorder = new Action() {

            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        BlockElementsReorderWizard wizard = new BlockElementsReorderWizard(
                                (BlockMenuTreeObject) obj, true);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin
                                .getShell(), wizard);
                        dialog.open();
                        break;
                    }
                }
            }
        };
        reorder.setText(WebConfigPlugin.getResourceString("mstrWeb.6916"));
        reorder.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6917"));
        

        // Duplicates only the first selected menu node; item nodes in the selection are ignored.
        duplicate = new Action() {

            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        duplicateToolbarBlock((BlockMenuTreeObject)obj);
                        break;
                    }
                }
            }
        };
        duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
        duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6918"));
        duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));

        // Pasting on a menu node passes a null list key; pasting on an item passes its parent menu
        // and the item's list key, matching the add actions.
        paste = new Action() {

            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        WebConfigUtils.pasteCopiedTreeOjbect((BlockMenuTreeObject)obj, null);
                        break;
                    } else if (obj instanceof BlockMenuItemTreeObject) {
                        String listItem = ((BlockMenuItemTreeObject)obj).getMenuBlockConfig().getListElementKey();
                        BlockMenuTreeObject parentObj = (BlockMenuTreeObject)((BlockMenuItemTreeObject)obj).getParent();
                        WebConfigUtils.pasteCopiedTreeOjbect(parentObj, listItem);
                        break;
                    }
                }
            }
        };
        paste.setText(WebConfigPlugin.getResourceString("mstrWeb.3395"));
        paste.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6919"));
        paste.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));

        // Delete acts on a menu node only; visibility of this action is already limited by
        // fillContextMenu.
        delete = new Action() {

            @Override
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator<?> itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    if (obj instanceof BlockMenuTreeObject) {
                        deleteBlock((BlockMenuTreeObject)obj);
                        break;
                    }
                }
            }
        };
        delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
        delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.629"));
        delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
    }

    /**
     * Asks for a name, prefilled by getNewElementName and checked by BlockInputValidator; cancel
     * or a blank trimmed name returns without changing anything.
     */
    private void duplicateToolbarBlock(BlockMenuTreeObject p_object) {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        BlockInputValidator inputValidator = new BlockInputValidator();
        String newName = WebConfigUtils.getNewElementName(inputValidator, p_object.getMenuName());
        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin
                .getResourceString("mstrWeb.7486"), WebConfigPlugin.getResourceString("mstrWeb.6920"), newName,
                                                                                                                        inputValidator);
        if (dialog.open() == Window.CANCEL) { return; }
        newName = dialog.getValue().trim();
        if (StringUtils.isEmpty(newName)) { return; }

        Document doc = DOMSupport.newInstance().newDocument();
        BlockConfig origBlockConfig = p_object.getMenuBlockConfig();
        // Serializing the original to XML in a fresh DOM document and parsing it back gives the
        // copy its own config, so renaming it leaves the original untouched.
        BlockConfig newBlockConfig = new BlockConfig(origBlockConfig.toXML(doc));
        newBlockConfig.setCustomized(true);
        newBlockConfig.setName(newName);

        StringBuilder initPath = new StringBuilder();
        String origInitPath = origBlockConfig.getSelfInitPath().replaceAll("\\\\", "\\/");
        // When the plugin preference is on and the source is not already under "/plugins" or
        // "ABSOLUTE:", the plugin's relative root folder is prefixed so the copy is saved inside
        // the plugin.
        if (sc.isPlugInPreferenceEnabled() && !(origInitPath.startsWith("/plugins") || origInitPath.startsWith("ABSOLUTE:"))) {
            initPath.append(sc.getPlugIn().getPluginRelativeRootFolder().replaceAll("\\\\", "\\/"));
        }
        initPath.append(origBlockConfig.getSelfInitPath().replaceAll("\\\\", "\\/"));
        // swap the file name part of the path for the new block name
        initPath.replace(initPath.lastIndexOf("/") + 1, initPath.lastIndexOf(".xml"), newName);
        newBlockConfig.setInitPath(initPath.toString());

        // Saving must happen before the node is constructed, because the constructor's
        // populateChildren reads the new block back from the catalog by name.
        sc.saveBlockConfig(newBlockConfig);

        BlockMenuTreeObject blockTreeObject = new BlockMenuTreeObject(newName, sc.generateKey());
        // The duplicate is added as a sibling under the original's parent, then the tree is
        // refreshed, expanded to it and selected.
        p_object.getParent().addChild(blockTreeObject);
        MainView.refresh();
        MainView.getTreeViewer().expandToLevel(blockTreeObject, 0);
        MainView.getTreeViewer().setSelection(new StructuredSelection(blockTreeObject));
    }

    /**
     * The parent is captured before removal, and the catalog entry is deleted before the tree
     * node, so a throwing catalog delete leaves the tree unchanged; the exception is printed and
     * not rethrown.
     */
    private void deleteBlock(BlockMenuTreeObject p_object) {
        try {
            boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.3169"),
                    WebConfigPlugin.getResourceString("mstrWeb.6921"));
            if (!canDelete) { return; }
            TreeObject parent = p_object.getParent();
            WebConfigCatalog.getCatalog().deleteBlockConfig(p_object.getMenuBlockConfig());
            parent.removeChild(p_object);
            MainView.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks the block up in the catalog on every call, so callers see the latest saved config
     * without the inherited-list merge.
     */
    public BlockConfig getMenuBlockConfig() {
        return WebConfigCatalog.getCatalog().getBlockConfig(menuName);
    }

    /**
     * Returns the catalog's config with inherited lists merged in, the form populateChildren reads
     * items from.
     */
    public BlockConfig getMenuBlockConfigWithInheritedLists() {
        return WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(menuName);
    }

    /**
     * Package-private accessor for the catalog key name, used by the duplicate and add helpers to
     * derive new blocks.
     */
    String getMenuName() {
        return menuName;
    }

    /**
     * Creates an empty menu block that inherits "MenuModel"; the name prompt starts blank, and
     * cancel or a blank trimmed name aborts.
     */
    private void addMenuBlock(BlockMenuTreeObject p_object) {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        BlockInputValidator inputValidator = new BlockInputValidator();
        String newName = "";
        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin
                .getResourceString("mstrWeb.6914"), WebConfigPlugin.getResourceString("mstrWeb.6920"), newName,
                                                                                                                  inputValidator);
        if (dialog.open() == Window.CANCEL) { return; }
        newName = dialog.getValue().trim();
        if (StringUtils.isEmpty(newName)) { return; }

        BlockConfig newBlockConfig = new BlockConfig();
        newBlockConfig.setCustomized(true);
        newBlockConfig.setName(newName);
        newBlockConfig.setInherits("MenuModel");

        StringBuilder initPath = new StringBuilder();
        // The new block's file path is derived from the selected menu's normalized path, with the
        // same plugin-root prefix rule used by duplicateToolbarBlock.
        String origInitPath = p_object.getMenuBlockConfig().getSelfInitPath().replaceAll("\\\\", "\\/");
        if (sc.isPlugInPreferenceEnabled() && !(origInitPath.startsWith("/plugins") || origInitPath.startsWith("ABSOLUTE:"))) {
            initPath.append(sc.getPlugIn().getPluginRelativeRootFolder().replaceAll("\\\\", "\\/"));
        }
        initPath.append(origInitPath);
        // Replaces only the file name between the last "/" and ".xml", keeping the selected menu's
        // folder; the same ".xml" precondition as in duplicateToolbarBlock applies.
        initPath.replace(initPath.lastIndexOf("/") + 1, initPath.lastIndexOf(".xml"), newName);
        newBlockConfig.setInitPath(initPath.toString());

        sc.saveBlockConfig(newBlockConfig);
        // Records the pair (new block name, selected menu's name) with the catalog's
        // addDependentBlock after the save, matching the pair order used in populateChildren.
        sc.addDependentBlock(newName, p_object.getMenuName());

        // The new node is built after saving so its constructor finds the block in the catalog; it
        // is placed as a sibling of the selected menu and then selected in the tree.
        BlockMenuTreeObject blockTreeObject = new BlockMenuTreeObject(newName, sc.generateKey());
        p_object.getParent().addChild(blockTreeObject);
        MainView.refresh();
        MainView.getTreeViewer().expandToLevel(blockTreeObject, 0);
        MainView.getTreeViewer().setSelection(new StructuredSelection(blockTreeObject));
    }    
}
