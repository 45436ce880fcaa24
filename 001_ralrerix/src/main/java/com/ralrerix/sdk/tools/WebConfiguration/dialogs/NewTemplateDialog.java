/*
 * Shows a combo of template status codes so the user can pick one for a new template or for
 * deletion, and returns the chosen code. In create mode the combo offers only the codes that no
 * template in the list already uses; in delete mode it offers only codes that some template has.
 * fillStatusCombo stores each label's integer code on the combo with setData, keyed by the label
 * text, and okPressed reads it back into choice, which getResult returns (-1 on cancel or an empty
 * selection). createDialogArea must build the combo before okPressed can run, because okPressed
 * reads newStatus.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class NewTemplateDialog extends Dialog
{
	private Combo newStatus = null;
	private String templateStatus = "";
	
	private TemplateInfoList list;
	
	/**
	 * Switches the title, the prompt label and the meaning of exists() between delete mode and
	 * create mode.
	 */
	private boolean __forDeletion = false;
	
	/**
	 * Holds the result for getResult: a status code, or -1 for cancel or no selection; it starts
	 * at 0 and only okPressed or cancelPressed change it.
	 */
	int choice;
	
	public NewTemplateDialog(Shell parentShell, TemplateInfoList list, boolean delete) 
	{  
		super(parentShell);	
		this.list = list;
		__forDeletion = delete;
	}

	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		if(__forDeletion)
			newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6287"));
		else
			newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.4087"));
	}
	
	protected void createButtonsForButtonBar(Composite parent) 
	{
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), true);
	}
	
	protected void okPressed() 
	{
		templateStatus = newStatus.getText();
		
		try
		{
			// The label text is the setData key, so getData returns the Integer stored by
			// fillStatusCombo; a text with no stored data makes intValue throw, and the catch
			// closes with choice unchanged.
			if(templateStatus!= null && !templateStatus.trim().equalsIgnoreCase(""))
				choice = ((Integer)newStatus.getData(templateStatus)).intValue();
			else
				choice = -1;
		}
		catch (Exception ex)
		{
			this.close();
		}
		
		this.close();
	}
	
	protected void cancelPressed() 
	{
		choice = -1;
		this.close();
	}
	
	public int getResult()
	{
		return choice;
	}
	
	protected Control createDialogArea(Composite parent) 
	{	
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();		
		layout.numColumns = 1;		
		composite.setLayout(layout);	

		GridData gridData = new GridData();	
		
		Group pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6288"), 2, 1);
		
		if(__forDeletion)
			FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.6289") , 2, 1, 7);
		else
			FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.4342") , 2, 1, 7);
	
		FormGuiToolkit.createLabel(pathGroup,WebConfigPlugin.getResourceString("mstrWeb.1223") , 1, 1, 7);
		newStatus = FormGuiToolkit.createSWTCombo(pathGroup, 1, 1, 7, 180);
		
		fillStatusCombo();
		
		return composite;
	}
	
	private void fillStatusCombo()
	{
		// Codes are offered in the fixed order 0, 5, 4, 1, 3, 6, 2, and the first one added
		// becomes the default selection below.
		if(!exists(0))
		{
			newStatus.add(WebConfigPlugin.getResourceString("mstrWeb.959"));
			newStatus.setData(WebConfigPlugin.getResourceString("mstrWeb.959"),new Integer(0));
		}
		
		if(!exists(5))
		{
			newStatus.add(WebConfigPlugin.getResourceString("mstrWeb.4272"));
			newStatus.setData(WebConfigPlugin.getResourceString("mstrWeb.4272"),new Integer(5));
		}
		
		if(!exists(4))
		{
			newStatus.add(WebConfigPlugin.getResourceString("mstrWeb.96"));
			newStatus.setData(WebConfigPlugin.getResourceString("mstrWeb.96"),new Integer(4));
		}
		
		if(!exists(1))
		{
			newStatus.add(WebConfigPlugin.getResourceString("mstrWeb.4275"));
			newStatus.setData(WebConfigPlugin.getResourceString("mstrWeb.4275"),new Integer(1));	
		}
		if(!exists(3))
		{
			newStatus.add(WebConfigPlugin.getResourceString("mstrWeb.4273"));
			newStatus.setData(WebConfigPlugin.getResourceString("mstrWeb.4273"),new Integer(3));
		}
		if(!exists(6))
		{
			newStatus.add(WebConfigPlugin.getResourceString("mstrWeb.4284"));
			newStatus.setData(WebConfigPlugin.getResourceString("mstrWeb.4284"),new Integer(6));
		}
		if(!exists(2))
		{
			newStatus.add(WebConfigPlugin.getResourceString("mstrWeb.4311"));
			newStatus.setData(WebConfigPlugin.getResourceString("mstrWeb.4311"),new Integer(2));
		}
		
		// The combo is empty when every code is used (create mode) or the list is empty (delete
		// mode); okPressed then reads "" and sets choice to -1.
		if(newStatus.getItemCount()>0)
			newStatus.select(0);
	}
	
	/**
	 * Returns whether the status should be left out of the combo: in create mode, true when any
	 * template has it; in delete mode the answer is inverted, false as soon as a template has it.
	 * Example: templates with statuses {0, 4} give 5, 1, 3, 6, 2 in create mode and 0, 4 in delete
	 * mode.
	 */
	private boolean exists(int status)
	{
		for(int i=0; i<list.size(); i++)
		{
			TemplateInfo tInfo = (TemplateInfo) list.get(i);
			if(__forDeletion)
			{
				if(status == tInfo.getStatus())
					return false;
			}
			else
			{
				if(status == tInfo.getStatus())
					return true;
			}
		}
		
		if(__forDeletion)
			return true;
		else
		return false;
	}
}
