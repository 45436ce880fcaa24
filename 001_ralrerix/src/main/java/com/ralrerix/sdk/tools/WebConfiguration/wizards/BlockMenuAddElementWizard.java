package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementEventPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementPropertiesPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementResultsPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockSubMenuElementPropertiesPage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The wizard uses to add a new menu element block config
 */
public class BlockMenuAddElementWizard extends Wizard implements INewWizard {

    private BlockSubMenuElementPropertiesPage subMenuPropertiesPage;
    private BlockMenuElementPropertiesPage propertiesPage;
    private BlockMenuElementEventPage eventPage;
    private BlockMenuElementResultsPage resultsPage;
    private BlockMenuTreeObject blockMenuTreeObject;
    /**
     * Chosen at construction and never changed: it picks both the starting page and which save
     * routine performFinish runs.
     */
    private boolean isSubMenu = false;
    /**
     * When non-empty, the new element is placed relative to this list item: "insert" for a menu
     * item, "append" for a submenu. When null or empty, no list action is set.
     */
    private String listItem;
    private boolean saveFailed;

    public BlockMenuAddElementWizard(BlockMenuTreeObject treeObject, boolean isSubMenu, String listItem) {
        super();
        this.setNeedsProgressMonitor(true);
        this.setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7111"));
        this.isSubMenu = isSubMenu;
        blockMenuTreeObject = treeObject;
        this.listItem = listItem;
    }

    /**
     * Initializes the wizard; nothing is done here.
     * 
     * @param workbench the current workbench
     * @param selection the current object selection
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {

    }

    /**
     * @see IWizard#performFinish
     */
    @Override
    public boolean performFinish() {
        // Returns false when saving fails, so the wizard stays open. Both save routines catch their
        // own exceptions and report them to the user.
        saveFailed = false;
        if (isSubMenu) {
            saveSubMenu();
        } else {
            saveMenuItem();
        }
        return !saveFailed;
    }

    /**
     * Adds any last-minute pages to this wizard.
     */
    @Override
    public void addPages() {

        // All four pages are added in both modes. Their add order matters, because
        // super.getNextPage and super.getPreviousPage walk it: subMenu, properties, event,
        // results.
        subMenuPropertiesPage = new BlockSubMenuElementPropertiesPage();
        addPage(subMenuPropertiesPage);

        propertiesPage = new BlockMenuElementPropertiesPage();
        addPage(propertiesPage);

        eventPage = new BlockMenuElementEventPage();
        addPage(eventPage);

        resultsPage = new BlockMenuElementResultsPage();
        addPage(resultsPage);
    }

    /**
     * Returns the starting page for this wizard. The starting page for this
     * wizard depends on #isSubMenuSelected status.
     * 
     * @return the starting page
     */
    @Override
    public IWizardPage getStartingPage() {

        // The submenu page is first in add order but is only ever shown in submenu mode.
        if (isSubMenu) {
            return subMenuPropertiesPage;
        } else {
            return propertiesPage;
        }
    }

