/*
 * Runs the toolbar editing wizard for one page. The constructor loads that page's toolbar list
 * with inheritance. addPages then creates the selection page, one items page per toolbar in list
 * order, and finally a results page. On each page flip, getNextPage reads the ticked checkboxes
 * again and shows only the items pages of the chosen toolbars. On finish, for each block name that
 * the results page reports, the deletions recorded on that toolbar's items page are written as
 * delete entries into the block's "items" list, and the block config is saved through the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class BlockToolbarWizard extends Wizard implements INewWizard {

	private BlockToolbarSelectionPage  selectionPage;
	/**
	 * itemsPage[i] belongs to key i of toolbarList.
	 */
	private BlockToolbarItemsPage[] itemsPage;
	private BlockToolbarResultsPage resultsPage;
	private PageInfo pageInfo = null;
	
	/**
	 * List of the names of all toolbars that can potentially be modified.
	 */
	private HashList<String, BlockConfig> toolbarList = new HashList<String, BlockConfig>(); 
	/**
	 * Items page of each toolbar, keyed by toolbar name.
	 */
	private HashList<String, BlockToolbarItemsPage> itemPageList = new HashList<String, BlockToolbarItemsPage>();
	
	public BlockToolbarWizard(PageTreeObject treePage) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7297")); //$NON-NLS-1$
		this.pageInfo = treePage.getPage();
		// The list is loaded here, before addPages, so the number of items pages is fixed when the
		// wizard is constructed.
		this.toolbarList = WebConfigUtils.getToolbarListWithInheritance(pageInfo.getWebBeanInfoList());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		//add the wizard pages, which are callable in the order that they are added in here.
		selectionPage = new BlockToolbarSelectionPage();
		addPage(selectionPage);
		// getNextPage reads the show flags to skip pages that should stay hidden.
		selectionPage.setShowPage(true);
		itemsPage = new BlockToolbarItemsPage[toolbarList.size()];
		for (int i=0; i<toolbarList.size();i++){
			itemsPage[i] = new BlockToolbarItemsPage(toolbarList.getKey(i));
			addPage(itemsPage[i]);
			// Items pages start hidden and are shown only after their toolbar is ticked.
			itemsPage[i].setShowPage(false);
			// Lets saveBlockConfigChanges find a toolbar's items page by its block name.
			itemPageList.add(toolbarList.getKey(i), itemsPage[i]);
		}
		resultsPage = new BlockToolbarResultsPage();
		addPage(resultsPage);
		resultsPage.setShowPage(true);
	}//addPages
		
	public IWizardPage getNextPage(IWizardPage iWizardPage) {
		//these determine which are the next pages, and is called for each page flip

		//first, determine which pages should be displayed based on the selection made in the selection page
		try {
			BlockToolbarSelectionPage selectionPage = getSelectionPage();
			ArrayList<Integer> list = selectionPage.getToolbarSelectionIndices();
			for (int i=0; i<toolbarList.size(); i++) {
				// This depends on the order set in addPages: page 0 is the selection page, so
				// toolbar i's items page is at index i+1. Example: with three toolbars and [1]
				// ticked, pages 1 and 3 are hidden, page 2 is shown, and the results page at 4 is
				// not touched. Any exception is only printed, and the flags keep their earlier
				// values.
				if (list.contains(new Integer(i))) {
					((NewWizardTemplatePage)this.getPages()[i+1]).setShowPage(true);
				} else {
					((NewWizardTemplatePage)this.getPages()[i+1]).setShowPage(false);
				}
			}
		} catch(Exception iae) {
			iae.printStackTrace();
		}

		//then, return that page we're looking for
        NewWizardTemplatePage nextPage = (NewWizardTemplatePage)super.getNextPage(iWizardPage);
        if (nextPage == null)
        	return null;
        // Skips hidden pages. Example: from the selection page with only page 2 shown, the
        // superclass returns page 1, which is hidden, so page 2 is returned. From page 2 the loop
        // passes hidden page 3 and reaches the results page. If every remaining page is hidden,
        // the result is null.
        while(nextPage != null && !nextPage.getShowPage()) {
        	nextPage = (NewWizardTemplatePage)super.getNextPage(nextPage);
        }//while
        return nextPage;
	}//getNextPage
	
	public boolean performFinish() {
		//what to do when the finish button is pressed
		List<String> blocks = this.resultsPage.getModifiedBlockNames();
		for (String blockName : blocks) {
			// Only blocks named by the results page are saved. Finish always reports success.
			saveBlockConfigChanges(blockName);
		}//for
			
		
		return true;
	}//performFinish(
	
	private void saveBlockConfigChanges(String blockName) {
		List<BlockConfig> deletedBlocks = this.itemPageList.get(blockName).getDeletedBlocks();
		// Nothing is written or saved for a block with no recorded deletions.
		if (deletedBlocks.size() > 0) {
			BlockConfig blockConfig = WebConfigCatalog.getCatalog().getBlockConfig(blockName);
			// A missing assignment, "items" property or block list is created here, so the delete
			// entries have somewhere to go.
			Assignments assignment = blockConfig.getAssignment(null);
			if (assignment == null) {
				assignment = new Assignments();
				blockConfig.setAssignment(assignment);
			}
			Property property = assignment.getProperty("items");
			if (property == null) {
				property = new Property("items");
				assignment.put(property);
			}
			BlockListConfig blockListConfig = property.getBlockListConfig();
			if (blockListConfig == null) {
				blockListConfig = new BlockListConfig();
				property.addBlockListConfig(blockListConfig);
			}
			// Backslashes become forward slashes so the prefix tests below match paths written
			// with either separator.
			String initPath = blockConfig.getSelfInitPath().replaceAll("\\\\", "/");
			for (BlockConfig bc : deletedBlocks) {
				String key = (String)bc.getKey();
				// If the block's own list has no entry for this key, a new entry is added that
				// keeps the name and list element key and is marked for delete.
				if (blockListConfig.get(key) == null) {
					BlockConfig deletedBlockConfig = new BlockConfig(bc.getName());
					deletedBlockConfig.setListElementKey(bc.getListElementKey());
					deletedBlockConfig.setListItem(bc.getListElementKey());
					deletedBlockConfig.setListAction("delete");
					blockListConfig.put(deletedBlockConfig);
				} else {
					bc = (BlockConfig)blockListConfig.get(key);
					// If an entry exists and is customized, or the init path starts with
					// "/plugins" or "ABSOLUTE:", the entry is removed outright. Otherwise it
					// stays, marked for delete, with its key as the list item.
					if (bc.isCustomized() || initPath.startsWith("/plugins") || initPath.startsWith("ABSOLUTE:")) {
						blockListConfig.delete(key);
					} else {
						bc.setListAction("delete");
						bc.setListItem(key);
					}
				}//if
			}//for
			
			// Saved once per block, after all of its deletions are applied.
			WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
		}
	}//saveBlockConfigChanges
	
	public boolean performCancel() {
		//what to do when the cancel button is pressed
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}
	
	public PageInfo getPage() {
		return pageInfo;
	}
	
	public void setPage(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	
	public HashList<String, BlockConfig> getToolbarList() {
		// When the field is null, the list is rebuilt from pageInfo's bean list.
		if (toolbarList == null) {
			this.toolbarList = WebConfigUtils.getToolbarListWithInheritance(pageInfo.getWebBeanInfoList());
		}
		return toolbarList;
	}
	
	public BlockToolbarSelectionPage getSelectionPage() {
		return this.selectionPage;
	}
	
}//class
