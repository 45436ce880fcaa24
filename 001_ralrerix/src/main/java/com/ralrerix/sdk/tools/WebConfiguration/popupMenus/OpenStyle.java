/*
 * Workbench object action delegate that remembers the active part and the latest selection. run1
 * opens an EventWindow on that part's shell and waits until the window is closed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.popupMenus;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Menu item that brings up the application window.

 */
public class OpenStyle  implements IObjectActionDelegate {

	IWorkbenchPart part;
	ISelection selection;
	
	/**
	 * Constructs a new instance of OpenStyle
	 */
	public OpenStyle() {
		super();
	}

	public void setActivePart(IAction action, IWorkbenchPart part) {
		this.part = part;
	}
	
	public void run1(IAction action) {
		// setActivePart must have run first, or part is null here.
		EventWindow window = new EventWindow(part.getSite().getShell());
		// With blocking on, open returns only after the window closes.
		window.setBlockOnOpen(true);
		window.open();
	}
	
	public void run(IAction action) {}

	public void selectionChanged(IAction action, ISelection selection) { 
		this.selection = selection;
	}
}
