/*
 * Tree node for the application's widget settings, labelled with a fixed resource string rather
 * than anything taken from the Widgets object. Its only menu action opens the selected node in an
 * editor; that action is static and rebuilt by each constructor, so every node shares the last one
 * built.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.Widgets;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class WidgetSettingsTreeObject extends TreeObject {

	private Widgets widgetsList = null;
	public static Action open;

	public WidgetSettingsTreeObject(Widgets widgetList, int key) {
		children = new ArrayList<TreeObject>();
		this.widgetsList = widgetList;
		this.name = WebConfigPlugin.getResourceString("mstrWeb.4771");
		this.key = key;
		makeActions();
	}

	private void makeActions() {
		open = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				// Only the first selected element is checked, and nothing opens if it is some
				// other node type.
				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof WidgetSettingsTreeObject) {
						MainView.getView().openEditorForMstrObject((WidgetSettingsTreeObject) obj);
					}
				}
			}
		};
		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7097"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
	}

	public Widgets getWidgetsList() {
		return widgetsList;
	}

	/**
	 * Replaces the held Widgets without changing the node's name, key or children.
	 */
	public void setWidgetsList(Widgets widgetList) {
		this.widgetsList = widgetList;
	}

	public void fillContextMenu(IMenuManager manager) {
		manager.add(open);
		manager.add(new Separator());
		manager.add(new Separator("additions"));
	}
}
