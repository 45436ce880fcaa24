/*
 * Wraps the reorder page in a wizard for one menu or toolbar tree node. The isMenu flag picks the
 * title and the page's mode, and finishing hands saving to the page. The page reads two views of
 * the block through this wizard. getBlockConfig gives the block's own config, which saveResults
 * edits and saves. The inherited-list methods give the merged config, used only to fill the table.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * wizard for Block Config "Shortcuts"
 */
public class BlockElementsReorderWizard extends Wizard implements INewWizard 
{
	private TreeObject blockTreeObject;
	private boolean isMenu;
	private BlockElementsReorderPage reOrderPage;
	
	public BlockElementsReorderWizard(TreeObject treeObject, boolean isMenu) 
	{
		setNeedsProgressMonitor(true);
		
		if (isMenu)
		{
			setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7104"));
		}
		else
		{
			setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7106"));
		}
		this.blockTreeObject = treeObject;
		this.isMenu = isMenu;
	}
	
	public void addPages() 
	{	
		reOrderPage = new BlockElementsReorderPage(isMenu);
		addPage(reOrderPage);
	}

	public boolean performFinish() 
	{
		// Always returns true after the page has saved.
		reOrderPage.saveResults();

		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {}
	
	public BlockConfig getBlockConfig()
	{
		// Any node that is not a BlockMenuTreeObject is cast to BlockToolbarTreeObject, so another
		// TreeObject type throws ClassCastException here and in getBlockConfigWithInheritedLists.
		if (blockTreeObject instanceof BlockMenuTreeObject)
		{
			return ((BlockMenuTreeObject)blockTreeObject).getMenuBlockConfig();
		}
		else
		{
			return ((BlockToolbarTreeObject)blockTreeObject).getToolbarBlockConfig();
		}
	}

	BlockListConfig getBlockListConfigWithInheritedLists()
	{
		BlockConfig blockConfig = getBlockConfigWithInheritedLists();
		BlockListConfig blc = null;
		// An exception anywhere along assignment, items property and block list, a null at any
		// step included, is caught, and the method returns null.
		try
		{
			blc = 
				blockConfig.getAssignment(null).getProperty("items").getBlockListConfig();
		}
		catch (Exception ex)
		{
		}		
		return blc;			
	}

	public BlockConfig getBlockConfigWithInheritedLists()
	{
		if (blockTreeObject instanceof BlockMenuTreeObject)
		{
			return ((BlockMenuTreeObject)blockTreeObject).getMenuBlockConfigWithInheritedLists();
		}
		else
		{
			return ((BlockToolbarTreeObject)blockTreeObject).getToolbarBlockConfigWithInheritedLists();
		}
	}

}
