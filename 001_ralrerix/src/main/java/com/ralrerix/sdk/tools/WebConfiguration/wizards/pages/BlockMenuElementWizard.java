/*
 * Runs the add-menu wizard for one page. The start page chooses a menu item or a sub-menu, the
 * selection page picks where it goes, then the matching properties page, an optional event page
 * and the results page follow. getNextPage overrides the plain page order to route between them.
 * performFinish resolves the target block from the selection page, appends the new block to its
 * "items" list and saves through the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * 
 * This class defines the wizard component including pages and the wizard set
 * up.
 *
 */

public class BlockMenuElementWizard extends Wizard implements INewWizard {

	private BlockMenuElementStartPage startPage;
	private BlockMenuElementSelectionPage selectionPage;
	private BlockSubMenuElementPropertiesPage subMenuPropertiesPage;
	private BlockMenuElementPropertiesPage propertiesPage;
	private BlockMenuElementEventPage eventPage;
	private BlockMenuElementResultsPage resultsPage;

	private PageInfo pageInfo;
	/**
	 * Set by either save method when any exception occurs; performFinish resets it before saving.
	 */
	private boolean saveFailed;
	private HashList<String, BlockConfig> menuList = new HashList<String, BlockConfig>();

	/**
	 * In the wizard class, set the title of this wizard
	 */
	public BlockMenuElementWizard(PageTreeObject page) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7111")); //$NON-NLS-1$
		this.pageInfo = page.getPage();
		// The menu list is built once here; getMenuList rebuilds it only if it has become null.
		this.menuList = WebConfigUtils.getMenuList(pageInfo.getWebBeanInfoList());
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. It
	 * saves either the new sub menu or the new menu item.
	 */
	public boolean performFinish() {
		// Returns false when saving fails, so the wizard stays open. Both save methods
		// catch every exception and report it to the user.
		saveFailed = false;
		if(startPage.isSubMenuSelected()) {
			saveSubMenu();
		}
		else {
			saveMenuItem();
		}
		return !saveFailed;
	}

	/**
	 * Adds the block built on the properties page to the items list of the block resolved by the
	 * selection page, then saves that block and the framework config.
	 */
	private void saveMenuItem() {
		try {
			BlockConfig blockConfig = getSelectionPage().getAbsoluteBlockConfig();
			BlockConfig bc = (BlockConfig)getSelectionPage().getSelectedObject() ;
			String selectedListElementKey = null;
			// A plain selected item gives an insert position via its list element key; a selected
			// sub-menu entry gives none, so the new block goes into the sub-menu without one.
			if(bc.getProperty("menuModel") == null) {
				selectedListElementKey = ((BlockConfig)getSelectionPage().getSelectedObject()).getListElementKey();
			}

			BlockConfig newBlockConfig = getMenuPropertiesPage().getBlock();

			// With a key, the block is marked "insert" after that list item; with an empty or null
			// key it is put with no position.
			if(StringUtils.isNotEmpty(selectedListElementKey)) {
				newBlockConfig.setListAction("insert");
				newBlockConfig.setListItem(selectedListElementKey);
			}

			// Missing assignment, "items" property and block list are created in turn and marked
			// customized, so an empty menu can receive its first entry.
			Assignments assignment = blockConfig.getAssignment(null);
			if(assignment==null) {
				assignment = new Assignments();
				assignment.setCustomized(true);
				blockConfig.setAssignment(assignment);
			}
			Property property = assignment.getProperty("items");
			if(property==null) {
				property = new Property("items");
				property.setCustomized(true);
				assignment.put(property);
			}

			BlockListConfig blockListConfig = property.getBlockListConfig();
			if(blockListConfig==null) {
				blockListConfig = new BlockListConfig();
				blockListConfig.setCustomized(true);
				property.addBlockListConfig(blockListConfig);
			}

			blockListConfig.put(newBlockConfig);

			WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
			WebConfigCatalog.getCatalog().saveBlockFrameWorkConfig();
		}
		catch (Exception e) {
			e.printStackTrace();
			saveFailed = true;
			MessageDialog.openError(getShell(), getWindowTitle(), e.toString());
		}
	}

