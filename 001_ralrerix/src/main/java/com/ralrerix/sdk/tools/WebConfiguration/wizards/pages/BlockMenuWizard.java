package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.blocks.config.BlockConfig;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard to assign Menu Blocks to specific locations on a page. 
 */
public class BlockMenuWizard extends Wizard implements INewWizard
{
    private BlockMenuSelectionPage          selectionPage;
    /**
     * Index i matches menuList index i and, since the selection page comes first, page i+1 in
     * getPages().
     */
    private BlockMenuItemsPage []           itemsPage; //one items page per menu
    private BlockMenuResultsPage            resultsPage;
    private PageInfo                        pageInfo;
    public ISelection 						selection;
    /** Contains all the menus assigned to the current page that do not have menuModels */
    private HashList<String, BlockConfig> 		menuList = new HashList<String, BlockConfig>();                  
    
    public BlockMenuWizard()
    {
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7257"));
    }
    
    public BlockMenuWizard(PageTreeObject page)
    {
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7257"));
        pageInfo = page.getPage();
        // One items page is added per entry. The default constructor leaves pageInfo null and
        // menuList empty, so only the selection and results pages are added.
        menuList = WebConfigUtils.getMenuList(pageInfo.getWebBeanInfoList());
    }
 
    public void addPages()
    {
        // Order matters: the selection page is at 0, items pages at 1..n and the results page
        // last. getNextPage relies on this layout.
        selectionPage = new BlockMenuSelectionPage();
        addPage(selectionPage);
        selectionPage.setShowPage(true);
        itemsPage = new BlockMenuItemsPage[menuList.size()];
        for(int i=0; i < menuList.size(); i++)
        {
        	itemsPage[i] = new BlockMenuItemsPage(menuList.getKey(i));
        	addPage(itemsPage[i]);
        	// Hidden until its menu is checked on the selection page.
        	itemsPage[i].setShowPage(false);
        }
        resultsPage = new BlockMenuResultsPage();
        addPage(resultsPage);
        resultsPage.setShowPage(true);
    }

	@Override
	public IWizardPage getNextPage(IWizardPage page)
	{
		try
		{
    		//set itemsPages to the pages that should be shown next, the rest are set to not be displayed
	    	BlockMenuSelectionPage selectionPage = getSelectionPage();
	    	// Visibility is recomputed on every call, so changing the selection after going back
	    	// takes effect. Errors are only printed, and navigation continues with the current
	    	// flags.
	    	ArrayList<Integer> list = selectionPage.getMenuSelectionIndices();
	    	for(int i = 0; i < menuList.size(); i++)
	    	{
	    		Integer integer = new Integer(i);
	    		if(list.contains(integer))	//show page(s) associated with this item
	    			((NewWizardTemplatePage)(getPages()[i+1])).setShowPage(true);
	    		else //mark page as not to be shown for this item
	    			((NewWizardTemplatePage)(getPages()[i+1])).setShowPage(false);	
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		NewWizardTemplatePage nextPage = (NewWizardTemplatePage)super.getNextPage(page);
		if(nextPage == null) //no more pages
			return null;
		// Skips hidden items pages. The results page is always shown, so the loop stops there, and
		// from it super.getNextPage returns null.
		while(nextPage != null && nextPage.getShowPage() == false)
		{	//keep on until we reach the results page or a page that has 
			//getShowPage() == true
			nextPage = (NewWizardTemplatePage)super.getNextPage(nextPage);
		}
		return nextPage;
	}	
	
    /**
     * Save the specified page
     */
    public boolean performFinish()
    {
        // Every page is asked to save, in page order. Items pages with no unchecked item write
        // nothing.
        for (int i = 0; i < getPageCount(); i++)
           ((NewWizardTemplatePage)getPages()[i]).saveResults();

        MainView.refresh();
        return true;
    }

    public boolean performCancel()
    {
        // Nothing is written before performFinish, so cancel has nothing to undo.
        return true;
    }
    
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
		this.selection = selection;
    }
    
    /**
     * @return The selection page object
     */
    public BlockMenuSelectionPage getSelectionPage()
    {
        return selectionPage;
    }
    
    /**
     * @return The PageInfo corresponding to the current menus being accessed
     */
    public PageInfo getPage()
    {
        return pageInfo;    
    }
    
    /**
     * @return the menuList that was constructed from the current page
     */
    public HashList<String, BlockConfig> getMenuList()
    {
    	// Built lazily only when null.
    	if (menuList == null)
    		menuList = WebConfigUtils.getMenuList(pageInfo.getWebBeanInfoList());
        return menuList;
    }
}
