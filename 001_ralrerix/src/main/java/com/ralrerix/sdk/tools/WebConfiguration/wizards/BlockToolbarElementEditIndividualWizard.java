package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementEditEventPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementEditPropertiesPage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A Wizard for editing an individual Toolbar Element block chosen from a
 * toolbar.
 * 
 * 
 */
public class BlockToolbarElementEditIndividualWizard extends Wizard implements
		INewWizard {

	private BlockToolbarTreeObject blockTreeObject;

	private BlockToolbarElementEditIndividualSelectionPage selectionPage;

	private BlockToolbarElementEditPropertiesPage propertiesPage;

	private BlockToolbarElementEditEventPage eventPage;

	/**
	 * Constructor for the wizard
	 * 
	 * @param treeObject
	 *            the {@link BlockToolbarTreeObject} to edit.
	 */
	public BlockToolbarElementEditIndividualWizard(
			BlockToolbarTreeObject treeObject) {
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7115")); //$NON-NLS-1$
		blockTreeObject = treeObject;
	}

	/**
	 * Adds the selection, properties and events pages to the wizard.
	 */
	public void addPages() {

		// Page order matters: getNextPage expects the properties page right after the selection
		// page, with the events page last.
		selectionPage = new BlockToolbarElementEditIndividualSelectionPage(
				blockTreeObject.getToolbarBlockConfigWithInheritedLists(),
				blockTreeObject.getName());
		addPage(selectionPage);

		propertiesPage = new BlockToolbarElementEditPropertiesPage();
		addPage(propertiesPage);

		eventPage = new BlockToolbarElementEditEventPage();
		addPage(eventPage);

	}

	/**
	 * Every time Next is pressed, the properties page is reloaded with the current selection. That
	 * way, going back and choosing another row takes effect. If the table is empty, null is passed
	 * on.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage iWizardPage) {
		// determine the next page to show
				NewWizardTemplatePage nextPage = (NewWizardTemplatePage) super
						.getNextPage(iWizardPage);

				// if the Properties page is next
				if (nextPage instanceof BlockToolbarElementEditPropertiesPage) {
					// tell the Properties page which block item it is editing
					((BlockToolbarElementEditPropertiesPage) nextPage)
							.updateElementGui(selectionPage.getSelectedItem());
				}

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

		// Every page, including the selection page, gets saveResults, so all pages added must be
		// NewWizardTemplatePage. Finish always returns true, so the wizard always closes.
		for (int i = 0; i < getPageCount(); i++) {

			((NewWizardTemplatePage) getPages()[i]).saveResults();

		}

		return true;
	}

	/**
	 * Nothing is taken from the selection; the object to edit comes only from the constructor.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	/**
	 * Gets the 'Select Element' page of the wizard
	 * 
	 * @return the {@link BlockToolbarElementEditIndividualSelectionPage} that
	 *         lets the user choose the element to edit.
	 */
	public BlockToolbarElementEditIndividualSelectionPage getSelectionPage() {
		return selectionPage;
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

}