	/**
	 * Same flow as saveMenuItem, but it first creates the block file named by the new entry's
	 * menuModel when the catalog has none, and afterwards registers the dependency.
	 */
	private void saveSubMenu() {
		try {						
			BlockConfig blockConfig = getSelectionPage().getAbsoluteBlockConfig();
			BlockConfig bc = (BlockConfig)getSelectionPage().getSelectedObject() ;
			String selectedListElementKey = null;
			if(bc.getProperty("menuModel") == null) 
				selectedListElementKey = ((BlockConfig)getSelectionPage().getSelectedObject()).getListElementKey();

			BlockConfig newBlockConfig = getSubMenuPropertiesPage().getBlock();
			Property property = newBlockConfig.getProperty("menuModel");
			String blockName = property.getNodeValue();
			// A new sub-menu block inherits like the target block and is stored at
			// blockDirectory/name.xml; for name "MyMenu" that is MyMenu.xml in the block
			// directory.
			if(WebConfigCatalog.getCatalog().getBlockConfig(blockName)==null) {
				BlockConfig subBlock = new BlockConfig(blockName);
				subBlock.setCustomized(true);
				subBlock.setInherits(blockConfig.getInherits());
				String initPath = WebConfigCatalog.getCatalog().getBlockDirectoryPath() + File.separator + blockName + ".xml";
				subBlock.setInitPath(initPath);
				WebConfigCatalog.getCatalog().saveBlockConfig(subBlock);
			}

			if(StringUtils.isNotEmpty(selectedListElementKey)) {
				newBlockConfig.setListAction("insert");
				newBlockConfig.setListItem(selectedListElementKey);
			}

			Assignments assignment = blockConfig.getAssignment(null);
			if(assignment==null) {
				assignment = new Assignments();
				assignment.setCustomized(true);
				blockConfig.setAssignment(assignment);
			}
			property = assignment.getProperty("items");
			if(property==null) {
				property = new Property("items");
				property.setCustomized(true);
				assignment.put(property);
			}

			BlockListConfig blockListConfig = property.getBlockListConfig();
			if(blockListConfig==null) {
				blockListConfig = new BlockListConfig();
				blockListConfig.setCustomized(true);
				property.addBlockListConfig(blockListConfig);
			}

			blockListConfig.put(newBlockConfig);

			WebConfigCatalog.getCatalog().saveBlockConfig(blockConfig);
			// Records the target block as dependent on the sub-menu block, after the target has
			// been saved.
			WebConfigCatalog.getCatalog().addDependentBlock(blockName, blockConfig.getName());
			WebConfigCatalog.getCatalog().saveBlockFrameWorkConfig();
		}
		catch (Exception e) {
			e.printStackTrace();
			saveFailed = true;
			MessageDialog.openError(getShell(), getWindowTitle(), e.toString());
		}
	}

	/**
	 * Nothing to initialize.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Add the page in this wizard
	 */
	public void addPages() {
		// The add order sets the default next pages used by super.getNextPage: properties page to
		// event page, event page to results page.
		startPage = new BlockMenuElementStartPage();
		addPage(startPage);

		selectionPage = new BlockMenuElementSelectionPage(false);
		addPage(selectionPage);	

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
	 * The selection page goes to the sub-menu or menu-item properties page as chosen on the start
	 * page. The properties page skips to results unless an event is selected. The sub-menu
	 * properties page always goes to results, and every other page follows the add order.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage nextPage = super.getNextPage(page);
		IWizardPage target = null;
		if(page instanceof BlockMenuElementSelectionPage) {
			if(startPage.isSubMenuSelected()) {
				target = subMenuPropertiesPage;
			}
			else {
				target = propertiesPage;
			}
		}
		else if(page instanceof BlockMenuElementPropertiesPage && !propertiesPage.isEventSelected()) {
			target = resultsPage;
		}
		else if(page instanceof BlockSubMenuElementPropertiesPage) {
			target = resultsPage;
		}
		else {
			target = nextPage;
		}

		return target;
	}

	/**
	 * Source of the selection page's tree roots.
	 */
	public HashList<String, BlockConfig> getMenuList() {
		if (menuList == null) {
			menuList = WebConfigUtils.getMenuList(pageInfo.getWebBeanInfoList());
		}
		return menuList;
	}

	/**
	 * Package-private; the selection page uses it as the tree group's title.
	 */
	String getPageName() {
		return pageInfo.getName();
	}

	public BlockMenuElementStartPage getStartPage() {
		return startPage;
	}

	public BlockMenuElementPropertiesPage getMenuPropertiesPage() {
		return propertiesPage;
	}
	
	public BlockSubMenuElementPropertiesPage getSubMenuPropertiesPage() {
		return subMenuPropertiesPage;
	}

	public BlockMenuElementSelectionPage getSelectionPage() {
		return selectionPage;
	}
	
	public BlockMenuElementEventPage getEventsPage() {
		return eventPage;
	}
}
