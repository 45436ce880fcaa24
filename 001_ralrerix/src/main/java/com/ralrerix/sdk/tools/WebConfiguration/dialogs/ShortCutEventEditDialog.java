/*
 * Edits a ShortcutEvent in a modal dialog. The event ID is split into a read-only class and event
 * name, and the base bean, action and state are edited directly. A table lists the event's
 * arguments, with an editor for the selected one. Changes land only on a clone, which getResult
 * returns after OK and which is null after Cancel. okPressed copies the fields back, deletes
 * removed arguments and appends new ones. Selecting a row first flushes the previous argument's
 * fields into its object. The add and delete buttons keep existingArgs (short names for the field
 * picker) and deletedArgs (full names) in step with the table.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.ShortcutArgument;
import com.ralrerix.web.app.ShortcutEvent;

import java.util.ArrayList;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ShortCutEventEditDialog extends Dialog{

	private Text eventClassText;
	private Text eventText;
	private Text argNameText;
	private Text argValueText;
	private Text baseBeanText;
	private Text argBaseBeanText;
	private Text argSystemBeanText;
	private CCombo actionCombo;
	private CCombo stateCombo;
	private Table argTable;
	private Group argsGroup;
	private Group argPropertiesGroup;
	
	/**
	 * The argument whose values the editor fields show; updateCurrentArgument writes the fields
	 * back into it before it is replaced, and okPressed does the same for the last one.
	 */
	private ShortcutArgument currentArg = null;
		
    private ShortcutEvent currShortcutEvent = null;

    /**
     * Created in the constructor and released in okPressed and cancelPressed;
     * handleShellCloseEvent goes through cancelPressed.
     */
    private Color red;
    
    //short names of the arguments already present, passed to the field picker
    private ArrayList<String> existingArgs = new ArrayList<String>();
    //arguments to delete from the event when OK button is pressed
    private ArrayList<String> deletedArgs = new ArrayList<String>();
    
	
	public ShortCutEventEditDialog(Shell parentShell, ShortcutEvent event) {
		super(parentShell);
		red = new Color(null, 255, 0, 0);
		// Edits are made on this copy, so the caller's event is left as it was; the caller takes
		// the edited copy from getResult.
		currShortcutEvent = (ShortcutEvent) event.clone();
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);	
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6297")); 
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				WebConfigPlugin.getResourceString("mstrWeb.1442"), false);		
		createButton(parent, IDialogConstants.CANCEL_ID,
				WebConfigPlugin.getResourceString("mstrWeb.221"), true);
	}
	
	protected void okPressed() {
		// Each field is written back only when WebConfigUtils.isModified reports a change; the
		// base bean is trimmed, while combo text is stored as selected.
		if (WebConfigUtils.isModified(currShortcutEvent.getBaseBean(), baseBeanText.getText())) {
			currShortcutEvent.setBaseBean(baseBeanText.getText().trim());
		}
		
		if (WebConfigUtils.isModified(currShortcutEvent.getAction(), actionCombo.getText())) {   
			currShortcutEvent.setAction(actionCombo.getText());
		}
		
		if (WebConfigUtils.isModified(currShortcutEvent.getState(), stateCombo.getText())) {		
			currShortcutEvent.setState(stateCombo.getText());
		}
		//save current editing argument
		updateCurrentArgument();
		
		// Deletions run first, so the lookup below no longer finds removed names; then each table
		// row whose name the event lacks is appended.
		for(String argName: deletedArgs){
			currShortcutEvent.delete(argName);
		}

		//add new arguments
		for (int i = 0; i < argTable.getItemCount(); i++) {
			// Rows for arguments that came from the event hold objects taken from its argument
			// list, which were edited in place; only rows with no element of the same name are
			// added.
			ShortcutArgument arg = (ShortcutArgument)argTable.getItem(i).getData();
			ShortcutArgument oldArg = (ShortcutArgument)currShortcutEvent.getElement(arg.getName());
			if(oldArg == null){
				currShortcutEvent.addShortcutArgument(arg);
			}
		}
		red.dispose();
		close();
	}
	
	protected void cancelPressed() {
		// Clearing the copy makes getResult return null, which is how callers detect a cancelled
		// edit.
		currShortcutEvent = null;
		red.dispose();
		close();	
		setReturnCode(CANCEL);
	}
	
	public ShortcutEvent getResult() {
		return currShortcutEvent;
	}	
	
	protected void handleShellCloseEvent() {
		// Escape and the window close box are treated like Cancel.
		cancelPressed();
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
        
        Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6299"), 3, 1);
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6309"), 1, 1, 10);
        eventClassText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
        eventClassText.setEditable(false);
    	// The event ID is split at its last dot, so "x.y.Z.e" shows "x.y.Z" in the class field and
    	// "e" in the event field, through getArgumentNameSubstring.
    	String idStr = currShortcutEvent.getEventId();
    	idStr = idStr.substring(0,idStr.lastIndexOf("."));
    	eventClassText.setText(idStr);
    	        
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6302"), 1, 1, 10);
        eventText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);
        eventText.setText(getArgumentNameSubstring(currShortcutEvent.getEventId()));
        eventText.setEditable(false);
        
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 10);
        baseBeanText = FormGuiToolkit.createText(basicGroup, "", 2, 1, 5, 200);    	
    	// A null or empty base bean shows as an empty field.
    	baseBeanText.setText(StringUtils.isEmpty(currShortcutEvent.getBaseBean())? "" : currShortcutEvent.getBaseBean());
    	
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6303"), 1, 1, 10);
        actionCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 210, SWT.DEFAULT);
        // getActionIndex returns positions that match the order of the five adds below. A missing
        // or unknown action gives -1, so a blank entry is inserted first and the index becomes 0
        // to select it.
        int comboIndex = getActionIndex();
        if(comboIndex < 0){
        	actionCombo.add("");
            comboIndex ++;        	
        }
        actionCombo.add("check");
        actionCombo.add("uncheck");
        actionCombo.add("enable");
        actionCombo.add("disable");
        actionCombo.add("refresh");
        actionCombo.select(comboIndex);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6304"), 1, 1, 10);
        stateCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 210, SWT.DEFAULT);
        // Same scheme as the action combo, with indices 0 to 2 for the three states.
        comboIndex = getStateIndex();
        if(comboIndex < 0){
        	stateCombo.add("");
        	comboIndex ++;        	
        }
        stateCombo.add("checked");
        stateCombo.add("unchecked");
        stateCombo.add("hidden");
        stateCombo.select(comboIndex);
        
        argsGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6305"),2, 1);
        
        argTable = FormGuiToolkit.createTable(argsGroup, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, false, false, 1, 4, 10, 140, 150);
        // Filling the table also seeds existingArgs with the short name of each argument already
        // on the event.
        populateArgsTable();
        argTable.addSelectionListener(new SelectionAdapter() {
                        
			public void widgetSelected(SelectionEvent event) {
				// Only the first selected row is edited, and updateArgsGUI saves the previous
				// argument before switching.
				TableItem[] selected = argTable.getSelection();
				if(selected.length > 0){
					updateArgsGUI((ShortcutArgument)selected[0].getData());
				}
			}
		});
        
        argPropertiesGroup = FormGuiToolkit.createGroup(argsGroup, "", 3, 1,4);
        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6306"), 1, 1, 5);
        argNameText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        argNameText.setEditable(false);

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6307"), 1, 1, 5);
        argValueText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
                
        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1, 1, 5);
        argBaseBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        
        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6308"), 1, 1, 5);
        argSystemBeanText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        
        //give the read-only fields the same background as the editable ones
        argNameText.setBackground(argValueText.getBackground());
        eventClassText.setBackground(argValueText.getBackground());
        eventText.setBackground(argValueText.getBackground());
        actionCombo.setBackground(argValueText.getBackground());
        stateCombo.setBackground(argValueText.getBackground());
        
        Composite buttonComposite = FormGuiToolkit.createComposite(argsGroup,2,1,5);

        Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 30, 50);
		add.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {	
				String newName = "";
				try{
					// The class in the read-only class field is resolved to a Java type; without
					// one there are no fields to pick from, so nothing is added.
					IType type = WebConfigUtils.getIType(eventClassText.getText());
					if(type == null){
						return;
					}
					// existingArgs is handed to the picker as the short names already in use.
					FieldPickerDialog newConfigDialog = new FieldPickerDialog(
							WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
							null, type, existingArgs);
					try {
						if (newConfigDialog.open() == IDialogConstants.OK_ID){
							if(newConfigDialog.getValue(true) != null){
								newName = newConfigDialog.getValue(true).trim();
							}
						}
					}catch(Exception ex){
						// A failing picker is treated like an empty choice, which ends the handler
						// at the check below.
						newName = null;
					}
					if(StringUtils.isEmpty(newName)){
						return;
					}
					// The new argument keeps the full picked name and becomes the selected row, so
					// its fields can be filled in at once.
					ShortcutArgument arg = new ShortcutArgument();
					arg.setName(newName);
					TableItem item = new TableItem (argTable, SWT.NONE);
					item.setText(arg.getName());
					item.setData(arg);
					argTable.select(argTable.indexOf(item));
					updateArgsGUI((ShortcutArgument)argTable.getSelection()[0].getData());
					// Removing the name from deletedArgs stops okPressed from deleting an argument
					// the user has put back.
					if(deletedArgs.contains(newName)){
						deletedArgs.remove(newName);
					}
					// existingArgs holds short names, so the picked name is cut to the part after
					// its last dot before it is recorded.
					newName = getArgumentNameSubstring(newName);
					if(!existingArgs.contains(newName)){
						existingArgs.add(newName);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});	

        Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4448"), 1, 1, 0, 50);
		delete.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Nothing to do without a selected row.
				if(argTable.getItemCount() == 0 || argTable.getSelectionCount() == 0){
					return;
				}
				int index = argTable.indexOf(argTable.getSelection()[0]);
				String argName = argTable.getItem(index).getText();
				// deletedArgs keeps the full table text, while existingArgs drops the short name
				// so the picker offers that field again.
				if(!deletedArgs.contains(argName)){
					deletedArgs.add(argName);
				}
				argName = getArgumentNameSubstring(argName);
				if(existingArgs.contains(argName)){
					existingArgs.remove(argName);
				}
				// After removal, the first remaining row is selected and shown; with no rows left,
				// the editor fields are cleared.
				argTable.remove(index);
				if(argTable.getItemCount() > 0){
					argTable.select(0);
					updateArgsGUI((ShortcutArgument)argTable.getSelection()[0].getData());	
				}else{
					clearArgumentsGUI();
				}
			}
		});
		return composite;
    }
	
	
	private void updateArgsGUI(ShortcutArgument arg){
		// Flushing first keeps the edits made to the previously selected argument; a null argument
		// leaves the fields showing their old contents.
		updateCurrentArgument();
		currentArg = arg;
		if (currentArg == null) return;
		
		argNameText.setText(currentArg.getName());
		argValueText.setText(currentArg.getValue() != null ? currentArg.getValue() : "");		
		argBaseBeanText.setText(currentArg.getBaseBean() != null ? currentArg.getBaseBean() : "");
		argSystemBeanText.setText(currentArg.getSysBean() != null ? currentArg.getSysBean() : "");
	}
	
	private void updateCurrentArgument(){	
		if ( currentArg != null) {
			// The value is always copied, even when empty, while the base bean and system bean are
			// written only when WebConfigUtils.isModified reports a change.
			currentArg.setValue(argValueText.getText());
			if (WebConfigUtils.isModified(currentArg.getBaseBean(), argBaseBeanText.getText())) {   
				currentArg.setBaseBean(argBaseBeanText.getText());
			}
			
			if (WebConfigUtils.isModified(currentArg.getSysBean(), argSystemBeanText.getText())) {   
				currentArg.setSysBean(argSystemBeanText.getText());
			}
		}
		
	}
	
	private void clearArgumentsGUI(){
		argTable.removeAll();
		argNameText.setText("");
		argValueText.setText("");		
	}
	
	private int getActionIndex(){
		// Returns 0 to 4 in the order the action combo adds its entries, or -1 for a null or
		// unknown action; the two lists must change together.
		int index = -1;
		if(currShortcutEvent != null){
			String actionStr = currShortcutEvent.getAction();
			if(actionStr != null){
				if(actionStr.equals("check")){
					index = 0;
				}else if(actionStr.equals("uncheck")){
					index = 1;
				}else if(actionStr.equals("enable")){
					index = 2;
				}else if(actionStr.equals("disable")){
					index = 3;
				}else if(actionStr.equals("refresh")){
					index = 4;
				}
			}
		}
		return index;
	}
	
	private int getStateIndex(){
		// Returns 0 to 2, matching the state combo's entries, or -1 when the state is null or not
		// one of them.
		int index = -1;
		if(currShortcutEvent != null){
			String stateStr = currShortcutEvent.getState();
			if(stateStr != null){
				if(stateStr.equals("checked")){
					index = 0;
				}else if(stateStr.equals("unchecked")){
					index = 1;
				}else if(stateStr.equals("hidden")){
					index = 2;
				}
			}
		}
		return index;
	}
	
	private void populateArgsTable(){
		if(currShortcutEvent != null){
			AbstractConfigurationElement.FilteredList list = currShortcutEvent.getEventArgumentList();
			for(int i = 0; i < list.size(); i ++){
				// Each argument's full name goes on its row and its short name into existingArgs;
				// duplicates are not filtered here.
				ShortcutArgument arg = (ShortcutArgument)(Object)list.get(i);
				TableItem item = new TableItem(argTable, SWT.NONE);
				item.setData(arg);		
				String argName = arg.getName();
				item.setText(argName);
				existingArgs.add(getArgumentNameSubstring(argName));
			}
		}
	}
	
	private String getArgumentNameSubstring(String argName){
		// Keeps the text after the last dot, so "a.b.c" gives "c". A name with no dot comes back
		// whole, because lastIndexOf gives -1 and the substring starts at 0.
		return argName.substring(argName.lastIndexOf(".") + 1);
	}
}
