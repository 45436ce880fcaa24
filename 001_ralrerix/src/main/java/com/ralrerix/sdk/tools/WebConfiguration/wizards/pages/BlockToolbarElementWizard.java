package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that adds a new element to the "items" list of a chosen toolbar block. Its pages are
 * selection, properties, event and results.
 */
public class BlockToolbarElementWizard extends Wizard implements INewWizard {
	
	//Wizard Pages
	private BlockToolbarElementSelectionPage selectionPage;
	private BlockToolbarElementPropertiesPage propertiesPage;
	private BlockToolbarElementEventPage eventPage;
	private BlockToolbarElementResultsPage resultsPage;
	
	//Incoming data elements
	private PageInfo pageInfo = null;
	private HashList<String, BlockConfig> toolbarList = new HashList<String, BlockConfig>();
	private boolean saveFailed = false;
	/**
	* Constructor for BlockToolbarElementWizard.
	*/
	public BlockToolbarElementWizard(PageTreeObject page) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7114")); //$NON-NLS-1$
		
		pageInfo = page.getPage();
		// The toolbar list is built once, here. Both the navigation shortcut and the selection
		// page read this same instance.
		toolbarList = WebConfigUtils.getToolbarList(pageInfo.getWebBeanInfoList());
	}
	
	/*
	* @see IWizard#addPages
	*/
	public void addPages() {
		//BlockPages
		selectionPage = new BlockToolbarElementSelectionPage();
		this.addPage(selectionPage);
		
		propertiesPage = new BlockToolbarElementPropertiesPage();
		this.addPage(propertiesPage);
		
		eventPage = new BlockToolbarElementEventPage();
		this.addPage(eventPage);
		
		resultsPage = new BlockToolbarElementResultsPage();
		this.addPage(resultsPage);
	}
	
	/**
	 * @see IWizard#getNextPage(IWizardPage)
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		//No other results page required if no toolbars available
		if (toolbarList.size() <= 0) {
			// With no toolbars, every Next goes straight to the results page and skips the
			// properties and event pages. The results page itself has no next page.
			return (page == resultsPage) ? null : resultsPage;
		}
		/* Navigation From Properties Page */
		if (page instanceof BlockToolbarElementPropertiesPage ) {
			// Only the properties page's event choice decides whether the event page is visited.
			// Otherwise it goes directly to results.
			if (propertiesPage.isEventSelected()) { 
				return eventPage;
			} else {
				return resultsPage;
			}
		}
		/* Navigation From Event Page */
		else if (page instanceof BlockToolbarElementEventPage) {
			/* To ensure the most current event data is retained from the eventpage prior to leaving, 
			 * make sure to call the updateCurrentArgument() method that will ensure the existing argument
			 * gets updated with the correct data */
			eventPage.updateCurrentArgument();
			return super.getNextPage(page);
		} 
		/* Navigation from Selection or Results Pages */
		else {
			return super.getNextPage(page);
		}
	}
	
	/*
	* @see IWizard#performFinish()
	*/
	public boolean performFinish() {
		//No save operation required if no toolbars available
		if (toolbarList.size() <= 0) {
			// With no toolbars, Finish saves nothing and just closes the wizard.
			return true;
		}
		saveFailed = false;
		saveBlock();
		return !saveFailed;
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		//Nothing to do
	}
	
	public PageInfo getPage()
	{
		return pageInfo;
	}
	public void setPage(PageInfo page)
	{
		pageInfo = page;
	}
	public HashList<String, BlockConfig> getToolbarList() {
		return toolbarList;
	}
	public BlockToolbarElementSelectionPage getSelectionPage() {
		return selectionPage;
	}
	public BlockToolbarElementPropertiesPage getPropertiesPage() {
		return propertiesPage;
	}
	public BlockToolbarElementEventPage getEventsPage() {
		return eventPage;
	}
	public BlockToolbarElementResultsPage getResultsPage() {
		return resultsPage;
	}
	
	@SuppressWarnings("unchecked")
	private void saveBlock() {
		try {		
			BlockConfig blockConfig = selectionPage.getSelectedToolbar();
			// A missing Assignments, "items" Property or BlockListConfig is created on demand and
			// marked customized. The chain down to the items list therefore always exists before
			// the new block is added.
			Assignments assignment = blockConfig.getAssignment(null);
			if (assignment == null) {
				assignment = new Assignments();
				assignment.setCustomized(true);
				blockConfig.setAssignment(assignment);
			}
			Property property = assignment.getProperty("items"); //$NON-NLS-1$
			if (property == null) {
				property = new Property("items"); //$NON-NLS-1$
				property.setCustomized(true);
				assignment.put(property);
			}
			BlockListConfig blockListConfig = property.getBlockListConfig();
			if (blockListConfig == null) {
				blockListConfig = new BlockListConfig();
				blockListConfig.setCustomized(true);
				property.addBlockListConfig(blockListConfig);
			}
			BlockConfig bc = propertiesPage.getBlock();
			// The block built on the properties page is added to the toolbar's items list.
			blockListConfig.put(bc);
			//If the Text Toolbar Item wasn't selected, add the CSS rule for the block		
			if (!propertiesPage.isTextToolbarSelected()) {
				propertiesPage.createCssRule();
			}
			//Save the results from the wizard run
			WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
			// The block config is saved first, then the block framework config.
			WebConfigCatalog.getCatalog().saveBlockFrameWorkConfig();
			MainView.refresh();
		} catch (Exception e) {
			// Any failure while saving is reported to the user. performFinish then returns false,
			// so the wizard stays open.
			e.printStackTrace();
			saveFailed = true;
			MessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(e.getMessage()));
		}
	}
}
