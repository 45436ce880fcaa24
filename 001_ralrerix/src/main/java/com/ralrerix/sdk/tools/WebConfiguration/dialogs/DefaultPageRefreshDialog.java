/*
 * Asks the user to confirm a refresh that closes every open editor and reloads the main view. The
 * title and message are read from plugin resources once, when the class loads. Confirming closes
 * the dialog first, then the editors, then reloads the view.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class DefaultPageRefreshDialog extends Dialog {

	/**
	 * Static and set in the static block, so every instance shows the same text, resolved the
	 * first time the class is used.
	 */
	private static String messageStr;
	private static String titleStr;
	
	public DefaultPageRefreshDialog(Shell parentShell) {
		super(parentShell);
	}
	
	static{
		messageStr = WebConfigPlugin.getResourceString("mstrWeb.6273");
		titleStr = WebConfigPlugin.getResourceString("mstrWeb.6274");
	}
	
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(titleStr);
    }
    
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
        // Cancel is passed true as the default button, so pressing Enter cancels rather than
        // starts the refresh.
        createButton(parent, IDialogConstants.CANCEL_ID,
        		WebConfigPlugin.getResourceString("mstrWeb.221"), true);
    }
	
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		Group styleGroup = FormGuiToolkit.createGroup(composite, "", 2, 1);
		FormGuiToolkit.createLabel(styleGroup, messageStr, 1, 1, 7);
		
		return composite;
	}

	/**
	 * Calls close() directly instead of super.okPressed(), then does the editor shutdown and
	 * reload after the dialog is gone.
	 */
	protected void okPressed() {
        close();
        WebConfigUtils.closeAllEditors();
		MainView.getView().reloadView();
    }
}
