package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementEditEventPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementEditIndividualSelectionPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementEditPropertiesPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockSubMenuElementEditPropertiesPage;
import com.ralrerix.web.blocks.config.BlockConfig;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The wizard used to edit an individual menu element config.
 */
public class BlockMenuElementEditIndividualWizard extends Wizard implements INewWizard {

    private BlockMenuElementEditIndividualSelectionPage selectionPage;
    private BlockSubMenuElementEditPropertiesPage subMenuPropertiesPage;
    private BlockMenuElementEditPropertiesPage propertiesPage;
    private BlockMenuElementEditEventPage eventPage;
    /**
     * Tree node of the menu whose elements can be picked on the selection page.
     */
    private BlockMenuTreeObject blockTreeObject;

    public BlockMenuElementEditIndividualWizard(
            BlockMenuTreeObject treeObject) {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7112"));
        blockTreeObject = treeObject;
    }

    /**
     * @see IWizard#performFinish
     */
    @Override
    public boolean performFinish() {
        // The kind of element is decided by whether it has a "menuModel" property, the same test
        // getNextPage uses. A selected object is assumed, since it is not null-checked.
        BlockConfig bc = (BlockConfig) selectionPage.getSelectedObject();
        if (bc.getProperty("menuModel") == null) {
            propertiesPage.saveResults();
        } else {
            subMenuPropertiesPage.saveResults();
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
     * Adds any last-minute pages to this wizard.
     */
    @Override
    public void addPages() {

        // The selection page is added first, so it is the starting page.
        selectionPage = new BlockMenuElementEditIndividualSelectionPage(blockTreeObject.getName());
        this.addPage(selectionPage);

        subMenuPropertiesPage = new BlockSubMenuElementEditPropertiesPage();
        addPage(subMenuPropertiesPage);

        propertiesPage = new BlockMenuElementEditPropertiesPage();
        addPage(propertiesPage);

        eventPage = new BlockMenuElementEditEventPage();
        addPage(eventPage);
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
        // Computed up front, but only returned for pages other than the selection page.
        IWizardPage nextPage = super.getNextPage(page);
        if (page instanceof BlockMenuElementEditIndividualSelectionPage) {
            BlockConfig bc = (BlockConfig) selectionPage.getSelectedObject();
            // Choosing the absolute block config shows an error and returns the same page, so the
            // wizard does not advance.
            if (bc.equals(selectionPage.getAbsoluteBlockConfig())) {
                new ErrorDialog(WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.7113")).open();
                return page;
            }
            // Fills the page for the selected element before it is shown. Add order is skipped to
            // go straight to the matching page.
            if (bc.getProperty("menuModel") == null) {
                propertiesPage.updateElementGui(bc);
                return propertiesPage;
            } else {
                subMenuPropertiesPage.updateElementGui(bc);
                return subMenuPropertiesPage;
            }
        } else if (page instanceof BlockSubMenuElementEditPropertiesPage) {
            // The submenu properties page is the last page for a submenu element.
            return null;
        } else if (page instanceof BlockMenuElementEditPropertiesPage && propertiesPage.isEventSelected()) {
            // eventPage follows propertiesPage in add order, so it is the page super returns. It
            // is filled with the current events block before it is shown.
            eventPage.updateEventsGui(propertiesPage.getEventsBlock());
        }

        return nextPage;
    }

    /**
     * Returns the menu properties page.
     * 
     * @return the properties page
     */
    public BlockMenuElementEditPropertiesPage getPropertiesPage() {
        return propertiesPage;
    }

    /**
     * Returns the submenu properties page.
     * 
     * @return the properties page
     */
    public BlockSubMenuElementEditPropertiesPage getSubMenuPropertiesPage() {
        return subMenuPropertiesPage;
    }

    /**
     * Returns the selection page.
     * 
     * @return the selection page
     */
    public BlockMenuElementEditIndividualSelectionPage getSelectionPage() {
        return selectionPage;
    }

    /**
     * Returns the events page.
     * 
     * @return the events page
     */
    public BlockMenuElementEditEventPage getEventsPage() {
        return eventPage;
    }

}
