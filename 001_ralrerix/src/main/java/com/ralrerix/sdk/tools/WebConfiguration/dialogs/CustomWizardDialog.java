/*
 * Wizard dialog whose Back, Next, Cancel and Finish buttons take their labels from plugin resource
 * strings. The Finish label can be overridden with renameFinishButton.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class CustomWizardDialog extends WizardDialog {

	String finishButtonText;
	
	public CustomWizardDialog(Shell shell, IWizard newWizard) {
		super(shell, newWizard);
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button button = getButton(IDialogConstants.BACK_ID);
		// JFace creates Back and Next only for wizards that need them, so each button may be
		// absent and is checked for null.
		if(button != null)
			button.setText("< " + WebConfigPlugin.getResourceString("mstrWeb.373"));
		button = getButton(IDialogConstants.NEXT_ID);
		if(button != null)
			button.setText(WebConfigPlugin.getResourceString("mstrWeb.1059") + " >");
		button = getButton(IDialogConstants.CANCEL_ID);
		if(button != null)
			button.setText(WebConfigPlugin.getResourceString("mstrWeb.221"));
		
		button = getButton(IDialogConstants.FINISH_ID);
		if(button != null){
			// A null or empty override falls back to the resource label. The override is read only
			// when the button bar is built, so renameFinishButton must be called before that.
			if(StringUtils.isNotEmpty(finishButtonText))
				button.setText(finishButtonText);
			else
				button.setText(WebConfigPlugin.getResourceString("mstrWeb.1302"));
		}
	}

	/**
	 * This function is used in the wizard dialog where the
	 * finish button need not be 'Finish'
	 * @param text
	 */
	public void renameFinishButton(String text){
		this.finishButtonText = text;
	}
	
}
