/*
 * Offers the fields of a Java type in a drop-down and returns the pick as the type's fully
 * qualified name, a ".", and the field name. Field names listed in existingTypes are left out of
 * the drop-down. On OK the qualified name is checked, ignoring case, against the keys of the given
 * configuration list, or against the named folders when it is a FolderMappingList. A duplicate
 * clears the entry and shows an error label while the dialog stays open; a fresh name is stored
 * and the dialog closes. getResult and getValue read the stored name afterwards and give null
 * after cancel.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.IFieldComparator;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.app.FolderMapping;
import com.ralrerix.web.app.FolderMappingList;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FieldPickerDialog extends Dialog  {
	private CCombo fieldCombo; 
	private Label error;
	private String enumClass;
	/**
	 * Empty until OK stores the combo text, and null after cancel; getResult and getValue turn
	 * null into a null result.
	 */
	private String fieldName = "";
	private AbstractConfigurationElementList list;
	private static final String DIALOG_FONT = "timesnewroman";
	private Color red;
	private Color white;
	private IType type;
	private ArrayList<String> existingTypes;
	boolean choice = false;
	/**
	 * Static, so the resource string is read once, when the class is first used.
	 */
	private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.4089");
	
    /**
     * Overwritten default Constructor for Dialog with parent
     * @param parentShell the parent Shell of this dialog
     */	
    public FieldPickerDialog(Shell parentShell, AbstractConfigurationElementList list, IType type) {
    	super(parentShell);
    	this.list = list; 
    	// These colors are owned by the dialog and disposed in okPressed and cancelPressed, and
    	// also when the dialog area is disposed, so every close path disposes them.
    	red = new Color(null, 255,0, 0);
    	white = new Color(null, 255, 255, 255); 
    	this.type = type;
    	this.enumClass = type.getFullyQualifiedName();
    	this.existingTypes = new ArrayList<String>();
    }
    
    /**
     * Overwritten default Constructor for Dialog with parent
     * @param parentShell the parent Shell of this dialog
     */	
    public FieldPickerDialog(Shell parentShell, AbstractConfigurationElementList list, IType type, ArrayList<String> currTypes) {
    	super(parentShell);
    	this.list = list; 
    	red = new Color(null, 255,0, 0);
    	white = new Color(null, 255, 255, 255); 
    	this.type = type;
    	this.enumClass = type.getFullyQualifiedName();
    	if (currTypes != null) {
    		// Keeps the caller's list itself rather than a copy; a null list means no field is
    		// excluded.
    		this.existingTypes = currTypes;
    	} else {
    		this.existingTypes = new ArrayList<String>();
    	}
    }
    
    /**
     * Sets the title for this dialog
     * @param newShell the shell to configure
     */	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.4087"));
	}

    /**
     * Used to create Button components
     * @param parent the parent composite
     */		
	protected void createButtonsForButtonBar(Composite parent) {
		// create ok and cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.1442"), false);
		// Cancel is passed true as the default button, so Enter triggers cancel rather than OK.
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.221"), true);	
	}

	/**
	 * Called when OK button pressed 
	 *
	 */
	protected void okPressed() {
		// A blank or whitespace-only entry neither closes the dialog nor shows the error; it only
		// hides an earlier error.
		if (fieldCombo.getText() != null && !fieldCombo.getText().trim().equalsIgnoreCase("")) {			
			// For type "a.B" and entry "X", the text "a.B.X" is compared with each list entry
			// ignoring case.
			if (isExists(enumClass + "." + fieldCombo.getText())) {
 				fieldCombo.setText("");
 				error.setText(errorMsg);
 				error.setVisible(true);
				return;
			}			
			fieldName = fieldCombo.getText();			
			red.dispose();
	        white.dispose();			
			close();
		} else {
			error.setVisible(false);
		}					
	}
	
	  protected void cancelPressed() {	
	      fieldName = null;
	      red.dispose();
	      white.dispose();
		  close();		
	  }	
	  
	  public String getResult() {
		  if (fieldName == null) {
			  return null;
		  }	  
		  // Type "a.B" and chosen field "X" give "a.B.X".
		  return enumClass + "." + fieldName;
	  }
	  	  
	  public String getValue(boolean includeClassContext) {
		  if (fieldName == null) {
			  return null;
		  }	
		  if (includeClassContext) {
			  return (enumClass + "." + fieldName);
		  } else {
			  return fieldName;
		  }
	  }
	  
	  
	 protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		Group pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6175"), 2, 1);		
		FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.4088"), 2, 1, 7);
		FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.5090"), 1, 1, 7);
		  
		fieldCombo = FormGuiToolkit.createCombo(pathGroup, 1, 1, 7, 180, SWT.DEFAULT);	 
		fieldCombo.setBackground(white);
		
		try {
			// If reading the fields fails, the combo stays empty and the dialog still opens.
			IField[] fields = type.getFields();
			IFieldComparator comparator = new IFieldComparator(); 
			// Sorted before filling, so the drop-down order is the one IFieldComparator defines.
			Arrays.sort(fields, comparator); 

			for (int i = 0; i < fields.length; i++) {
				// Exclusion uses List.contains, so it is case-sensitive, unlike the duplicate
				// check in okPressed.
				if (!existingTypes.contains(fields[i].getElementName())) {
					fieldCombo.add(fields[i].getElementName());
				}
			}
			if (fieldCombo.getItemCount() > 0) {
				// The first remaining field is preselected, so OK works without touching the
				// combo.
				fieldCombo.select(0);
			}
		} catch (JavaModelException jme) {
			
		}
		
	    error = FormGuiToolkit.createLabel(pathGroup, errorMsg, 2, 1, 7);	    
	    // The bold font is created with the dialog area and released by the label's dispose
	    // listener together with the two colors.
	    final Font errorFont = new Font(null, DIALOG_FONT, 9, SWT.BOLD);
	    error.setFont(errorFont);
	    error.setForeground(red);
	    error.addDisposeListener(new DisposeListener() {
	    	public void widgetDisposed(DisposeEvent e) {
	    		errorFont.dispose();
	    		red.dispose();
	    		white.dispose();
	    	}
	    });
	    // Stays hidden until okPressed finds a duplicate.
	    error.setVisible(false);	
		
		return composite;
	}
	
	 private boolean isExists(String name) {
		 boolean result = false;
		 name = name.toLowerCase();
		 // With no list there is nothing to clash with, so every name is accepted.
		 if (list == null) {
			 return false;
		 }
		 
		 for (int i = 0; i < list.size(); i++) {
			 // FolderMappingList entries are compared by named folder; any other list by its
			 // element key cast to String.
			 if (list instanceof FolderMappingList) {
				 if (name.equalsIgnoreCase(((FolderMapping)list.get(i)).getNamedFolder())) {
					 result = true;
					 break;
				 }
			 } else {
				 if (name.equalsIgnoreCase((String)list.get(i).getKey())) {
					 result = true;
					 break;
				 }
			 }
		 }
		 
		return result;
	}	 	  
}
