package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * ClassName: GenericCSSTreeObject
 * Description: Generic tree object in the CSS tree, offering a search action.
 *
 */
public class GenericCSSTreeObject extends GenericTreeObject
{
	/* holds action for Search Menu item. */
	public Action cssSearch;
	private boolean customNode;

	/**
	 * The name comes from obj.toString(), so obj must not be null. customNode is only reported
	 * back through isCustom.
	 */
	public GenericCSSTreeObject(Object obj, int key, boolean customNode){		
		super(obj, key);
		children = new ArrayList<TreeObject>();
		name = obj.toString();
		this.key = key;
		this.customNode = customNode;
		makeActions();		
	}	
	
	public boolean isCustom() {
		return customNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject#fillContextMenu
	 * (org.eclipse.jface.action.IMenuManager)
	 */
	public void fillContextMenu(IMenuManager manager) {
		// Search is added after the MB_ADDITIONS separator, so it sits below any contributed
		// items.
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(cssSearch);
	}	
	
	/**
	 * Description:This method is used to create the Action for the Search Menu
	 * item in right click menu.
	 */
	private void makeActions() {
	
		// Only the first selected element is opened in an editor through the main view. An empty
		// selection does nothing.
		cssSearch = new Action() {
			public void run() {				
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if(itr.hasNext()){
					Object obj = itr.next();
					MainView.getView().openEditorForMstrObject((TreeObject)obj);
				}
			}
		};
		
		cssSearch.setText(WebConfigPlugin.getResourceString("mstrWeb.6229")); //$NON-NLS-1$
		cssSearch.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6230")); //$NON-NLS-1$
		cssSearch.setImageDescriptor(
			WebConfigPlugin.getDefault().getImageDescriptor("e_search_menu")); //$NON-NLS-1$
	
	}

	/**
	 * This always uses the main view tree, even though this node type is also allowed by the CSS
	 * view filter.
	 */
	private TreeViewer getTreeViewer() {
		return MainView.getTreeViewer();
	}
}
