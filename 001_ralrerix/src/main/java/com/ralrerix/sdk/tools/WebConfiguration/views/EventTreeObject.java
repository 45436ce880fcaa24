/*
 * Tree node for a single EventInfo inside an event handler, with open and delete actions for the
 * selected event. Delete asks for confirmation, then removes the event from its parent handler's
 * event list and the node from the tree. It then closes any editor open for the node, refreshes
 * MainView and saves the event handler configuration. The parent is always treated as an
 * EventHandlerTreeObject, which is how EventHandlerTreeObject builds these nodes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.web.beans.EventInfo;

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
import org.eclipse.ui.browser.IWebBrowser;

/**
 * 
 * Represents a EventInfo element in the Event configuration node.
 * 
 */
public class EventTreeObject extends TreeObject {

	private EventInfo eventInfo;

	/**
	 * Constructor for EventTreeObject
	 * 
	 * @param evtInfo -
	 *            EventInfo object
	 * @param key -
	 *            an integer representing the Key of EventInfo
	 */
	public EventTreeObject(EventInfo evtInfo, int key) {
		super();
		this.eventInfo = evtInfo;
		this.key = key;
		children = new ArrayList();
		// The label is the event name read at construction.
		name = eventInfo.getName();
		makeActions();
	}

	/**
	 * returns the object of event Info
	 * 
	 * @return EventInfo
	 */
	public EventInfo getEventInfo() {
		return eventInfo;
	}

	/**
	 * Fill the context menu
	 */
	public void fillContextMenu(IMenuManager manager) {
		// The menu lists open and delete, separated, with the "additions" group last.
		manager.add(open);
		manager.add(new Separator());
		manager.add(delete);
		manager.add(new Separator());

		// Separator for plugin additions to context menu
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}

	/**
	 * actions for the EventTreeObject
	 */
	private void makeActions() {
		// Open uses only the first selected element, and only if it is an event node. The static
		// field is replaced each time a node is built.
		open = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof EventTreeObject) {
						// Do the action
						MainView.getView().openEditorForMstrObject(
								(EventTreeObject) obj);
					}
				}
			}
		};

		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6936"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		// Delete follows the same selection rule as open.
		delete = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();

				if (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof EventTreeObject) {
						// Do the action
						deleteEvent((EventTreeObject) obj);
					}
				}
			}
		};

		delete.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		delete.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6953"));
		delete.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
	}

	/**
	 * delete the event
	 */
	private void deleteEvent(EventTreeObject child) {
		// Declining the question leaves both the list and the tree unchanged.
		boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin
				.getShell(), WebConfigPlugin.getResourceString("mstrWeb.3169"),
				WebConfigPlugin.getResourceString("mstrWeb.6955"));
		if (!canDelete) {
			return;
		}

		// The cast relies on event nodes being children of handler nodes only; any other parent
		// would throw ClassCastException here.
		EventHandlerTreeObject parent = (EventHandlerTreeObject) child
				.getParent();
		// The event is removed by its info key from the parent handler's own event list, which
		// changes that handler's data.
		parent.getEventHandlerInfo().getEventsList().delete(
				child.getEventInfo().getKey());
		parent.removeChild(child);

		// close the existing editor
		if (MainView.EditorHashMap.containsKey(child)) {
			// The editor is closed without saving, so unsaved changes to the deleted event are
			// lost.
			IEditorPart editor = MainView.EditorHashMap
					.get(child);
			IWorkbenchPage page = MainView.getView().getSite()
					.getWorkbenchWindow().getActivePage();
			if (editor != null) {
				page.closeEditor(editor, false);
			}
		}

		MainView.refresh();
		// Events are stored inside their handler, so the handler configuration is what gets saved.
		WebConfigCatalog.getCatalog().saveEventHandler();
	}

	/**
	 * Open Action
	 */
	public static Action open;

	/**
	 * delete an event
	 */
	public static Action delete;

	private IWebBrowser browser;
}
