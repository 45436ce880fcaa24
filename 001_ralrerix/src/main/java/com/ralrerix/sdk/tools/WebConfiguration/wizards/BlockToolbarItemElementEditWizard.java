package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementEditEventPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementEditPropertiesPage;
import com.ralrerix.web.blocks.config.BlockConfig;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A Wizard for editing the properties and events of a single toolbar item
 * block.
 * 
 * 
 */
public class BlockToolbarItemElementEditWizard extends Wizard implements
		INewWizard {

	private BlockToolbarItemTreeObject blockTreeObject;

	private BlockToolbarElementEditPropertiesPage propertiesPage;

	private BlockToolbarElementEditEventPage eventPage;

	/**
	 * Constructor for the wizard
	 * 
	 * @param treeObject
	 *            the {@link BlockToolbarItemTreeObject} to edit.
	 */
	public BlockToolbarItemElementEditWizard(BlockToolbarItemTreeObject treeObject) {
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7115")); //$NON-NLS-1$
		blockTreeObject = treeObject;
	}

	/**
	 * Adds the properties and events pages to the wizard.
	 */
	public void addPages() {

		// There is no selection page; the block is fixed by the tree object passed to the
		// constructor.
		propertiesPage = new BlockToolbarElementEditPropertiesPage();
		addPage(propertiesPage);

		eventPage = new BlockToolbarElementEditEventPage();
		addPage(eventPage);

	}

	/**
	 * The properties page is loaded with the tree object's block each time the starting page is
	 * requested, before it is shown.
	 */
	@Override
	public IWizardPage getStartingPage() {
		// show the Properties page as a starting page
		propertiesPage
				.updateElementGui(blockTreeObject.getToolbarBlockConfig());
		return propertiesPage;
	}

	/**
	 * Only the events page needs setting up here, and only when an event was chosen on the
	 * properties page.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage iWizardPage) {
		// determine the next page to show
		NewWizardTemplatePage nextPage = (NewWizardTemplatePage) super
				.getNextPage(iWizardPage);

		// if the Events page is next and an event was selected on the Properties page
		if (nextPage instanceof BlockToolbarElementEditEventPage && propertiesPage.isEventSelected()) {
			// tell the Events page that the user selected to edit an event
			eventPage.updateEventsGui(propertiesPage.getEventsBlock());
		}

		return nextPage;
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. Each
	 * page saves its results.
	 */
	public boolean performFinish() {

		// Every page gets saveResults, so all pages added must be NewWizardTemplatePage; Finish
		// always returns true.
		for (int i = 0; i < getPageCount(); i++) {

			((NewWizardTemplatePage) getPages()[i]).saveResults();

		}

		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	/**
	 * Gets the 'Events' page of the wizard.
	 * 
	 * @return the {@link BlockToolbarElementEditEventPage} that lets the edit
	 *         the block's events.
	 */
	public BlockToolbarElementEditEventPage getEventsPage() {
		return eventPage;
	}

	/**
	 * Gets the 'Properties' page of the wizard.
	 * 
	 * @return the {@link BlockToolbarElementEditPropertiesPage} that lets the
	 *         edit the block's properties.
	 */
	public BlockToolbarElementEditPropertiesPage getPropertiesPage() {
		return propertiesPage;
	}

	/**
	 * Gets the name of the parent block.
	 * 
	 * @return the parent's block name.
	 */
	public String getParentBlockName() {
		// Expects the tree object to have a parent; it is not null-checked.
		return blockTreeObject.getParent().getName();
	}

	/**
	 * Sets the block config for the toolbar item.
	 * 
	 * @param currentBlockConfig
	 *            the new BlockConfig for the toolbar item.
	 */
	public void setBlockConfig(BlockConfig currentBlockConfig) {

		// Replaces the block config held by the tree object with the given one.
		blockTreeObject.setToolbarBlockConfig(currentBlockConfig);
	}

}
