/*
 * Asks the user to confirm deleting a named element. The name appears in the shell title and in a
 * message template. Without a name it defaults to "element". Cancel is the default button.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeleteElementDialog extends Dialog {
	
	Text scLocation = null;
	private String elementName;

	
	public DeleteElementDialog(Shell parent) {
		super(parent);
		elementName = "element";
	}
	
	public DeleteElementDialog(Shell parent, String element) {
		super(parent);
		elementName = element;
	}
    
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.629") + " " +  elementName);
    }
    
    protected void createButtonsForButtonBar(Composite parent) {
        // Only Cancel is passed true for default, so Enter does not confirm the delete.
        createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.219"), false);
        createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.218"), true);
    }
	
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		Group pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.3169"), 1, 1);
		String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6275");
		// replaceFirst treats "$" and "\" in the replacement as special, so quoteReplacement keeps
		// a name such as "a$b" literal instead of failing. Only the first "##" is replaced.
		msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(elementName));
		FormGuiToolkit.createLabel(pathGroup, msgStr , 1, 1, 7);
		return composite;
	}
	
}
