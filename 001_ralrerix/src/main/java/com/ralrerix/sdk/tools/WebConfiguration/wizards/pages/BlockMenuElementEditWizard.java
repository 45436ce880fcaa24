/*
 * Runs a wizard for editing one item of a menu block on a page. The user picks an item on the
 * selection page, and getNextPage sends it to one of two properties pages: the sub-menu properties
 * page if the item's block has a "menuModel" property, otherwise the plain properties page. That
 * page may in turn fill in the events page. performFinish applies the same "menuModel" test to
 * decide which properties page saves the results. The page's menu list is built once in the
 * constructor.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.blocks.config.BlockConfig;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard manages editing menu block items (such as, Toolbar).
 */
public class BlockMenuElementEditWizard extends Wizard implements INewWizard {
    
    /**
     * The first page within the wizard.
     */
    private BlockMenuElementSelectionPage selectionPage;
	
    /** The second page in the wizard**/
    private BlockSubMenuElementEditPropertiesPage subMenuPropertiesPage;
    
    /** The third page in the wizard **/
    private BlockMenuElementEditPropertiesPage propertiesPage;
    
    /** The fourth page in the wizard **/
    private BlockMenuElementEditEventPage eventPage;
    
    private PageInfo pageInfo;
    
    private HashList<String, BlockConfig> menuList = new HashList<String, BlockConfig>();
	
	/**
	 * Creates the wizard for the given page.
	 */
	public BlockMenuElementEditWizard(PageTreeObject treeObject) {
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7112"));
		pageInfo = treeObject.getPage();
		// Built here from the page's web bean info; getMenuList rebuilds it from pageInfo only if
		// the field has become null.
		this.menuList = WebConfigUtils.getMenuList(pageInfo.getWebBeanInfoList());
	}
	
	/**
	 * Saves the results of the properties page matching the selected item.
	 */
	public boolean performFinish() {
		BlockConfig blockConfig = (BlockConfig) selectionPage.getSelectedObject();
		// Same test as in getNextPage, so the page that saves is the one the user was sent to.
		if (blockConfig.getProperty("menuModel") == null) {
			propertiesPage.saveResults();
		}
		else {
			subMenuPropertiesPage.saveResults();
		}
		return true;
	}
	
	/**
	 * Nothing is initialized from the workbench selection.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		// The order of addPage calls sets what super.getNextPage returns; for example, the plain
		// properties page follows the sub-menu properties page and comes before the events page.
		selectionPage = new BlockMenuElementSelectionPage(true);
		addPage(selectionPage);
		this.subMenuPropertiesPage = new BlockSubMenuElementEditPropertiesPage();
		addPage(subMenuPropertiesPage);
		this.propertiesPage = new BlockMenuElementEditPropertiesPage();
		addPage(propertiesPage);
		this.eventPage = new BlockMenuElementEditEventPage();
		addPage(eventPage);
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// The default next page is kept for pages not routed below.
		IWizardPage nextPage = super.getNextPage(page);
		if (page instanceof BlockMenuElementSelectionPage) {
			BlockConfig blockConfig = (BlockConfig) selectionPage.getSelectedObject();
			// When the selected block equals the one getAbsoluteBlockConfig returns, an error is
			// shown and the selection page is returned, so the wizard does not move on.
			if (blockConfig.equals(selectionPage.getAbsoluteBlockConfig())) {
			    ErrorDialog dialog = new ErrorDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7244"));
			    dialog.open();
			    return page;
			}
			if (blockConfig.getProperty("menuModel") == null) {
				propertiesPage.updateElementGui(blockConfig);
				return propertiesPage;
			}
			else {
				subMenuPropertiesPage.updateElementGui(blockConfig);
				return subMenuPropertiesPage;
			}			
		}
		if (page instanceof BlockMenuElementEditPropertiesPage) {
			// The events page is refreshed only when the properties page reports a selected event;
			// the default next page is still returned.
			if (propertiesPage.isEventSelected()) { 
				eventPage.updateEventsGui(propertiesPage.getEventsBlock());				
			}
		}
		return nextPage;
	}
	
	public HashList<String, BlockConfig> getMenuList() {
		if (menuList == null) {
			menuList = WebConfigUtils.getMenuList(this.pageInfo.getWebBeanInfoList());
		}
		return this.menuList;
	}
	
	String getPageName() {
		return this.pageInfo.getName();
	}

	public BlockMenuElementEditPropertiesPage getPropertiesPage() {
		return propertiesPage;
	}
	
	public BlockSubMenuElementEditPropertiesPage getSubMenuPropertiesPage() {
		return subMenuPropertiesPage;
	}

	public BlockMenuElementSelectionPage getSelectionPage() {
		return selectionPage;
	}
	
	public BlockMenuElementEditEventPage getEventsPage() {
		return eventPage;
	}
}
