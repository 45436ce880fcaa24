/*
 * Tree node for one EventHandlerInfo. On construction it creates an EventTreeObject child for each
 * EventInfo in the handler's event list. Its delete action asks for confirmation, then removes the
 * handler from the catalog's EventHandlersCatalog and the node from the tree. It then closes any
 * editor open for the node, refreshes MainView and saves the event handler configuration.
 * EventTreeObject relies on this class being the parent of every event node it creates.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.web.beans.EventHandlerInfo;
import com.ralrerix.web.beans.EventHandlersCatalog;
import com.ralrerix.web.beans.EventInfo;
import com.ralrerix.web.beans.EventInfoList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Represents a EventHandlerInfo element in the Event configuration node.
 * 
 */
public class EventHandlerTreeObject extends TreeObject {

	private EventHandlerInfo eventHandlerInfo;

	/**
	 * Constructor for EventHandlerTreeObject
	 * 
	 * @param eventHandler -
	 *            EventHandlerInfo object
	 */
	public EventHandlerTreeObject(EventHandlerInfo eventHandler, int key) {
		super();
		children = new ArrayList();
		this.eventHandlerInfo = eventHandler;
		this.key = key;
		// The label is a resource string followed by the handler type in parentheses, so a handler
		// of type "T" shows as the resource text plus "(T)".
		name = WebConfigPlugin.getResourceString("mstrWeb.6952") + "("
				+ eventHandler.getType() + ")";
		// Child event nodes are created when the handler node is built, so later changes to the
		// event list are not reflected unless the node is rebuilt.
		addChildNodes();
		makeActions();
	}

	/**
	 * Fill the context menu
	 */
	public void fillContextMenu(IMenuManager manager) {
		// fill the context menu items
		manager.add(deleteHandler);
		manager.add(new Separator());

		// Separator for plugin additions to context menu
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}

	/**
	 * add the child nodes to this EventHandlerInfo object
	 */
	private void addChildNodes() {
		EventInfoList eventInfoList = eventHandlerInfo.getEventsList();
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		// get all the event info objects
		for (int i = 0; i < eventInfoList.size(); i++) {
			EventInfo eventInfo = eventInfoList.get(i);
			TreeObject eventInfoTree = new EventTreeObject(eventInfo, sc
					.generateKey());
			addChild(eventInfoTree);
		}
	}

	/**
	 * @return EventHandlerInfo object
	 */
	public EventHandlerInfo getEventHandlerInfo() {
		return eventHandlerInfo;
	}

	/**
	 * This static action is shared by every handler node and is replaced each time a handler node
	 * is built.
	 */
	public static Action deleteHandler;

	/**
	 * Make appropriate actions on Event Node
	 */
	private void makeActions() {

		// The action deletes the first selected element, and only if it is a handler node.
		deleteHandler = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof EventHandlerTreeObject) {
						deleteEventHandler((EventHandlerTreeObject) obj);
					}
				}
			}
		};
		deleteHandler.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		deleteHandler.setToolTipText(WebConfigPlugin
				.getResourceString("mstrWeb.6953"));
		deleteHandler.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_DELETE));

	}

	/**
	 * delete the Event Handler node
	 */
	private void deleteEventHandler(EventHandlerTreeObject child) {
		// If the user declines, the method returns before anything is changed.
		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin
				.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"),
				WebConfigPlugin.getResourceString("mstrWeb.6954"));
		if (!canDelete) {
			return;
		}
		TreeObject parent = child.getParent();
		EventHandlersCatalog ehc = WebConfigCatalog.getCatalog()
				.getEventHandlerFactory();
		// The handler is removed from the catalog by its own info key, not by the tree key.
		ehc.delete(child.getEventHandlerInfo().getKey());
		parent.removeChild(child);

		// close the existing editor
		if (MainView.EditorHashMap.containsKey(child)) {
			// The editor is closed without saving, so pending edits to the removed handler are
			// dropped.
			IEditorPart editor = MainView.EditorHashMap
					.get(child);
			IWorkbenchPage page = MainView.getView().getSite()
					.getWorkbenchWindow().getActivePage();
			if (editor != null) {
				page.closeEditor(editor, false);
			}
		}

		MainView.refresh();
		// The save comes last, so the stored configuration reflects the deletion.
		WebConfigCatalog.getCatalog().saveEventHandler();
	}
}
