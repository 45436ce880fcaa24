/*
 * Shows one error message in a bold 9-point font, with a single default OK button. The dialog
 * creates the font itself and frees it when the label is disposed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ErrorDialog extends Dialog{
	
	private String errorMsg;
	private static final String DIALOG_FONT = "timesnewroman";
	
	public ErrorDialog(Shell shell, String errorStr) {
		super(shell);
		this.errorMsg = errorStr;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), true);
	}
	
	protected void configureShell(Shell newShell) {
	    super.configureShell(newShell);
	    newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6276"));
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		Label error = FormGuiToolkit.createLabel(composite, this.errorMsg, 1, 1, 7);
		// SWT fonts hold native resources that garbage collection does not free. That is why the
		// listener below disposes this font together with the label; a new font is made each time
		// the dialog area is built.
		final Font font = new Font(null, DIALOG_FONT, 9, SWT.BOLD);
		error.setFont(font);
		error.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		error.setVisible(true);
		
		return composite;
	}
}
