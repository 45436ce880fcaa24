/*
 * Tree node for a folder mapping list, offering one open action that opens an editor for the
 * selected node. Its label is a fixed resource string, and setFolderList replaces the list without
 * changing the label.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.FolderMappingList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The node starts with no children, and the class adds none.
 */
public class FolderMappingTreeObject extends TreeObject {

	private FolderMappingList folderList = null;

	/**
	 * Constructor for FolderMappingTreeObject
	 * 
	 * @param folderList
	 */
	public FolderMappingTreeObject(FolderMappingList folderList, int key) {
		super();
		children = new ArrayList();
		this.folderList = folderList;
		// The label is read from resources, not from the folder list.
		name = WebConfigPlugin.getResourceString("mstrWeb.4147");
		this.key = key;

		// create the actions
		makeActions();
	}

	/**
	 * @return folderList
	 */
	public FolderMappingList getFolderList() {
		return folderList;
	}

	/**
	 *  make actions
	 */
	private void makeActions() {
		// Only the first element of the tree selection is used, and only if it is a
		// FolderMappingTreeObject. The static action is rebuilt by each constructor.
		open = new Action() {

			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof FolderMappingTreeObject) {
						MainView.getView().openEditorForMstrObject(
								(FolderMappingTreeObject) obj);
					}
				}
			}
		};

		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6956"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
	}

	/**
	 * Open Action
	 */
	public static Action open;

	/**
	 * @param folderList
	 */
	public void setFolderList(FolderMappingList folderList) {
		this.folderList = folderList;
	}

	/**
	 * The menu shows open, then the "additions" group.
	 */
	public void fillContextMenu(IMenuManager manager) {

		manager.add(open);
		manager.add(new Separator());

		// Separator for plugin additions to context menu
		manager.add(new Separator("additions"));
	}

}
