package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that lets the user move items from the given list to a chosen list.
 */
public class TaskEventDialog extends Dialog {
	private TaskShoppingCartComposite sCart;
	private ArrayList<String> producerList;
    private ArrayList<String> consumerList;
    private String captionString;
    private String footerString;
    private String titleString;
	
	/**
	 * This constructor creates shopping cart component.
	 * captionString is shown at top of dialog
	 * footerString is shown at bottom of dialog
	 * titleString is at dialog title
	 */
	public TaskEventDialog(Shell parentShell, ArrayList<String> eventsList, 
	                       String captionStr, String footerStr, String titleStr) {
		super(parentShell);
		// The list is kept by reference and read only when the dialog area is built.
		producerList = eventsList;
		captionString = captionStr;
		footerString = footerStr;
		titleString = titleStr;
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	 protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(titleString);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(Composite)
	 */
	 protected void createButtonsForButtonBar(Composite parent) {
		// Cancel is the default button, so pressing Enter cancels.
		createButton(parent, Dialog.OK, WebConfigPlugin.getResourceString("mstrWeb.1442"), false); //$NON-NLS-1$
		createButton(parent, Dialog.CANCEL, WebConfigPlugin.getResourceString("mstrWeb.221"), true); //$NON-NLS-1$
	}
    
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	 protected Control createDialogArea(Composite parent) {

	 	Composite container = FormGuiToolkit.createComposite(parent, 2, 9,
				-1);
	 	
        // Caption and footer are optional, and null omits the label.
        if(captionString != null) {
        	FormGuiToolkit.createLabel(container, captionString, 3, 1, 7); 
        }
        
		sCart = new TaskShoppingCartComposite(null, container, SWT.NULL, 180, 200);
		Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		sCart.setSize(size);
		sCart.setProducerList(producerList);

        if(footerString != null) {
        	FormGuiToolkit.createLabel(container, footerString, 3, 1, 7); 
        }
        
		return container;
	}
    
    /**
     * When OK is pressed, the consumer list from shopping cart is kept.
     */
    protected void okPressed() {
        // consumerList is set only here. Closing any other way leaves it null.
        consumerList = sCart.getConsumerList();
        // No return code is set here, so callers should read getResult.
        close();
    }
    
    /**
     * When CANCEL is pressed, set the consumer list to null
     */
    protected void cancelPressed() {
        consumerList = null;
        producerList = null;
        super.setReturnCode(Window.CANCEL);
        close();
    }
    
    /**
     * Null means the dialog was cancelled or closed without OK.
     */
    public ArrayList<String> getResult() {
    	return consumerList;
    }
}
