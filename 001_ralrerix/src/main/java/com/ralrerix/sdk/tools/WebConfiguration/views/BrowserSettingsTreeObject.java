/*
 * Shows the browser setting definition list as one tree node with a localized label, whose context
 * menu has an open action that opens the editor for the selected browser settings node.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.BrowserSettingDefinitionList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

public class BrowserSettingsTreeObject extends TreeObject
{	
	/**
	 * Held by reference and replaced through setBSettingList.
	 */
	private BrowserSettingDefinitionList bsettingsList = null;
	public static Action open;	
	public BrowserSettingsTreeObject(BrowserSettingDefinitionList bsettingsList, int key) {
		children=new ArrayList();		
		this.bsettingsList=bsettingsList;
		name = WebConfigPlugin.getResourceString("mstrWeb.4100");
		this.key = key;
		// Runs on every construction, so each new node replaces the shared static open action with
		// a fresh one.
		makeActions();
	}	
	public BrowserSettingDefinitionList getBSettingList()
	{
		return this.bsettingsList;
	}
	public void setBSettingList(BrowserSettingDefinitionList list)
	{
		this.bsettingsList = list;
	}
	private void makeActions()
    {
		open = new Action()
        {
            public void run()
            {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection)selection).iterator();
                // Only the first selected element is used, and only when it is a browser settings
                // node.
                if(itr.hasNext())
                {
                    Object obj = itr.next();                    
                    if(obj instanceof BrowserSettingsTreeObject)                        
                        MainView.getView().openEditorForMstrObject(((BrowserSettingsTreeObject)obj));
                }
            }
        };
        open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
        open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6936"));        
        open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OPEN_MARKER"));
    }
	 public void fillContextMenu(IMenuManager manager)
    {
        manager.add(open);
        manager.add(new Separator());
        manager.add(new Separator("additions"));
    }

}
