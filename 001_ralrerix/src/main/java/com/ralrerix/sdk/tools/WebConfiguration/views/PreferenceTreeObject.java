/*
 * Tree node for one preference configuration, named after that configuration, that records whether
 * it holds system defaults and offers an Open action in its context menu. The Open action works on
 * the tree viewer's current selection, not on this instance: it opens the editor for the first
 * selected PreferenceTreeObject.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferenceConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class PreferenceTreeObject extends TreeObject 
{
	/**
	 * Static, so each new node replaces the action shared by all preference nodes, and
	 * fillContextMenu adds whichever one was created last.
	 */
	private static Action open;
	private PreferenceConfig preferenceConfig;
	private boolean isSysDefaults = false;

	public PreferenceTreeObject(PreferenceConfig prefConfig, boolean isSysDefaults, int key)
	{
		super();
		children = new ArrayList<TreeObject>();
		this.preferenceConfig = prefConfig;
		// The name is read from the configuration, so prefConfig must not be null or this throws.
		this.name = preferenceConfig.getName();
		this.isSysDefaults = isSysDefaults;
		this.key = key;
		makeActions();
	}
	
	private void makeActions()
	{
		open = new Action()
		{
			public void run()
			{
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =((IStructuredSelection)selection).iterator();
				// Stops at the first PreferenceTreeObject in the selection; selected nodes of
				// other types are skipped, and an empty selection does nothing.
				while(itr.hasNext())
				{	
					Object obj = itr.next();
					if (obj instanceof PreferenceTreeObject)
					{
						MainView.getView().openEditorForMstrObject((PreferenceTreeObject)obj);
						break;
					}
				}
			}
		};
		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7000"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));			
	}
	
	/**
	 * Fill the context menus.
	 * 
	 * @param manager
	 */
	public void fillContextMenu(IMenuManager manager)
	{
		manager.add(open);
		manager.add(new Separator());
		manager.add(new Separator("additions"));				
	}
	
	public PreferenceConfig getPreference()
	{
		return preferenceConfig;
	}
	
	public boolean isSysdefaultsPreference()
	{
		return isSysDefaults;
	}
}
