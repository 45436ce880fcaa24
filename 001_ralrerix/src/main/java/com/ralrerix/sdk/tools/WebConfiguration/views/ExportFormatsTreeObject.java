/*
 * Tree node for the export formats list among the application settings. Its only action opens an
 * editor for the selected node. The label is a fixed resource string, the child list starts empty,
 * and setExportList swaps the underlying list without touching the label or the tree.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.ExportFormatList;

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
 * 
 * Represents an Export Formats Node in the Application Level settings
 * 
 */
public class ExportFormatsTreeObject extends TreeObject {

	private ExportFormatList exportsList = null;

	/**
	 * Constructor for ExportFormatsTreeObject
	 * 
	 * @param exportList
	 */
	public ExportFormatsTreeObject(ExportFormatList exportList, int key) {
		super();
		children = new ArrayList();
		this.exportsList = exportList;
		// The label does not depend on the list's contents.
		name = WebConfigPlugin.getResourceString("mstrWeb.4124");
		this.key = key;

		// create the actions
		makeActions();
	}

	/**
	 * Returns exportList
	 * 
	 * @return ExportFormatList
	 */
	public ExportFormatList getExportList() {
		return exportsList;
	}

	/**
	 * setExportList
	 * 
	 * @param exportList
	 */
	public void setExportList(ExportFormatList exportList) {
		this.exportsList = exportList;
	}

	/**
	 * create the actions for Export Formats Tree Object
	 */
	private void makeActions() {
		// The action uses the first selected element and does nothing unless it is an
		// ExportFormatsTreeObject. Since the field is static, each new node replaces it for every
		// node.
		open = new Action() {

			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof ExportFormatsTreeObject) {
						MainView
								.getView()
								.openEditorForMstrObject(
										(ExportFormatsTreeObject) obj);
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
	 * The menu offers open, then the "additions" group for contributions from other plug-ins.
	 */
	public void fillContextMenu(IMenuManager manager) {

		manager.add(open);
		manager.add(new Separator());

		// Separator for plugin additions to context menu
		manager.add(new Separator("additions"));
	}

}
