package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Wizard page that lists the items of the menu block named by blockFileName as a tree. Each item's
 * data is its BlockConfig. Items whose block has a "menuModel" property get the referenced sub
 * menu's items as children.
 */
public class BlockMenuElementEditIndividualSelectionPage extends NewWizardTemplatePage {
    /** Contains the composite. */
    private Composite composite;

    /**The tree. */
    private Tree tree1;

    /** The current block file name. */
    private String blockFileName;

    /**
     * The constructor.
     */
    public BlockMenuElementEditIndividualSelectionPage(String currentMenuFileName) {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7112"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7224"));
        this.blockFileName = currentMenuFileName;
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    @Override
    public void createControl(Composite parent) {
        // Steps run in order: setCheckboxLayout builds tree1 before dialogChanged reads its item
        // count, and the minimum size is computed only after the tree is filled, so scrolling
        // covers all items.
        ScrolledComposite scComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scComposite, 4, 9, SWT.DEFAULT);
        setCheckboxLayout();
        initialize();
        dialogChanged();
        scComposite.setContent(composite);
        scComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scComposite);
    }

    /*
     * This method returns the selected menu block configuration object
     */
    public Object getSelectedObject() {
        // The tree is SWT.SINGLE, so index 0 is the only selected item. Returns null when nothing
        // is selected.
        if (tree1.getSelection() != null && tree1.getSelection().length > 0) {
            return tree1.getSelection()[0].getData();
        }
        return null;
    }

    /*
     * This method returns the selected block configuration object. The object may be the object getSelectedObject()
     * method returned, OR one of its parents and beyond until the original menu block (while traversing the tree up)
     */
    public BlockConfig getAbsoluteBlockConfig() {
        BlockConfig selectedBlock = null;
        // Needs a selection. Walks up from the selected item, and the first ancestor with a
        // "menuModel" property gives the sub menu block (without inherited lists). With no such
        // ancestor, or when its "menuModel" has no value, the top-level menu block from the
        // catalog is returned.
        for (TreeItem item = tree1.getSelection()[0]; item != null; item = item.getParentItem()) {
            BlockConfig blockConfig = (BlockConfig) item.getData();
            Property property = blockConfig.getProperty("menuModel");
            if (property != null) {
                // The selected item's own "menuModel" is ignored; only its ancestors count.
                if (blockConfig.equals(tree1.getSelection()[0].getData())) {
                    continue;
                }
                selectedBlock = getSubMenuBlockConfig(blockConfig, false);
                break;
            }
        }
        if (selectedBlock == null) {
            selectedBlock = WebConfigCatalog.getCatalog().getBlockConfig(this.blockFileName);
        }
        return selectedBlock;
    }

    /*
     * Returns the name of the current menu block which contains the selected item
     */
    private String getCurrentMenuName() {
        BlockConfig selectedBlock = null;
        String currentMenuName = null;

        // Unlike getAbsoluteBlockConfig, the selected item's name may end the walk, though its own
        // "menuModel" is ignored. It ends at the first item named blockFileName or having
        // "menuModel"; if neither is found the item sits in blockFileName itself.
        for (TreeItem item = tree1.getSelection()[0]; item != null; item = item.getParentItem()) {
            BlockConfig blockConfig = (BlockConfig) item.getData();
            String blockName = blockConfig.getName();
            if (this.blockFileName.equals(blockName)) {
                currentMenuName = blockName;
                break;
            }
            Property property = blockConfig.getProperty("menuModel");
            if (property != null && item != tree1.getSelection()[0]) {
                selectedBlock = getSubMenuBlockConfig(blockConfig, false);
                if (selectedBlock != null) {
                    currentMenuName = selectedBlock.getName();
                }
                break;
            }
        }
        return (currentMenuName != null) ? currentMenuName : this.blockFileName;
    }

    /*
     * Returns a list of names of all parent menu blocks for the selected menu item
     */
    public ArrayList<String> getParentMenuList() {

        ArrayList<String> parentMenuList = new ArrayList<String>();

        // The list is passed to the catalog and then returned as is. Needs a selection, since
        // getCurrentMenuName reads the first selected item.
        WebConfigCatalog.getCatalog().getDependentBlocks(getCurrentMenuName(), parentMenuList);

        return parentMenuList;
    }
    
    /**
     * Returns the block configuration referenced by the "menuModel" property of the given block, or null if there
     * is none. When inherited blocks are needed, the menu blocks are first checked for loops.
     * 
     * @param blockConfig The block holding the "menuModel" property.
     * @param needsInheritedBlocks Whether the returned block should include inherited lists.
     * 
     * @return The sub menu block configuration, or null.
     */

    private BlockConfig getSubMenuBlockConfig(BlockConfig blockConfig, boolean needsInheritedBlocks)
    throws IllegalStateException {
        BlockConfig bc = null;

        Property property = blockConfig.getProperty("menuModel");

        if (property != null) {
            String blockName = property.getNodeValue();
            if (blockName != null) {
            	// Inherited lists are resolved only after the catalog-wide loop check passes. The
            	// check runs again on each such call, once per sub menu item.
            	if (needsInheritedBlocks) {
            	    try {
            	        WebConfigCatalog.getCatalog().checkForLoopInMenuBlocks();
                    } catch (IllegalStateException e) {
                        ErrorDialog dialog = new ErrorDialog(WebConfigPlugin.getShell(), e.getMessage());
                        dialog.open();
                        // Rethrown after the dialog, so tree building stops instead of following a
                        // menu loop.
                        throw(e);
                    }
                    bc = WebConfigCatalog.getCatalog().getBlockConfigWithInheritedLists(blockName);
                } else {
                    bc = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
                }
            }
        }

        return bc;
    }

    /**
     * Populates the tree and adds the checkboxes.
     */
    private void setCheckboxLayout() {
        FormGuiToolkit.createLabel(composite, WebConfigPlugin.getResourceString("mstrWeb.7225"), 4, SWT.BEGINNING, SWT.NONE);
        Group treeGroup = new Group(composite, SWT.NONE);
        treeGroup.setLayout(new GridLayout());
        treeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        treeGroup.setText(this.blockFileName);
        // SWT.SINGLE keeps at most one selected item, which the getSelection()[0] reads rely on.
        tree1 = new Tree(treeGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        tree1.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The group title and the tree both come from blockFileName.
        populateTree(tree1, WebConfigCatalog.getCatalog().getBlockConfig(this.blockFileName));
        tree1.addListener(SWT.Selection, new Listener() { // grays the sub tree if the item is unchecked
            public void handleEvent(Event event) {
                if (event.detail == SWT.CHECK) {
                    TreeItem treeItem = (TreeItem) event.item;
                    if (!treeItem.getChecked()) {
                        for (int i = 0; i < treeItem.getItemCount(); i++) {
                            treeItem.getItems()[i].setGrayed(true);
                        }
                    } else {
                        for (int i = 0; i < treeItem.getItemCount(); i++) {
                            treeItem.getItems()[i].setGrayed(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Populates the tree of keys of block.
     * 
     * @param tree1 The tree document.
     * @param blockConfig The block configuration.
     */
    private void populateTree(Tree tree1, BlockConfig blockConfig) {
        // A block with no assignment or no "items" property adds nothing. If the top-level block
        // is like this, the tree stays empty and dialogChanged warns.
        Assignments assignment = blockConfig.getAssignment(null);
        if (assignment != null) {
            Property property = assignment.getProperty("items");
            if (property != null) {
                BlockListConfig blockListConfig = property.getBlockListConfig();
                // Items appear in the order returned here.
                ArrayList<BlockConfig> blocks = WebConfigUtils.getSortedBlockListElements(blockListConfig);

                for (BlockConfig bc : blocks) {
                    // Entries whose list action is "delete" and entries named "BaseBlock" are left
                    // out of the tree.
                    if ("delete".equals(bc.getListAction())) {
                        continue;
                    }
                    if ("BaseBlock".equals(bc.getName())) {
                        continue;
                    }
                    TreeItem item1 = new TreeItem(tree1, SWT.NONE);
                    String blockName = WebConfigUtils.getToolbarBlockID(bc);
                    String descriptor = WebConfigUtils.getMenuBlockDescriptor(bc);
                    // For example, ID "save" and descriptor "Save" give the label "save ( Save )
                    // ".
                    item1.setText(blockName + " ( " + descriptor + " ) ");
                    item1.setImage(WebConfigPlugin.getDefault().getImage("cssfile"));
                    // The selection methods cast this data back to BlockConfig.
                    item1.setData(bc);
                    // Recurses through populateSubTree and the TreeItem overload; the loop check
                    // in getSubMenuBlockConfig keeps menus that refer to each other from recursing
                    // without end.
                    populateSubTree(item1, bc);
                }
            }
        }
    }

    /**
     * Same filtering and labels as the Tree overload, but adds the items as children of a tree
     * item.
     */
    private void populateTree(TreeItem treeItem, BlockConfig blockConfig) {
        Assignments assignment = blockConfig.getAssignment(null);
        if (assignment != null) {
            Property property = assignment.getProperty("items");
            if (property != null) {
                BlockListConfig blockListConfig = property.getBlockListConfig();
                ArrayList<BlockConfig> blocks = WebConfigUtils.getSortedBlockListElements(blockListConfig);

                for (BlockConfig bc : blocks) {
                    if ("delete".equals(bc.getListAction())) {
                        continue;
                    }
                    if ("BaseBlock".equals(bc.getName())) {
                        continue;
                    }
                    TreeItem item1 = new TreeItem(treeItem, SWT.NONE);
                    String blockName = WebConfigUtils.getToolbarBlockID(bc);
                    String descriptor = WebConfigUtils.getMenuBlockDescriptor(bc);
                    item1.setText(blockName + " ( " + descriptor + " ) ");
                    item1.setImage(WebConfigPlugin.getDefault().getImage("cssfile"));
                    item1.setData(bc);
                    populateSubTree(item1, bc);
                }
            }
        }
    }

    /**
     * Populates the sub tree of an item whose block refers to a sub menu.
     * 
     * @param treeItem The item to add the sub tree to.
     * @param blockConfig The block configuration of the item.
     */

    private void populateSubTree(TreeItem treeItem, BlockConfig blockConfig) {
        Property property = blockConfig.getProperty("menuModel");
        if (property != null) {
            // Children come from the sub menu with inherited lists. An IllegalStateException from
            // the loop check propagates out of tree building.
            if ((blockConfig = getSubMenuBlockConfig(blockConfig, true)) != null) {
                populateTree(treeItem, blockConfig);
            }
        }
    }

    /**
     * Updates the page status depending on whether the tree has any items.
     */
    private void dialogChanged() {
	// An empty tree gives a warning; otherwise the status carries no message.
	if (this.tree1.getItemCount() == 0) {
	    updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7226"),
		        IMessageProvider.WARNING);
	} else {
	    updateStatus(null,
				IMessageProvider.INFORMATION);
	}
    } 

}
