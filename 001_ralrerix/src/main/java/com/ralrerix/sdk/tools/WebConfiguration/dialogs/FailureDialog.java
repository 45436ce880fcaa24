/*
 * Shows a message in a read-only, scrollable, multi-line text box, with a single default OK
 * button. The text is taken from the StringBuilder when the dialog area is built, so later appends
 * are not shown. The 9-point font is created here and disposed with the text widget.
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FailureDialog extends Dialog {
	
	private static final String DIALOG_FONT = "timesnewroman";
	Button btnOK ;
	/**
	 * Held as a StringBuilder and converted only in createDialogArea, so its contents up to that
	 * moment are what the user sees.
	 */
	StringBuilder message;
	
	public FailureDialog(Shell parrent, StringBuilder message) {
        super(parrent);
        this.message = message;
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6277"));
    }
    
    protected void createButtonsForButtonBar(Composite parent) {
    	btnOK = createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), true);
    }
    
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        Text result = FormGuiToolkit.createText(composite, SWT.READ_ONLY 
		| SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL, "",1,1,10, 300, 300, 1);
        final Font font = new Font(null ,DIALOG_FONT,9,SWT.NORMAL);
        result.setFont(font);
        // Frees the native font when the text widget goes away; without this each opening of the
        // dialog would leave a font allocated.
        result.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                font.dispose();
            }
        });
        ((GridData)result.getLayoutData()).verticalIndent = 15;
        // The cast to GridData above assumes createText gives the widget GridData layout data; the
        // indent adds 15 pixels above the text box.
        result.setText(this.message.toString());
		return composite;
    }
}
