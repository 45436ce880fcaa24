/*
 * Base node of the configuration tree shown in MainView: each node holds a display name, an int
 * key, a parent link and a child list, and supplies its own context menu through fillContextMenu.
 * Two static actions, search and msdlDocumentation, serve all nodes, and both act on the first
 * element of the tree viewer's current selection rather than on the node that created them.
 * Subclasses must assign children before any child method is called, because this class never
 * creates the list.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.search.SearchConfigObjectsDialog;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public abstract class TreeObject implements IAdaptable {
	protected String name;
	protected int key;
	public ArrayList<TreeObject> children;
	TreeObject parent;
	public static Action search;
	public static Action msdlDocumentation;
	private boolean isVisited = false;

	public TreeObject() {
		// The null check means the shared actions are built only by the first node constructed, of
		// whatever subclass; every later construction reuses them.
		if (search == null)
			makeActions();
	}

	private void makeActions() {
		search = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if (itr.hasNext()) {
					Object obj = itr.next();
					// Only the first selected element is searched from; the rest of a multiple
					// selection is ignored.
					SearchConfigObjectsDialog dialog = new SearchConfigObjectsDialog(WebConfigPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow(), (TreeObject) obj, 2);
					dialog.open();
				}
			}
		};
		search.setText(WebConfigPlugin.getResourceString("mstrWeb.10"));
		search.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7091"));
		search.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("e_search_menu"));

		msdlDocumentation = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if (itr.hasNext()) {
					Object obj = itr.next();
					try {
						IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser(null);
						// If the browser cannot be created or the help address cannot be parsed,
						// the error is logged as a warning and printed, and nothing else happens.
						browser.openURL(new URL(getHelpURL(obj)));
					} catch (PartInitException e) {
						Policy.getLog().log(new Status(IStatus.WARNING, "org.eclipse.jface", e.getMessage(), e));
						e.printStackTrace();
					} catch (MalformedURLException e) {
						Policy.getLog().log(new Status(IStatus.WARNING, "org.eclipse.jface", e.getMessage(), e));
						e.printStackTrace();
					}
				}
			}
		};
		msdlDocumentation.setText(WebConfigPlugin.getResourceString("mstrWeb.6942"));
		msdlDocumentation.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7092"));
		msdlDocumentation.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_launchDevLibrary"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKey() {
		return this.key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setParent(TreeObject parent) {
		this.parent = parent;
	}

	public TreeObject getParent() {
		return parent;
	}

	public String toString() {
		return getName();
	}

	/**
	 * Returning null means no node offers any adapter.
	 */
	public Object getAdapter(Class key) {
		return null;
	}

	public void addChild(TreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(TreeObject child) {
		children.remove(child);
		child.setParent(null);
	}

	public TreeObject[] getChildren() {
		return children.toArray(new TreeObject[children.size()]);
	}

	public TreeObject getTreeChildObject(int index) {
		return children.get(index);
	}

	public TreeObject getChild(String name) {
		// Linear scan that compares names with StringUtils.isEqual; the first match wins, and null
		// comes back when no child matches, including when there are no children.
		TreeObject obj = null;
		for (int i = 0; i < getChildren().length; i++) {
			if (StringUtils.isEqual(getChildren()[i].getName(), name)) {
				obj = getChildren()[i];
				break;
			}
		}
		return obj;
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}
	
	public void setIsVisited(boolean value) {
		isVisited = value;
	}
	public boolean isVisited() {
		return isVisited;
	}

	public abstract void fillContextMenu(IMenuManager manager);

	/**
	 * GenericTreeObject and TaskFactorySettingsTreeObject supply their own help addresses; every
	 * other selection falls back to the DeveloperLibrary.htm page under the plugin's documentation
	 * location.
	 */
	private String getHelpURL(Object obj) {
		if (obj instanceof GenericTreeObject)
			return ((GenericTreeObject) obj).getHelpURL();
		if (obj instanceof TaskFactorySettingsTreeObject)
			return ((TaskFactorySettingsTreeObject) obj).getHelpUrl();
		return WebConfigPlugin.getMSDZLocation() + "DeveloperLibrary.htm";
	}
}
