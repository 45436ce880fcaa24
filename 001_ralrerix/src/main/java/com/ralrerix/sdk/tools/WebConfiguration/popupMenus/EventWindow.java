package com.ralrerix.sdk.tools.WebConfiguration.popupMenus;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This subclass of ApplicationWindow creates a button

 */
class EventWindow extends ApplicationWindow {

	/**
	 * Constructs a new instance of the EventWindow class, which is a 
	 * subclass of ApplicationWindow 
	 * @param parentShell the parent for this window
	 */
	public EventWindow(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Returns the button itself as the window contents, so it is the only control in the window.
	 * Its label comes from the plug-in resource bundle.
	 */
	protected Control createContents(Composite parent) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(WebConfigPlugin.getResourceString("mstrWeb.6740"));
		
		return button;
	}	
}
