package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * JFace InputDialog whose OK and Cancel labels come from the plug-in's resource strings, like the
 * other plug-in dialogs. The validator may be null.
 */
public class MstrInputDialog extends InputDialog
{

	public MstrInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
			IInputValidator validator)
	{
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// The inherited buttons keep their ids, so validation still enables and disables OK.
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setText(WebConfigPlugin.getResourceString("mstrWeb.1442"));
		getButton(IDialogConstants.CANCEL_ID).setText(WebConfigPlugin.getResourceString("mstrWeb.221"));
	}
}
