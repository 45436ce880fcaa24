/*
 * Represents one ContextInfo entry from the page manager's folder link list as a node in the
 * configuration tree, and supplies its open, new and delete context-menu actions. Each action
 * reads the first selected element from MainView's tree viewer and then acts on that element.
 * Creating or deleting a context changes the shared link list and the tree, refreshes MainView,
 * and finally calls savePageConfig so the saved page configuration matches the tree. A deleted
 * node's open editor, if any, is closed before the view is refreshed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DeleteElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewConfigElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.ContextInfo;
import com.ralrerix.web.app.ObjBrowserFolderLinks;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Represents a ContextInfo object
 * 
 */
public class ContextTreeObject extends TreeObject {

	/**
	 * The model object this node stands for; the delete action reads its key to remove it from the
	 * folder link list.
	 */
	private ContextInfo contextInfo = null;

	/**
	 * Constructor for ContextTreeObject
	 * 
	 * @param contextInfo
	 */
	public ContextTreeObject(ContextInfo contextInfo, int key) {
		super();
		// Each node gets its own empty child list.
		children = new ArrayList();
		this.contextInfo = contextInfo;
		// The tree label is the context's description at construction time; a later setContextInfo
		// call does not change it.
		name = contextInfo.getDescription();
		this.key = key;
		// Make actions
		makeActions();
	}

	/*
	 * Private methods
	 */

	private void makeActions() {

		// The action works on the current tree selection rather than on this instance, so it
		// behaves the same whichever instance last built the shared static actions. Only the first
		// selected element is used, and it is ignored unless it is a ContextTreeObject.
		open = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof ContextTreeObject) {
						// Do the action
						MainView.getView().openEditorForMstrObject((ContextTreeObject) obj);
					}
				}
			}
		};

		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6937"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		delete = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof ContextTreeObject) {
						deleteContextInfo((ContextTreeObject) obj);
					}
				}
			}
		};

		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6938"));
		delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

		// Unlike open and delete, the selected element is passed on without a type check, because
		// newContextInfo uses its type to decide where the new node goes.
		newCtx = new Action() {

			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					newContextInfo((TreeObject) obj);
				}
			}

		};

		newCtx.setText(WebConfigPlugin.getResourceString("mstrWeb.6283"));
		newCtx.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6939"));
		newCtx.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
	}

	/**
	 * These actions are static, so they are shared by every ContextTreeObject, and each
	 * constructor replaces them with new instances.
	 */
	public static Action open;

	public static Action delete;

	public static Action newCtx;
	
	public static Action duplicate;
	
	
	/**
	 * deletes the context info
	 */
	private void deleteContextInfo(ContextTreeObject obj) {
		try {
			DeleteElementDialog dsDialog = new DeleteElementDialog(WebConfigPlugin.getDefault()
					.getWorkbench().getDisplay().getActiveShell(), WebConfigPlugin
					.getResourceString("mstrWeb.6940"));
			
			// Any result other than OK counts as a cancel, and nothing is changed.
			if (dsDialog.open() != Window.OK){
				return;
			}
			// remove the context key from list
			WebConfigCatalog.getCatalog().getPageManager().getFolderLinkList().remove(
					obj.getContextInfo().getKey());
			// The parent is looked up before the node is detached.
			TreeObject parent = obj.getParent();
			
			parent.removeChild(obj);
			// close the existing editor 
			if (MainView.EditorHashMap.containsKey(obj)) {
				// The editor is closed with save set to false, so any unsaved edits to the deleted
				// context are dropped without a prompt.
				IEditorPart editor = MainView.EditorHashMap
						.get(obj);
				IWorkbenchPage page = MainView.getView().getSite()
						.getWorkbenchWindow().getActivePage();
				if (editor != null) {
					page.closeEditor(editor, false);
				}
			}	
			
			// refresh the view
			MainView.refresh();
			
			// save the page config 
			WebConfigCatalog.getCatalog().savePageConfig();
		} catch (Exception ex) {
			// Errors are printed and shown to the user. Steps already done, such as removing the
			// entry from the link list, are not undone.
			ex.printStackTrace();
			MessageDialog.openError(WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.629"), ex.toString());
		}
	}

	/**
	 * create a new Context Info object
	 */
	private void newContextInfo(TreeObject obj) {

		String _result = null;
		// The same live map is given to the dialog and later receives the new entry.
		ObjBrowserFolderLinks links = WebConfigCatalog.getCatalog()
				.getPageManager().getFolderLinkList();
		NewConfigElementDialog newConfigDialog = new NewConfigElementDialog(
				WebConfigPlugin.getShell(), links, false);
		try {

			// If Dialog was canceled, don't do anything
			if (newConfigDialog.open() != Window.OK) {
				return;
			}

			// Only add a context when a non-empty name was entered
			if (!StringUtils.isEmpty(newConfigDialog.getResult().trim())) {
				// Surrounding whitespace is removed: "  Sales  " is stored as "Sales", and
				// whitespace-only input changes nothing.
				_result = newConfigDialog.getResult().trim();

				// Add new context info
				ContextInfo _info = new ContextInfo();

				// The ID is computed from the links before the new entry is added, so the new
				// entry is not counted.
				_info.setID(new Integer(WebConfigUtils.getNextXMLMergeID(links)));
				_info.setDescription(_result);
				// The entry is stored under whatever key the info reports after its ID and
				// description are set.
				links.put(_info.getKey(), _info);
				// The tree key comes from the catalog's generator and is separate from the
				// ContextInfo key used in the link list.
				ContextTreeObject contextChild = new ContextTreeObject(_info,
						WebConfigCatalog.getCatalog().generateKey());
				
				// A GenericTreeObject selection takes the new context as its child. Any other
				// selection, such as an existing context, gets the new context as a sibling under
				// its own parent.
				if (obj instanceof GenericTreeObject) {
					obj.addChild(contextChild);
				} else {
					TreeObject parent = obj.getParent();
					parent.addChild(contextChild);
				}
				
				// The view is refreshed before the editor opens, so the new node is already shown.
				MainView.refresh();
				MainView.getView().openEditorForMstrObject(contextChild);
				
				// save the pageconfig
				WebConfigCatalog.getCatalog().savePageConfig();				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageDialog.openError(WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.6283"), ex.toString());
		}
	}

	/*
	 * Public methods
	 */

	/**
	 * @return ContextInfo
	 */
	public ContextInfo getContextInfo() {
		return contextInfo;
	}

	/**
	 * @param contextInfo
	 */
	public void setContextInfo(ContextInfo contextInfo) {
		this.contextInfo = contextInfo;
	}

	/**
	 * The menu lists open, then new, then delete, with the "additions" group last for items added
	 * by other plug-ins.
	 */
	public void fillContextMenu(IMenuManager manager) {

		manager.add(open);
		manager.add(new Separator());
		manager.add(newCtx);
		manager.add(new Separator());
		manager.add(delete);
		manager.add(new Separator("additions"));
	}

}
