package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/***
 * This class creates a dialog which gets the name of a new property
 *
 */
public class CSSNewPropertyDialog extends Dialog 
{
	
	private Text newName;
	private Color red;
	private Label error;
	private static final String DIALOG_FONT = "timesnewroman"; //$NON-NLS-1$
	private List<CSSRuleDialog.CSSRuleProperty> properties;
	private String propertyName = "";//$NON-NLS-1$
	/**
	 * @param parentShell
	 * @param properties existing properties of the rule
	 */
	public CSSNewPropertyDialog(Shell parentShell,List<CSSRuleDialog.CSSRuleProperty> properties) 
	{
		super(parentShell);
		this.properties = properties;
		// The colour is created once per dialog and disposed in okPressed (after a valid
		// name), cancelPressed, or when the error label is disposed.
		red = new Color(null,255,0,0);
	}
	
	/** 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;		
		composite.setLayout(layout);

		Group pathGroup = FormGuiToolkit.createGroup(composite, 
				WebConfigPlugin.getResourceString("mstrWeb.6237"), 3, 1);		 //$NON-NLS-1$
		
		FormGuiToolkit.createLabel(pathGroup, 1, 1, 5, 5, WebConfigPlugin.getResourceString("mstrWeb.6247") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
		newName = FormGuiToolkit.createText(pathGroup, "", 2, 1, 2, 180); //$NON-NLS-1$
		
		((GridData)newName.getLayoutData()).verticalIndent = 5;
		
		newName.addModifyListener( new ModifyListener()
		{ 
			public void modifyText(ModifyEvent me)
			{
				// error is assigned further down, but this listener only runs on edits made after
				// the dialog area is built, so it is set by then. Any edit hides the last
				// validation message.
				error.setVisible(false);
			}
		});
			
		error = FormGuiToolkit.createLabel(pathGroup, "", 3, 1, 0);//$NON-NLS-1$
		// The error label is hidden until validPropertyName fails, and showErrorMessage makes it
		// visible.
		final Font errorFont = new Font(null,DIALOG_FONT, 8, SWT.BOLD);
		error.setFont(errorFont);
		error.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent de)
			{
				errorFont.dispose();
				if(!red.isDisposed())
					red.dispose();
			}
		});
		error.setForeground(red);
		error.setVisible(false);
		((GridData)error.getLayoutData()).heightHint = 25;
		
		WebConfigUtils.setContentAssist(newName, new CSSAutoCompletionProcessor());
		return composite;
	}
	
	
	/** 
	 * Configure the shell, add text to it.
	 * @param newShell
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.7591")); //$NON-NLS-1$
	}
	
	/**
	 * Create the buttons for the button bar.
	 * @param parent
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, 
				WebConfigPlugin.getResourceString("mstrWeb.3415"), true); //$NON-NLS-1$
		
		createButton(parent, IDialogConstants.CANCEL_ID,
				WebConfigPlugin.getResourceString("mstrWeb.3416"), false); //$NON-NLS-1$			
	}
	
	/** 
	 * Stores the entered property name if it is valid and closes the dialog.
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed()
	{
		if(validPropertyName())
		{
			// The name is stored trimmed and only after validation. Otherwise getPropertyName
			// keeps returning the empty string.
			propertyName = newName.getText().trim();
			red.dispose();
			setReturnCode(OK);
			this.close();
		}
		else
			newName.setFocus();
	}
	
	/**
	 * Dispose the error color and close the dialog.
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	protected void cancelPressed()
	{		
		red.dispose();
		close();
		setReturnCode(CANCEL);
	}

	/**
	 * This is the empty string unless OK was pressed with a valid name.
	 */
	public String getPropertyName()
	{
		return this.propertyName;
	}
	
	private boolean validPropertyName()
	{
		if(StringUtils.isEmpty(newName.getText().trim()))
		{
			showErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.7585"));
			return false;
		}
		
		// Names are compared to the trimmed input with case-sensitive equals, so a name differing
		// only in case counts as new.
		for(int i=0;i<properties.size();i++)
		{
			if(properties.get(i).getCSSProperty().getName().equals(newName.getText().trim()))
			{
				showErrorMessage(WebConfigPlugin.getResourceString("mstrWeb.7586"));
				return false;
			}
		}
		return true;
	}
	
	private void showErrorMessage(String message)
	{
		error.setText(WebConfigPlugin.getResourceString("mstrWeb.6828") + " " + message); //$NON-NLS-1$ //$NON-NLS-2$
		error.setSize(255,25);
		error.setVisible(true);
	}
}
