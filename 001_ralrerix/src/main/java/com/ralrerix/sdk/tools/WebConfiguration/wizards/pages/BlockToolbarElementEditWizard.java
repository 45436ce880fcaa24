/*
 * Runs the edit of a toolbar element on one page as three wizard pages in order: selection,
 * properties and event. The constructor loads the page's toolbars, including inherited ones, and
 * the selection page reads them through getToolbarList. When the user moves forward, getNextPage
 * passes what the earlier page chose to the next page. Finish asks every page to save its results.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.blocks.config.BlockConfig;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class BlockToolbarElementEditWizard extends Wizard implements
		INewWizard {
	
	private BlockToolbarElementEditSelectionPage selectionPage;
	private BlockToolbarElementEditPropertiesPage propertiesPage;
	private BlockToolbarElementEditEventPage eventPage;
	
	private PageInfo pageInfo = null;
	/**
	 * The constructor replaces this empty list, and getToolbarList rebuilds it only if it has
	 * become null.
	 */
	private HashList<String, BlockConfig> toolbarList = new HashList<String, BlockConfig>();
	
	
	/**
	 * Constructor for BlockToolbarElementEditWizard.
	 */
	public BlockToolbarElementEditWizard(PageTreeObject treePage) {
		super();
		setNeedsProgressMonitor(true);

		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7115"));
		pageInfo = treePage.getPage();
		toolbarList = WebConfigUtils.getToolbarListWithInheritance(pageInfo.getWebBeanInfoList());
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		selectionPage = new BlockToolbarElementEditSelectionPage();
        // The order of addPage calls sets the next-page order that getNextPage depends on.
        addPage(selectionPage);
        propertiesPage = new BlockToolbarElementEditPropertiesPage();
        addPage(propertiesPage);
        eventPage = new BlockToolbarElementEditEventPage();
        addPage(eventPage);
	}

	/**
	 * Fills the next page with the choices made on the previous pages.
	 */
	public IWizardPage getNextPage(IWizardPage iWizardPage) {
		// The cast requires every page to be a NewWizardTemplatePage. After the last page, super
		// returns null, and both instanceof checks are then false.
		NewWizardTemplatePage nextPage = (NewWizardTemplatePage)super.getNextPage(iWizardPage);
		
		// The table row picked on the selection page goes to the properties page, and that row may
		// be null.
		if (nextPage instanceof BlockToolbarElementEditPropertiesPage) {
			((BlockToolbarElementEditPropertiesPage)nextPage).updateElementGui(selectionPage.getSelectedItem());
		}
		
		if (nextPage instanceof BlockToolbarElementEditEventPage) {
			// The event page is refilled only when the properties page reports an event, and
			// otherwise it keeps its earlier contents.
			if (propertiesPage.isEventSelected()) {
				eventPage.updateEventsGui(propertiesPage.getEventsBlock());
			}
		}
		
		return nextPage;
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Saves the results of every page.
	 */
	public boolean performFinish() {
		
		// Pages save in the order they were added. Finish returns true regardless, so the wizard
		// closes.
		for (int i = 0; i < getPageCount(); i++) {
			((NewWizardTemplatePage)getPages()[i]).saveResults();
		}
		
		return true;
	}
	
	public boolean performCancel() {
		return true;
	}	

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	
	public PageInfo getPage() {
		return pageInfo;
	}
	
	public void setPage(PageInfo p) {
		pageInfo = p;
	}
	
	public HashList<String, BlockConfig> getToolbarList() {
		// The rebuild needs pageInfo to be set.
		if (toolbarList == null) {
			toolbarList = WebConfigUtils.getToolbarListWithInheritance(pageInfo.getWebBeanInfoList());
		}
		return toolbarList;
	}
	
	public BlockToolbarElementEditSelectionPage getSelectionPage() {
		return selectionPage;
	}
	
	public BlockToolbarElementEditEventPage getEventsPage() {
		return eventPage;
	}
	
	public BlockToolbarElementEditPropertiesPage getPropertiesPage() {
		return propertiesPage;
	}

}
