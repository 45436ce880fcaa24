/*
 * Tree node for the error settings, holding an ErrorInfoList and offering a single open action
 * that opens an editor for the selected node. The node has a fixed resource label and starts with
 * an empty child list.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.ErrorInfoList;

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
 * This represents the Errors tree Node
 * 
 */
public class ErrorsTreeObject extends TreeObject {

	private ErrorInfoList errorsList = null;

	/**
	 * Constructor for ErrorsTreeObject
	 * 
	 * @param errorsInfo
	 */
	public ErrorsTreeObject(ErrorInfoList errorsInfo, int key) {
		super();
		children = new ArrayList();
		this.errorsList = errorsInfo;
		// The label comes from the resource bundle, not from the list, so it does not change when
		// setErrorList is called.
		name = WebConfigPlugin.getResourceString("mstrWeb.845");
		this.key = key;

		// create the actions
		makeActions();
	}

	/**
	 * Returns the Error List
	 * 
	 * @return ErrorInfoList
	 */
	public ErrorInfoList getErrorList() {
		return errorsList;
	}

	/**
	 * @param errorList -
	 *            error info list
	 */
	public void setErrorList(ErrorInfoList errorList) {
		this.errorsList = errorList;
	}

	/**
	 * create the actions for Errors Tree Object
	 */
	private void makeActions() {
		// The action uses the first element of the tree selection and ignores it unless it is an
		// ErrorsTreeObject. Because the field is static, each new node replaces the action for all
		// nodes.
		open = new Action() {

			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof ErrorsTreeObject) {
						MainView.getView().openEditorForMstrObject(
								(ErrorsTreeObject) obj);
					}
				}
			}
		};

		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6936"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
	}

	/**
	 * Open Action
	 */
	private static Action open;

	/**
	 * The menu holds only the open action, followed by the shared "additions" group.
	 */
	public void fillContextMenu(IMenuManager manager) {

		manager.add(open);
		manager.add(new Separator());

		// Separator for plugin additions to context menu
		manager.add(new Separator("additions"));
	}

}
