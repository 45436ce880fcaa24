/*
 * Represents one toolbar block from the web configuration catalog as a node in the configuration
 * tree, with one child node per visible toolbar item, and supplies the node's right-click menu.
 * The constructor reads the children from the catalog and, the first time any toolbar node is
 * built, creates a set of static actions shared by all toolbar nodes. When run, each action reads
 * the current tree selection and finds a toolbar node, or for add and paste an item node's parent
 * toolbar. It then opens a wizard or changes the catalog and refreshes the main view. Block config
 * is looked up by name from the catalog on each use rather than kept on the node.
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
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarElementEditIndividualWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class BlockToolbarTreeObject extends TreeObject
{
    /**
     * Catalog name of the toolbar block, used as the lookup key for every catalog query this node
     * makes.
     */
    private String toolbarName;

    /**
     * Static and public, unlike most of the other actions; set by the first constructor call, so
     * it is null until some toolbar node exists.
     */
    public static Action addToolbarItem;

    public static Action paste;

    private static Action editItem;

    private static Action reorder;

    private static Action duplicate;

    private static Action delete;

    private static Action addToolbar;

    /**
     * Guards makeActions so the static actions are built by the first constructor call only; it is
     * never reset.
     */
    private static boolean isActionsMade = false;

    /**
     * Callers in this file pass a fresh catalog.generateKey() as key; children are read from the
     * catalog right away.
     */
    public BlockToolbarTreeObject(String toolbarName, int key)
    {
        this.children = new ArrayList();
        this.name = toolbarName;
        this.toolbarName = toolbarName;
        this.key = key;
        // Must follow the assignment of toolbarName, since populateChildren looks the block up by
        // that name.
        populateChildren();

        // the context menu actions are shared by all toolbar nodes and created only once
        if (!isActionsMade)
        {
            makeActions();
            isActionsMade = true;
        }
    }

    /**
     * Rebuilt each time the menu opens: edit, add item, add toolbar, reorder and duplicate are
     * always present, while paste and delete depend on the clipboard and on the block's origin.
     */
    public void fillContextMenu(IMenuManager manager)
    {
        manager.add(editItem);

        manager.add(addToolbarItem);
        manager.add(new Separator());
        manager.add(addToolbar);

        manager.add(new Separator());
        manager.add(reorder);

        manager.add(new Separator());
        manager.add(duplicate);

        TreeObject copiedTreeObj = WebConfigUtils.getCopiedTreeObject();
        // Paste appears only when the copied object is a toolbar item whose block config is not
        // marked deleted; the instanceof test also rejects null.
        if (copiedTreeObj != null && copiedTreeObj instanceof BlockToolbarItemTreeObject
                && !((BlockToolbarItemTreeObject) copiedTreeObj).getToolbarBlockConfig().isDeleted())
        {
            manager.add(new Separator());
            manager.add(paste);
        }

        BlockConfig bc = WebConfigCatalog.getCatalog().getBlockConfig(toolbarName);
        // Backslashes become forward slashes so the prefix tests below work on Windows paths, e.g.
        // \plugins\tb.xml becomes /plugins/tb.xml.
        String initPath = bc.getSelfInitPath().replaceAll("\\\\", "/");

        // Delete is offered only for customized blocks or for blocks whose init file is under
        // /plugins or given as an ABSOLUTE: path.
        if (bc.isCustomized() || initPath.startsWith("/plugins") || initPath.startsWith("ABSOLUTE:"))
        {
            manager.add(new Separator());
            manager.add(delete);
        }

        // Named separator marking the standard point where contributed menu items are inserted.
        manager.add(new Separator("additions"));
    }

    /**
     * Reads the items list from the block config with inherited lists, not from the plain config
     * that the other lookups use.
     */
    private void populateChildren()
    {
        BlockConfig blockConfig = WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(toolbarName);
        // Leaves the node without children when the default assignment (null key) is missing or
        // has no items property.
        if (blockConfig.getAssignment(null) == null || blockConfig.getAssignment(null).getProperty("items") == null)
        {
            return;
        }

        BlockListConfig blc = blockConfig.getAssignment(null).getProperty("items").getBlockListConfig();
        if (blc == null)
        {
            return;
        }
        for (int i = 0; i < blc.size(); i++)
        {
            BlockConfig bc = blc.getBlock(i);
            // Skips the BaseBlock entry and any entry whose list action is delete, so those items
            // get no node.
            if ("BaseBlock".equals(bc.getName()) || (StringUtils.isNotEmpty(bc.getListAction()) && "delete".equals(bc.getListAction())))
            {
                continue;
            }
            // Each item node gets its own newly generated catalog key.
            BlockToolbarItemTreeObject blockTree = new BlockToolbarItemTreeObject(bc, WebConfigCatalog.getCatalog().generateKey());
            this.addChild(blockTree);
        }
    }

    /**
     * The actions are static and outlive the node that created them, so each run() works on the
     * tree selection at run time and never on this instance.
     */
    private void makeActions()
    {
        editItem = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                // Only the first selected element is looked at; nothing happens unless it is a
                // toolbar node.
                if (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof BlockToolbarTreeObject)
                    {
                        BlockToolbarElementEditIndividualWizard wizard = new BlockToolbarElementEditIndividualWizard((BlockToolbarTreeObject) obj);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                    }
                }
            }
        };
        editItem.setText(WebConfigPlugin.getResourceString("mstrWeb.6922"));
        editItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6903"));
        editItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_NEW_WIZARD"));

        addToolbarItem = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                // Stops at the first toolbar or item node in the selection; elements of other
                // types are passed over.
                while (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof BlockToolbarTreeObject)
                    {
                        BlockToolbarAddElementWizard wizard = new BlockToolbarAddElementWizard((BlockToolbarTreeObject) obj, null);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    }
                    else if (obj instanceof BlockToolbarItemTreeObject)
                    {
                        // From an item node, the wizard opens for the parent toolbar and is given
                        // that item's list element key instead of null.
                        BlockToolbarTreeObject parent = (BlockToolbarTreeObject) ((BlockToolbarItemTreeObject) obj).getParent();
                        String listItem = ((BlockToolbarItemTreeObject) obj).getToolbarBlockConfig().getListElementKey();
                        BlockToolbarAddElementWizard wizard = new BlockToolbarAddElementWizard(parent, listItem);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    }
                }
            }
        };
        addToolbarItem.setText(WebConfigPlugin.getResourceString("mstrWeb.6927"));
        addToolbarItem.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6928"));
        addToolbarItem.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_NEW_WIZARD"));

        addToolbar = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof BlockToolbarTreeObject)
                    {
                        // Prompts for a name and creates a new toolbar block as a sibling of the
                        // selected one.
                        addToolbarBlock((BlockToolbarTreeObject) obj);
                        break;
                    }
                }
            }
        };
        addToolbar.setText(WebConfigPlugin.getResourceString("mstrWeb.6929"));
        addToolbar.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6930"));
        addToolbar.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_NEW_WIZARD"));

        reorder = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof BlockToolbarTreeObject)
                    {
                        BlockElementsReorderWizard wizard = new BlockElementsReorderWizard((BlockToolbarTreeObject) obj, false);
                        CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
                        dialog.open();
                        break;
                    }
                }
            }
        };
        reorder.setText(WebConfigPlugin.getResourceString("mstrWeb.6916"));
        reorder.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6931"));

        duplicate = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof BlockToolbarTreeObject)
                    {
                        duplicateToolbarBlock((BlockToolbarTreeObject) obj);
                        break;
                    }
                }
            }
        };
        duplicate.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
        duplicate.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6904"));
        duplicate.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_COPY"));

        paste = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof BlockToolbarTreeObject)
                    {
                        // Pasting on the toolbar passes null as the list element key; pasting on
                        // an item targets its parent toolbar and passes that item's key.
                        WebConfigUtils.pasteCopiedTreeOjbect((BlockToolbarTreeObject) obj, null);
                        break;
                    }
                    else if (obj instanceof BlockToolbarItemTreeObject)
                    {
                        String listItem = ((BlockToolbarItemTreeObject) obj).getToolbarBlockConfig().getListElementKey();
                        BlockToolbarTreeObject parentObj = (BlockToolbarTreeObject) ((BlockToolbarItemTreeObject) obj).getParent();
                        WebConfigUtils.pasteCopiedTreeOjbect(parentObj, listItem);
                        break;
                    }
                }
            }
        };
        paste.setText(WebConfigPlugin.getResourceString("mstrWeb.3395"));
        paste.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6932"));
        paste.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_PASTE"));

        delete = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                while (itr.hasNext())
                {
                    Object obj = itr.next();
                    if (obj instanceof BlockToolbarTreeObject)
                    {
                        deleteBlock((BlockToolbarTreeObject) obj);
                        break;
                    }
                }
            }
        };
        delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
        delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4339"));
        delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_TOOL_DELETE"));

    }

    /**
     * Prompts for a name, then builds a customized block of that name that inherits ToolbarModel,
     * with an init path taken from the selected toolbar's path. It saves the block to the catalog
     * and adds its node as a sibling of p_object.
     */
    private void addToolbarBlock(BlockToolbarTreeObject p_object)
    {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        BlockInputValidator inputValidator = new BlockInputValidator();

        String newName = "";
        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6929"),
                WebConfigPlugin.getResourceString("mstrWeb.6933"), newName, inputValidator);
        // Cancel, or a name that is blank after trimming, leaves the catalog unchanged.
        if (dialog.open() == Dialog.CANCEL)
        {
            return;
        }

        newName = dialog.getValue().trim();

        if (StringUtils.isEmpty(newName))
        {
            return;
        }

        BlockConfig newBlockConfig = new BlockConfig();
        newBlockConfig.setCustomized(true);
        newBlockConfig.setName(newName);
        newBlockConfig.setInherits("ToolbarModel");
        StringBuilder initPath = new StringBuilder();
        String origInitPath = p_object.getToolbarBlockConfig().getSelfInitPath().replaceAll("\\\\", "/");
        // With the plug-in preference on and a source path not already under /plugins or
        // ABSOLUTE:, the plug-in's relative root folder is put in front of the path.
        if (sc.isPlugInPreferenceEnabled() && !origInitPath.startsWith("/plugins") && !origInitPath.startsWith("ABSOLUTE:"))
        {
            initPath.append(sc.getPlugIn().getPluginRelativeRootFolder().replaceAll("\\\\", "/"));
        }
        initPath.append(origInitPath);
        // swap the file name of the init path for the new block name
        initPath.replace(initPath.lastIndexOf("/") + 1, initPath.lastIndexOf(".xml"), newName);
        // Example: /blocks/tb.xml with name myTb gives /blocks/myTb.xml. The path must contain
        // .xml after its last slash, otherwise the replace gets start past end and throws.
        newBlockConfig.setInitPath(initPath.toString());

        sc.saveBlockConfig(newBlockConfig);
        BlockToolbarTreeObject blockTreeObject = new BlockToolbarTreeObject(newName, sc.generateKey());
        // Added to the selected toolbar's parent, so the new node becomes its sibling.
        p_object.getParent().addChild(blockTreeObject);

        MainView.refresh();
        // The refresh comes first so the viewer knows the new node before it is expanded and
        // selected.
        MainView.getTreeViewer().expandToLevel(blockTreeObject, 0);
        MainView.getTreeViewer().setSelection(new StructuredSelection(blockTreeObject));
    }

    /**
     * Follows the same steps as addToolbarBlock, but proposes a generated name and copies the
     * original block's own settings instead of starting from an inheritance of ToolbarModel.
     */
    private void duplicateToolbarBlock(BlockToolbarTreeObject p_object)
    {
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();
        BlockInputValidator inputValidator = new BlockInputValidator();

        String newName = WebConfigUtils.getNewElementName(inputValidator, p_object.getToolbarName());
        MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6934"),
                WebConfigPlugin.getResourceString("mstrWeb.6933"), newName, inputValidator);
        if (dialog.open() == Dialog.CANCEL)
        {
            return;
        }

        newName = dialog.getValue().trim();

        if (StringUtils.isEmpty(newName))
        {
            return;
        }

        Document doc = DOMSupport.newInstance().newDocument();
        // Copies the block's own config, not the version with inherited lists.
        BlockConfig origBlockConfig = p_object.getToolbarBlockConfig();
        // Builds the copy from the original's XML in a new DOM document rather than reusing the
        // original object.
        BlockConfig newBlockConfig = new BlockConfig(origBlockConfig.toXML(doc));
        newBlockConfig.setCustomized(true);
        newBlockConfig.setName(newName);
        StringBuilder initPath = new StringBuilder();
        String origInitPath = origBlockConfig.getSelfInitPath().replaceAll("\\\\", "/");
        if (sc.isPlugInPreferenceEnabled() && !origInitPath.startsWith("/plugins") && !origInitPath.startsWith("ABSOLUTE:"))
        {
            initPath.append(sc.getPlugIn().getPluginRelativeRootFolder().replaceAll("\\\\", "/"));
        }
        initPath.append(origInitPath);
        initPath.replace(initPath.lastIndexOf("/") + 1, initPath.lastIndexOf(".xml"), newName);
        newBlockConfig.setInitPath(initPath.toString());

        sc.saveBlockConfig(newBlockConfig);
        BlockToolbarTreeObject blockTreeObject = new BlockToolbarTreeObject(newName, sc.generateKey());
        p_object.getParent().addChild(blockTreeObject);

        MainView.refresh();
        MainView.getTreeViewer().expandToLevel(blockTreeObject, 0);
        MainView.getTreeViewer().setSelection(new StructuredSelection(blockTreeObject));
    }

    /**
     * Asks for confirmation, deletes the block config from the catalog, then removes the node from
     * its parent and refreshes. Any exception is printed and swallowed, leaving the steps that
     * already ran in effect.
     */
    private void deleteBlock(BlockToolbarTreeObject p_object)
    {

        try
        {
            boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"),
                    WebConfigPlugin.getResourceString("mstrWeb.6935"));
            if (!canDelete)
            {
                return;
            }
            TreeObject parent = p_object.getParent();
            WebConfigCatalog.getCatalog().deleteBlockConfig(p_object.getToolbarBlockConfig());

            parent.removeChild(p_object);
            MainView.refresh();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Looks the block up again on each call, so the result follows the catalog's current contents.
     */
    public BlockConfig getToolbarBlockConfigWithInheritedLists()
    {
        return WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(toolbarName);
    }

    public BlockConfig getToolbarBlockConfig()
    {
        return WebConfigCatalog.getCatalog().getBlockConfig(toolbarName);
    }

    String getToolbarName()
    {
        return toolbarName;
    }
}
