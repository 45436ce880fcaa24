/*
 * Shows a modal dialog with one text field, pre-filled with the current name, and hands back what
 * the user typed when OK is pressed. The caller builds it with the old name, opens it, and reads
 * getResult afterwards. The value is captured in okPressed before the widgets are disposed, so it
 * stays readable after the dialog has closed.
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

public class RenameElementDialog extends Dialog {
    private Text newName = null;
    /**
     * Initial contents of the text field, copied into it when createDialogArea builds the widgets.
     */
    private String currentName = "";

    /**
     * Stays null unless OK is pressed, which lets callers tell a cancelled dialog from an accepted
     * one.
     */
    private String styleName;
    
    boolean choice = false;
	
	public RenameElementDialog(Shell parentShell, String name) {
		super(parentShell);
        currentName = name;
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);	
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.4090"));
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
		// Passing true makes Cancel the default button, so pressing Enter cancels rather than
		// renames.
		createButton(parent, IDialogConstants.CANCEL_ID,
				WebConfigPlugin.getResourceString("mstrWeb.221"), true);
	}

	protected void okPressed() {
		// Read before close(), which disposes the Text; querying the widget after closing would
		// fail.
		styleName = newName.getText();
		close();
	}

    protected void cancelPressed() {
        setReturnCode(CANCEL);
        close();
    }

    public String getResult(){
    	return styleName;
	}

    protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);		

		Group pathGroup = FormGuiToolkit.createGroup(composite,WebConfigPlugin.getResourceString("mstrWeb.6294"),2,1);
		FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.4091"),2,1,7);			
		FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.5090"),1,1,7);		
		newName = FormGuiToolkit.createText(pathGroup,currentName,1,1,7,180);

		return composite;        
	}
}
