package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementEditEventPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementEditPropertiesPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockSubMenuElementEditPropertiesPage;
import com.ralrerix.web.blocks.config.BlockConfig;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The wizard class to edit the menu item element block
 */
public class BlockMenuItemElementEditWizard extends Wizard implements INewWizard {

    private BlockMenuItemTreeObject blockTreeObject;
    private BlockSubMenuElementEditPropertiesPage subMenuPropertiesPage;
    private BlockMenuElementEditPropertiesPage propertiesPage;
    private BlockMenuElementEditEventPage eventPage;
    /**
     * Fixed in the constructor. Replacing the config later through setBlockConfig does not
     * re-evaluate it.
     */
    private boolean isSubMenu = false;

    public BlockMenuItemElementEditWizard(BlockMenuItemTreeObject treeObject) {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7112"));
        blockTreeObject = treeObject;
        BlockConfig blockConfig = blockTreeObject.getMenuBlockConfig();
        // A "menuModel" property marks the element as a submenu.
        if (blockConfig.getProperty("menuModel") != null) {
            isSubMenu = true;
        }
    }

    /**
     * Adds any last-minute pages to this wizard.
     */
    @Override
    public void addPages() {
        // Pages are added empty; getStartingPage fills in the block config
        propertiesPage = new BlockMenuElementEditPropertiesPage();
        // Add order sets what super.getNextPage returns: properties, event, submenu.
        addPage(propertiesPage);

        eventPage = new BlockMenuElementEditEventPage();
        addPage(eventPage);

        subMenuPropertiesPage = new BlockSubMenuElementEditPropertiesPage();
        addPage(subMenuPropertiesPage);
    }

    /**
     * Returns the starting page for this wizard. The starting page for this
     * wizard depends on #isSubMenuSelected status.
     * 
     * @return the starting page
     */
    @Override
    public IWizardPage getStartingPage() {

        if (isSubMenu) {
            // The page is refilled from the tree object's current config every time the starting
            // page is requested.
            subMenuPropertiesPage.updateElementGui(blockTreeObject.getMenuBlockConfig());
            return subMenuPropertiesPage;
        } else {
            propertiesPage.updateElementGui(blockTreeObject.getMenuBlockConfig());
            return propertiesPage;
        }
    }

    /**
     * Returns the next page. This may return a different result each time, and
     * should always be called just before the page is displayed.
     * 
     * 
     * @param currentPage the current page. The next page will be based on the
     *            information in the page.
     * @return the next page
     */
    @Override
    public IWizardPage getNextPage(IWizardPage currentPage) {
        // Every page is assumed to be a NewWizardTemplatePage. After the last page super returns
        // null, and casting null is harmless.
        NewWizardTemplatePage nextPage = (NewWizardTemplatePage) super.getNextPage(currentPage);
        // The event page is refreshed only when reached with an event selected. Otherwise it keeps
        // whatever it last showed.
        if (nextPage instanceof BlockMenuElementEditEventPage && propertiesPage.isEventSelected()) {
            eventPage.updateEventsGui(propertiesPage.getEventsBlock());
        }

        return nextPage;
    }

    /**
     * Returns the previous page.
     * 
     * @param page a page in this wizard
     * @return the previous page, or <code>null</code> if no previous page
     */
    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        // The submenu page was added last, so without this the back step would lead to the event
        // page.
        if (page instanceof BlockSubMenuElementEditPropertiesPage) {
            return null;
        } else {
            return super.getPreviousPage(page);
        }
    }

    /**
     * @see IWizard#performFinish
     */
    @Override
    public boolean performFinish() {

        // Uses the mode fixed at construction, not the current config.
        if (isSubMenu) {
            subMenuPropertiesPage.saveResults();
        } else {
            propertiesPage.saveResults();
        }

        return true;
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
     * Returns events page of the wizard.
     * 
     * @return the events page
     */
    public BlockMenuElementEditEventPage getEventsPage() {
        return eventPage;
    }

    /**
     * Returns properties page of the wizard.
     * 
     * @return the properties page
     */
    public BlockMenuElementEditPropertiesPage getPropertiesPage() {
        return propertiesPage;
    }

    /**
     * Returns the name of the parent block.
     * 
     * @return the name of the parent block
     */
    public String getParentBlockName() {
        // Assumes the item node has a parent; it is not null-checked.
        return blockTreeObject.getParent().getName();
    }

    /**
     * Returns the list of names of menu blocks that depend on the parent block.
     * 
     * @return the list of menu blocks
     */
    public ArrayList<String> getParentMenuList() {
        ArrayList<String> parentMenuList = new ArrayList<String>();
        // Returns an empty list when the catalog reports no dependents.
        WebConfigCatalog.getCatalog().getDependentBlocks(blockTreeObject.getParent().getName(),
            parentMenuList);
        return parentMenuList;
    }

    /**
     * Sets the block config.
     * 
     * @param currentBlockConfig the block config
     */
    public void setBlockConfig(BlockConfig currentBlockConfig) {
        // Replaces the config on the tree node only. isSubMenu and the pages are left as they
        // were.
        blockTreeObject.setMenuBlockConfig(currentBlockConfig);

    }

}
