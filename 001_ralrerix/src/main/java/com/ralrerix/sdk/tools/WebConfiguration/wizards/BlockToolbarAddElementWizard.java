package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementEventPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementPropertiesPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementResultsPage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The class for the add toolbar item wizard
 */
public class BlockToolbarAddElementWizard extends Wizard implements INewWizard {

    private BlockToolbarElementPropertiesPage propertiesPage;
    private BlockToolbarElementEventPage eventPage;
    private BlockToolbarElementResultsPage resultsPage;
    private BlockToolbarTreeObject blockToolbarTreeObject;
    /**
     * When non-empty, the new toolbar item is inserted at this list item. Otherwise it is added
     * without a list action.
     */
    private String listItem;
    private boolean saveFailed;

    public BlockToolbarAddElementWizard(BlockToolbarTreeObject treeObject, String listItem) {
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7114"));
        blockToolbarTreeObject = treeObject;
        this.listItem = listItem;
    }

    /**
     * Adds any last-minute pages to this wizard.
     */
    @Override
    public void addPages() {
        propertiesPage = new BlockToolbarElementPropertiesPage();
        addPage(propertiesPage);

        eventPage = new BlockToolbarElementEventPage();
        addPage(eventPage);

        resultsPage = new BlockToolbarElementResultsPage();
        addPage(resultsPage);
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
        // The next page is chosen explicitly here rather than by add order. The event page is
        // skipped when no event is chosen.
        if (page instanceof BlockToolbarElementPropertiesPage) {
            if (propertiesPage.isEventSelected()) {
                return eventPage;
            } else {
                return resultsPage;
            }
        } else if (page instanceof BlockToolbarElementEventPage) {
            // Commits the argument being edited on the event page before leaving it. super then
            // returns resultsPage.
            eventPage.updateCurrentArgument();
        }
        return super.getNextPage(page);
    }

    /**
     * @see IWizard#performFinish
     */
    @Override
    public boolean performFinish() {
        saveFailed = false;
        saveNewBlock();
        return !saveFailed;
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

    public BlockToolbarElementPropertiesPage getPropertiesPage() {
        return propertiesPage;
    }

    public BlockToolbarElementEventPage getEventsPage() {
        return eventPage;
    }

    public BlockConfig getToolbarBlockConfig() {
        return blockToolbarTreeObject.getToolbarBlockConfig();
    }

    /**
     * Sets the toolbar block and its property.
     */
    private void saveNewBlock() {
        try {
            BlockConfig blockConfig = getToolbarBlockConfig();

            // get assignment object
            Assignments assignment = blockConfig.getAssignment(null);
            // Each missing level is created on demand and marked customized: assignment, then the
            // "items" property, then the block list.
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
            // new block is created from pages' getBlock method
            BlockConfig bc = propertiesPage.getBlock();
            if (StringUtils.isNotEmpty(listItem)) {
                bc.setListAction("insert");
                bc.setListItem(listItem);
            }

            // add blockconfig to list
            blockListConfig.put(bc);
            // A CSS rule is created only for non-text toolbar items. This happens after the item
            // is in the list and before the catalog is saved.
            if (!propertiesPage.isTextToolbarSelected()) {
                propertiesPage.createCssRule();
            }
            WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
            WebConfigCatalog.getCatalog().saveBlockFrameWorkConfig();

            // The tree node is added only after both saves succeed.
            BlockToolbarItemTreeObject treeObj = new BlockToolbarItemTreeObject(bc,
                WebConfigCatalog.getCatalog().generateKey());
            blockToolbarTreeObject.addChild(treeObj);

            MainView.refresh();
            MainView.getTreeViewer().expandToLevel(treeObj, 0);
            MainView.getTreeViewer().setSelection(new StructuredSelection(treeObj));
        } catch (Exception e) {
            // The error is shown and performFinish returns false, so the wizard stays open.
            e.printStackTrace();
            saveFailed = true;
            MessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(e.getMessage()));
        }
    }
}
