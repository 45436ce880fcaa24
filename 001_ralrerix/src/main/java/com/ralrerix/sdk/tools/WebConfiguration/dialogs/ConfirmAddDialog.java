package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user to confirm adding an element that is not registered yet. open() returns OK when
 * the user agrees.
 */
public class ConfirmAddDialog extends Dialog {

	private String message;

	/**
	 * Shows the generic question whether the element should be added.
	 */
	public ConfirmAddDialog(Shell parent) {
		this(parent, WebConfigPlugin.getResourceString("mstrWeb.6270"));
	}

	/**
	 * Shows the caller's message.
	 */
	public ConfirmAddDialog(Shell parent, String message) {
		super(parent);
		this.message = message;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.3169"));
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), false);
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		FormGuiToolkit.createLabel(composite, message, 1, 1, 7);
		return composite;
	}
}