    /**
     * Returns the next page. This may return a different result each time, and
     * should always be called just before the page is displayed.
     * 
     * 
     * @param page the current page. The next page will be based on the
     *            information in the page.
     * @return the next page
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        // A menu item with no event skips straight to results. With an event it falls through to
        // super, which returns eventPage, the next page in add order.
        if (page instanceof BlockMenuElementPropertiesPage && !propertiesPage.isEventSelected()) {
            return resultsPage;
        } else if (page instanceof BlockSubMenuElementPropertiesPage) {
            // The submenu page jumps to results, past the menu-item pages that follow it in add
            // order.
            return resultsPage;
        } else {
            return super.getNextPage(page);
        }
    }

    /**
     * Returns the previous page.
     * 
     * @param page a page in this wizard
     * @return the previous page, or <code>null</code> if no previous page
     */
    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        // In menu-item mode the properties page is first. Without this, super would step back to
        // the submenu page added before it.
        if (page instanceof BlockMenuElementPropertiesPage) {
            return null;
        } else {
            return super.getPreviousPage(page);
        }
    }

    /**
     * Returns the menu properties page.
     * 
     * @return the properties page
     */
    public BlockMenuElementPropertiesPage getMenuPropertiesPage() {
        return propertiesPage;
    }

    /**
     * Returns the submenu properties page.
     * 
     * @return the properties page
     */
    public BlockSubMenuElementPropertiesPage getSubMenuPropertiesPage() {
        return subMenuPropertiesPage;
    }

    /**
     * Returns the events page.
     * 
     * @return the events page
     */
    public BlockMenuElementEventPage getEventsPage() {
        return eventPage;
    }

    /**
     * Returns the menu block config.
     * 
     * @return the block config
     */
    public BlockConfig getMenuBlockConfig() {
        return blockMenuTreeObject.getMenuBlockConfig();
    }

    /**
     * Called if a menu item is being added.
     */
    private void saveMenuItem() {
        // new block is created from pages' getBlock method

        // get block config
        try {
            // Builds the new item from the properties page and adds it to this menu's "items"
            // list, then saves and shows it in the tree.
            BlockConfig blockConfig = getMenuBlockConfig();
            BlockConfig newBlockConfig = getMenuPropertiesPage().getBlock();

            // get assignment object
            Assignments assignment = blockConfig.getAssignment(null);
            // Each missing level of the chain is created on demand and marked customized:
            // assignment, then the "items" property, then the block list.
            if (assignment == null) {
                assignment = new Assignments();
                assignment.setCustomized(true);
                blockConfig.setAssignment(assignment);
            }

            Property property = assignment.getProperty("items");
            if (property == null) {
                property = new Property("items");
                property.setCustomized(true);
                assignment.put(property);
            }

            BlockListConfig blockListConfig = property.getBlockListConfig();
            if (blockListConfig == null) {
                blockListConfig = new BlockListConfig();
                blockListConfig.setCustomized(true);
                property.addBlockListConfig(blockListConfig);
            }

            // A menu item is inserted at listItem rather than added without a list action.
            if (StringUtils.isNotEmpty(listItem)) {
                newBlockConfig.setListAction("insert");
                newBlockConfig.setListItem(listItem);
            }

            // add menuItem to list
            blockListConfig.put(newBlockConfig);

            // save block
            WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
            WebConfigCatalog.getCatalog().saveBlockFrameWorkConfig();

            // The tree node is only added after both saves succeed. Any earlier exception leaves
            // the tree unchanged.
            BlockMenuItemTreeObject treeObj = new BlockMenuItemTreeObject(
                newBlockConfig, WebConfigCatalog.getCatalog().generateKey());
            blockMenuTreeObject.addChild(treeObj);

            MainView.refresh();
            // Reveals the new node after the refresh, then selects it.
            MainView.getTreeViewer().expandToLevel(treeObj, 0);
            MainView.getTreeViewer().setSelection(new StructuredSelection(treeObj));
        } catch (Exception e) {
            // Errors go to the JFace log as well as stderr and are reported to the user; the wizard
            // stays open.
            Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
            e.printStackTrace();
            saveFailed = true;
            MessageDialog.openError(getShell(), getWindowTitle(), e.toString());
        }
    }

    /**
     * Called if a submenu is being added.
     */
    private void saveSubMenu() {
        // A submenu item points, through its "menuModel" property, to a separate menu block. That
        // block is created here if it does not exist yet.
        try {
            // Save new block config in the catalog
            WebConfigCatalog wcc = WebConfigCatalog.getCatalog();
            BlockConfig blockConfig = getMenuBlockConfig();
            BlockConfig newBlockConfig = getSubMenuPropertiesPage().getBlock();

            // getProperty is not null-checked. If the page leaves out "menuModel", the
            // NullPointerException is caught below and nothing is saved.
            Property property = newBlockConfig.getProperty("menuModel");
            String blockName = property.getNodeValue();
            // An existing block of that name is reused as is, and no new tree node is added for
            // it. A new block inherits what the current menu inherits, and its init path ends in
            // the block folder plus the name. For example, "mySub" gives ".../mySub.xml".
            if (WebConfigCatalog.getCatalog().getBlockConfig(blockName) == null) {
                BlockConfig subBlock = new BlockConfig(blockName);
                subBlock.setCustomized(true);
                subBlock.setInherits(blockConfig.getInherits());
                String initPath = wcc.getPlugIn().getPluginRelativeRootFolder()
                    + wcc.getBlockDirectoryPath() + File.separator + blockName + ".xml";
                subBlock.setInitPath(initPath);
                wcc.saveBlockConfig(subBlock);

                BlockMenuTreeObject bto = new BlockMenuTreeObject(blockName, wcc.generateKey());

                // The new menu block is shown as a sibling of the current menu, under its parent.
                blockMenuTreeObject.getParent().addChild(bto);

            }

            Assignments assignment = blockConfig.getAssignment(null);
            if (assignment == null) {
                assignment = new Assignments();
                assignment.setCustomized(true);
                blockConfig.setAssignment(assignment);
            }

            // The property variable is reused. From here on, this follows the same "items" chain
            // as saveMenuItem.
            property = assignment.getProperty("items");
            if (property == null) {
                property = new Property("items");
                property.setCustomized(true);
                assignment.put(property);
            }

            BlockListConfig blockListConfig = property.getBlockListConfig();
            if (blockListConfig == null) {
                blockListConfig = new BlockListConfig();
                blockListConfig.setCustomized(true);
                property.addBlockListConfig(blockListConfig);
            }
            if (StringUtils.isNotEmpty(listItem)) {
                newBlockConfig.setListAction("append");
                newBlockConfig.setListItem(listItem);
            }
            blockListConfig.put(newBlockConfig);

            // Save Main block config
            wcc.saveBlockConfig(blockConfig);
            // Links the submenu block name to the current menu's name in the catalog. This runs
            // after the main block is saved and before the framework config is written.
            wcc.addDependentBlock(blockName, blockConfig.getName());
            wcc.saveBlockFrameWorkConfig();

            BlockMenuItemTreeObject treeObj = new BlockMenuItemTreeObject(newBlockConfig,
                wcc.generateKey());
            blockMenuTreeObject.addChild(treeObj);

            MainView.refresh();
            MainView.getTreeViewer().expandToLevel(treeObj, 0);
            MainView.getTreeViewer().setSelection(new StructuredSelection(treeObj));
        } catch (Exception e) {
            // Logged like saveMenuItem and reported to the user; the wizard stays open.
            Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", e.getMessage(), e));
            e.printStackTrace();
            saveFailed = true;
            MessageDialog.openError(getShell(), getWindowTitle(), e.toString());
        }
    }

    /**
     * Return <code>true</code> if submenu is being added.
     * 
     * @return <code>true</code> if submenu is being added
     */
    public boolean isSubMenuSelected() {
        return isSubMenu;
    }

    /**
     * Return list of menu blocks that inherit from current menu.
     * 
     * @return list of menu blocks that inherit from current menu
     */
    public ArrayList<String> getParentMenuList() {
        // Empty when the catalog reports no dependents for this menu's name.
        ArrayList<String> parentList = new ArrayList<String>();
        WebConfigCatalog.getCatalog().getDependentBlocks(blockMenuTreeObject.getName(), parentList);
        return parentList;
    }
}
