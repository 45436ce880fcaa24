/*
 * Shows a task's parameters that are not already bound through event arguments or the style as a
 * checkbox table, lets the user add, edit and delete them, and writes the result back into the
 * bean's task metadata. createFormContent builds the section and table, and only then does
 * initialize fill the working lists and rows, because both need paramTable. While editing, the
 * selection listener and the Add button check the row being left with validateParameter. That
 * method consults the events/arguments page and the style page held by the same SimpleTaskEditor.
 * On save, getUpdatedParameters turns the rows into parameter objects, and saveConfigElement
 * merges them into the metadata.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.config.ActualParameterInfo;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.app.tasks.config.StyleInfo;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class AdditionalTaskPropertiesPage extends GenericFormPage {
	private SimpleTaskEditor editor;
	private FormEditorInput input;
	private BeanTaskConfig beanTaskConfig;
	/**
	 * Copies of the metadata parameters, keyed by name, that remain after names mapped elsewhere
	 * or supported as event arguments are dropped; these are what the table starts with.
	 */
	private HashList<String, TaskParameterMetadataImpl> additionalParams; 
	private ArrayList<String> supportedEvtsArgs; 
	/**
	 * Names bound with source "parameter" by an event argument, the style itself or a style actual
	 * parameter; filled once in createAdditonalParametersList and never cleared afterwards.
	 */
	private ArrayList<String> mappedParams;
	private ArrayList<String> deletedParams;
	/**
	 * Row the selection listener last accepted as valid, or -1 before any row has been accepted.
	 */
	private int lastIndex = -1;
	/**
	 * Stays false until initialize has filled the table, so saveConfigElement does nothing for a
	 * page that was never shown.
	 */
	private boolean isInitialized = false;
	private Table paramTable;
	/**
	 * Maps a row index written as a string to "true" or "false", the required flag each row had
	 * when the table was filled.
	 */
	private HashList<String,String> lastCheckedState;
	
	public AdditionalTaskPropertiesPage(FormEditor editor) {
		super(editor,"TaskSettings", WebConfigPlugin.getResourceString("mstrWeb.6494"));

		// Both casts throw ClassCastException unless the editor is a SimpleTaskEditor and its
		// input object is a TaskSettingsTreeObject.
		this.editor = (SimpleTaskEditor)editor;
		input = (FormEditorInput)getEditor().getEditorInput();
		beanTaskConfig = ((TaskSettingsTreeObject)input.getMstrObject()).getBeanTaskConfig();
	}
	
	private void initialize() {
		lastCheckedState = new HashList<String, String>();
		additionalParams = new HashList<String, TaskParameterMetadataImpl>();
		supportedEvtsArgs = new ArrayList<String>();
		mappedParams = new ArrayList<String>();
		deletedParams = new ArrayList<String>();

		// The list must be built before the table is filled, since fillParametersTable only walks
		// additionalParams.
		createAdditonalParametersList();
		fillParametersTable();
		
		// the first item is selected by default
		if (paramTable.getItemCount() > 0) 
			paramTable.select(0);
		
		isInitialized = true;
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) {
	    final ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();       
        form.setText(WebConfigPlugin.getResourceString("mstrWeb.6494"));
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        form.getBody().setLayout(layout);
        
        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.6495"),
        		                   1, 2, 7);
        createSettingSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6494"));
        
        // Runs last because initialize fills paramTable, which createSettingSection has just
        // created.
        initialize();
	}

	private void createSettingSection(final ScrolledForm form, FormToolkit toolkit, String title) {
		 final Section section = toolkit.createSection(form.getBody(), Section.TWISTIE | Section.TITLE_BAR);
	     section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
	     section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
	     
	     Composite client = FormGuiToolkit.createComposite(toolkit, section, 3, 16, 20);
	     
	     // now create parameters table 
	     paramTable = FormGuiToolkit.createTable(toolkit, client, SWT.CHECK | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER,
	    		 								 true, true, 5, 3, 10, 600, 150);
	     FormGuiToolkit.createTableColumn(paramTable,WebConfigPlugin.getResourceString("mstrWeb.661"), 60);
	     FormGuiToolkit.createTableColumn(paramTable,WebConfigPlugin.getResourceString("mstrWeb.945"), 140);
	     FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.39"), 316);
	     FormGuiToolkit.createTableColumn(paramTable, WebConfigPlugin.getResourceString("mstrWeb.6496"), 100);
	     
	     // Columns 1 to 3 (name, description, default value) are made editable; column 0 only
	     // carries the checkbox.
	     FormGuiToolkit.makeTableCellsEditable(paramTable, null, 1);
	     FormGuiToolkit.makeTableCellsEditable(paramTable, null, 2);
	     FormGuiToolkit.makeTableCellsEditable(paramTable, null, 3);
	     
	     // Before the selection moves away from a row, that row's name is validated; if it fails,
	     // an error is shown and the selection goes back. Example: lastIndex 2 and a click on row
	     // 4 while row 2 duplicates row 0 gives the duplicate dialog, selection back on 2, and
	     // lastIndex still 2.
	     paramTable.addSelectionListener(new SelectionAdapter() {
	    	 public void widgetSelected(SelectionEvent event) {   		
	    		 int currentIndex = paramTable.getSelectionIndex();
	    		 if (lastIndex == currentIndex)
	    			 return;
	    		 
	    		 if (lastIndex == -1) {
	    			 lastIndex = currentIndex;
	    		 } else {   			 
	    			 String paramName = paramTable.getItem(lastIndex).getText(1);
	    			 if (!validateParameter(paramName, true)) {
	    				 paramTable.setSelection(lastIndex);
	    				 // When the row left still carries the placeholder name, the row just
	    				 // clicked is removed from the table.
	    				 if (paramName.equals("**ParameterName**")) 
	    					 paramTable.remove(currentIndex);
	    			 } else {
	    			 	lastIndex = currentIndex;
	    			 }
	    		 }
	    	 }	    	 
	     });      
	     
	     final TableEditor tEditor = new TableEditor(paramTable);
	     tEditor.horizontalAlignment = SWT.LEFT;
	     tEditor.grabHorizontal = true;
	     // Finds the cell under the mouse by scanning rows from the top visible one, and lays a
	     // Text editor over any cell outside the checkbox column.
	     paramTable.addListener(SWT.MouseDown, new Listener() {
	    	public void handleEvent(Event event) {
	 			Rectangle clientArea = paramTable.getClientArea();
	 			Point pt = new Point(event.x, event.y);
	 			int index = paramTable.getTopIndex();
	            boolean isTextBoxSelected = false;
	 			while (index < paramTable.getItemCount()) {
	 				boolean visible = false;
	 				final TableItem item = paramTable.getItem(index);
	 				for (int i = 0; i < paramTable.getColumnCount(); i++) {
	 					Rectangle rect = item.getBounds(i);
	 					if (rect.contains(pt)) {
	 						final int column = i;
	 						isTextBoxSelected = true;
	 						
	 						if (column != 0) { // column 0 should be checkbox
		 						final Text text = new Text(paramTable, SWT.NONE);
		 						Listener textListener = new Listener() {
		 							// Focus loss and Return both copy the text into the cell;
		 							// Return then falls through so that Return and Escape alike
		 							// dispose the editor, and doit=false stops the key from also
		 							// moving focus.
		 							public void handleEvent(final Event e) {
		 								switch (e.type) {
		 								case SWT.FocusOut:
		 									item.setText(column, text.getText());
		 									text.dispose();
		 									break;
		 								case SWT.Traverse:
		 									switch (e.detail) {
		 										case SWT.TRAVERSE_RETURN:
		 											item.setText(column, text.getText());
		 											//FALL THROUGH
		 										case SWT.TRAVERSE_ESCAPE:
		 											text.dispose();
		 											e.doit = false;
		 									}
		 									break;
		 								}
		 							}
		 						};
		 						text.addListener(SWT.FocusOut, textListener);
		 						text.addListener(SWT.Traverse, textListener); 						
		 						tEditor.setEditor(text, item, i);			
		 						text.setText(item.getText(i));
		 						text.addModifyListener(new ModifyListener() {
		 							@Override
		 							public void modifyText(ModifyEvent e) {
		 								editor.setDirty(true);
		 							}
		 						});
		
		 						text.selectAll();
		 						text.setFocus();
		 						// Returning here skips the final dirty check, because the text
		 						// editor marks the editor dirty itself on change.
		 						return;
	 						}
	 					} else if (!visible && rect.intersects(clientArea)) {
	 						visible = true;
	 					}
	 				}
	 				// Once a row has no column that intersects the client area, the scan is past
	 				// the visible rows and stops.
	 				if (!visible) 
	 					return;
	 				index++;
	 			}
	 			
	 			// Runs only when the click hit no cell's bounds; then the editor is marked dirty
	 			// if any checkbox differs from its recorded state.
	 			if (!isTextBoxSelected && !editor.isDirty() && isRequiredParametersChanged())
	 				editor.setDirty(true);
	 		}
	
	     });
	     
	     Composite container = FormGuiToolkit.createComposite(toolkit, client, 2 , 7, 1);
	     // Add and remove buttons
	     Button add = FormGuiToolkit.createButton(container, SWT.PUSH, WebConfigPlugin.getResourceString("mstrWeb.4105"),
                									 1, 1, 5,  50);
	     // Adds one placeholder row for the user to rename, then checks the row that was selected
	     // before it.
	     add.addSelectionListener(new SelectionAdapter() {
	         public void widgetSelected(SelectionEvent e) {
	        	 // check if there is only one `**ParameterName**` instance
	        	 for (int i = 0; i < paramTable.getItemCount(); i++) {
	        		 // Only one unnamed placeholder row may exist at a time.
	        		 if ("**ParameterName**".equals(paramTable.getItem(i).getText(1))) {
		        		 showErrorDialog(WebConfigPlugin.getResourceString("mstrWeb.6497"));
	        			 return;
	        		 }
	        	 }
	        	 
	        	 TableItem tableItem = new TableItem(paramTable, SWT.NONE);
	        	 tableItem.setText(new String []{"", "**ParameterName**", "", ""});
	        	 
	        	// make sure the previous selected row is valid
	        	int currentIndex = paramTable.getSelectionIndex();
	        	if (currentIndex < 0) {
	        		paramTable.setSelection(paramTable.getItemCount() - 1);
	        	} else {
	        		String paramName = paramTable.getItem(currentIndex).getText(1);
	        		// The new row is already in the table, so a duplicate count on the old row
	        		// still counts only its real name. If the old row is invalid, the new row is
	        		// taken out again so the user fixes the old one first.
	        		if (!validateParameter(paramName, true)) {
	        			paramTable.remove(paramTable.getItemCount() - 1);
	        		} else {
	        			paramTable.setSelection(paramTable.getItemCount() - 1);
	        		}
	        	}
	        	
	         	editor.setDirty(true);
	         }
	      });
	      Button delete = FormGuiToolkit.createButton(container, SWT.PUSH, WebConfigPlugin.getResourceString("mstrWeb.629"),
                                                      1, 1, 7,  50);
	      delete.addSelectionListener(new SelectionAdapter () {
	         public void widgetSelected(SelectionEvent e) {
	        	 removeFromTable();
	        }
	      });
         
	      toolkit.paintBordersFor(client);
	      section.setText(title);
	      section.setClient(client);
	      section.setExpanded(true);
	
	      // Listener used to handle the section expansion
	      section.addExpansionListener(new ExpansionAdapter() {
	            public void expansionStateChanged(ExpansionEvent e) {
	                  // Lays the form out again so the rest of the page moves when the section
	                  // opens or closes.
	                  form.reflow(false);
	            }
	      });
	      GridData gd = new GridData(GridData.FILL_BOTH);
	
	      section.setLayoutData(gd);
	}

	// Check whether any "required" checkbox differs from its recorded state
	private boolean isRequiredParametersChanged() {
		boolean changed = false;
		for (int i = 0; i < paramTable.getItemCount(); i++) {
			boolean isChecked = paramTable.getItem(i).getChecked();
			if (lastCheckedState.containsKey(Integer.toString(i)) && 
				(isChecked != Boolean.parseBoolean(lastCheckedState.get(Integer.toString(i))))) {
				changed = true;
				break;
			}
		}
		
		return changed;
	}
	
    /**
     * Works out which metadata parameters belong on this page by excluding every name already used
     * by the events/arguments page or the style.
     */
    private void createAdditonalParametersList()
    {  
    	additionalParams.clear();
    	
    	// get the bean type
    	String beanType = beanTaskConfig.getBeanInfo().getBeanTypeStr();
    	
    	// get supported events/arguments
		TaskEventsArgumentsParametersPage eventPage = editor.getTaskEventsArgumentsParametersPage();
		// The events page's list of supported arguments is built here if that page has not built
		// it yet.
		if (!eventPage.isPageInitialized())
			eventPage.createSupportedArgsList(beanType);
		supportedEvtsArgs = eventPage.getSupportedArgNames();		
		
		// get mapped parameter from events/arguments
    	EventInfo[] events = beanTaskConfig.getEventInfoArray();
    	for (int  i=0; i < events.length; i++)
    	{
    		HashList<String, ArgumentInfo> args = events[i].getArgumentInfos();
    		for (int j=0; j < args.size(); j++)
    		{
    			ArgumentInfo argInfo = args.get(j);
    			if ("parameter".equals(argInfo.getSource()))
    				mappedParams.add(argInfo.getValue());
    		}            			
    	}			
    	
    	// get mapped parameter from style
    	StyleInfo styleInfo = beanTaskConfig.getBeanInfo().getStyleInfo(); 
    	if(styleInfo != null) {
    		// get default style name		
    		String styleName = styleInfo.getName();
    		// A style whose source is "parameter" names a parameter; that parameter's default
    		// value gives the real style name, and the parameter's own name is kept when the
    		// default is empty.
    		if ("parameter".equals(styleInfo.getSource())) {
    			mappedParams.add(styleInfo.getName());
    			
    			// We need to resolve parameter value
    			styleName = beanTaskConfig.getMetadata().getParameterMetadata(styleName).getDefaultValue();
    			if (StringUtils.isEmpty(styleName))	
    				styleName = styleInfo.getName();  // otherwise, no style name
    		}	
    		// get style parameters
    		HashList<String, ActualParameterInfo> actualParams = styleInfo.getActualParameters();
    		for (int i=0; i < actualParams.size(); i++) {
    			ActualParameterInfo actualInfo = actualParams.get(i);	
    			if ("parameter".equals(actualInfo.getSource()))
    				mappedParams.add(actualInfo.getValue());
    		}
    		
			// create supported parameters lists for style parameter page to handle parameters 	
    		editor.getTaskStyleParametersPage().createSupportedParametersList(styleName);
    	}

    	// get parameters from beanMetadata
		TaskMetadataImpl basicInfo = beanTaskConfig.getMetadata();
    	for (int i = 0; i < basicInfo.getParameterCount(); i++) {
    		TaskParameterMetadataImpl tpi = (TaskParameterMetadataImpl)basicInfo.getParameterMetadata(i);
    		// Clones are stored, so edits to the table change only these copies until
    		// saveConfigElement copies the values onto the metadata.
    		additionalParams.add(tpi.getName(), (TaskParameterMetadataImpl)tpi.clone());
    	}
    	
    	// process the parameters in the additional parameters list
    	for (int i = additionalParams.size()-1; i >= 0; i--) {
    		String paramName = additionalParams.getKey(i);
    		if (mappedParams.contains(paramName)) {
    			additionalParams.remove(i);
    		} else if (supportedEvtsArgs.contains(paramName)) {
    			additionalParams.remove(i);
    		}
    	}		
    }    
    
    /**
     * Adds one row per entry in additionalParams, so row i matches index i at fill time; an empty
     * description or default shows as "".
     */
    private void fillParametersTable()
    {
    	for (int i = 0; i < additionalParams.size(); i++) {
    		TaskParameterMetadataImpl tpi = additionalParams.get(i);
    		
    		TableItem item = new TableItem(paramTable, SWT.NONE);
    		
    		item.setChecked(tpi.isRequired());
    		item.setText(1, tpi.getName());
    		item.setText(2, (StringUtils.isNotEmpty(tpi.getDescription()) ? tpi.getDescription() : ""));
    		item.setText(3, (StringUtils.isNotEmpty(tpi.getDefaultValue()) ? tpi.getDefaultValue() : ""));
    		// record the state
    		lastCheckedState.add(Integer.toString(i), Boolean.toString(tpi.isRequired()));
    	}
    }        
    
    /**
     * Removes the selected row and records its name as deleted if it came from the metadata list;
     * names typed in by the user are not recorded.
     */
    private void removeFromTable() {
    	int index = paramTable.getSelectionIndex();
    	if (index >= 0) {
    		// remove the selected item from the table
    		String toRemoveParam = paramTable.getItem(index).getText(1).trim();
    		paramTable.remove(index);
    		// Moves lastIndex back one place, but never below -1.
    		lastIndex = Math.max(-1, lastIndex - 1);

			if (additionalParams.containsKey(toRemoveParam) && !deletedParams.contains(toRemoveParam))
    			deletedParams.add(toRemoveParam);
			
    		// select the previous parameter automatically; if none, do nothing
    		if (paramTable.getItemCount() > 0) 
    			paramTable.select(--index);
    		
    		// we will mark the page as dirty if something is changed
   			editor.setDirty(true);
    	}    	    
    }
    
    /**
     * Rebuilds deletedParams from scratch: every name in additionalParams that no row's name
     * column holds. Example: additionalParams a,b,c with rows a and c gives [b]; an empty table
     * gives [a,b,c].
     */
    private void updateDeletedParams() {
    	deletedParams.clear();
    	if (paramTable.getItemCount() == 0) {
	    	for (int i = 0; i < additionalParams.size(); i++)
	    		deletedParams.add(additionalParams.getKey(i));
    	} else {
       		ArrayList<String> paramlist = new ArrayList<String>();
        	for (int i = 0; i < paramTable.getItemCount(); i++) {
        		paramlist.add(paramTable.getItem(i).getText(1));
        	}
        	
        	// check if there is any parameter that is not in the table, consider it a deleted parameter;
        	for (int i = 0; i < additionalParams.size(); i++) {
        		String paramName = additionalParams.getKey(i);
        		if (!paramlist.contains(paramName))
        			deletedParams.add(paramName);
        	}
    	}		
    }
    
    
    // returns the parameters updated with the table contents
	private ArrayList<TaskParameterMetadataImpl> getUpdatedParameters() {		
		TaskParameterMetadataImpl tpi;
		// create deleted parameters list
		updateDeletedParams();
		
		// updates table with user's input
		ArrayList<TaskParameterMetadataImpl> paramlist = new ArrayList<TaskParameterMetadataImpl>();
		for (int i = 0; i < paramTable.getItemCount(); i++) {
			TableItem item = paramTable.getItem(i);
			String paramName= item.getText(1);
			
			if (paramName.equals("**ParameterName**"))
				continue;
			
			// skip invalid parameters
			if (!validateParameter(paramName, false)) 
				continue;
			
			if (deletedParams.contains(paramName))
				deletedParams.remove(paramName);  // we want to keep that parameter if it was previously deleted
			
			// update TaskParameterMetadataImpl object
			if (additionalParams.containsKey(paramName)) {
				// Names that came from the metadata reuse their cloned object, so fields left
				// unchanged keep their values; new names get a fresh object.
				tpi = additionalParams.get(paramName);
			} else {
				tpi = new TaskParameterMetadataImpl(paramName);
			}
			
			tpi.setRequired(item.getChecked());			
			// Description and default value are overwritten only when they differ from the text in
			// the cell; text that is present is trimmed, and an empty cell stores "".
			if (WebConfigUtils.isModified(tpi.getDescription(), item.getText(2))) {
				tpi.setDescription(StringUtils.isNotEmpty(item.getText(2)) ? item.getText(2).trim() : "");
			}
			if (WebConfigUtils.isModified(tpi.getDefaultValue(), item.getText(3))) {
				// The cast makes the call resolve to a setter that takes Object.
				tpi.setDefaultValue(StringUtils.isNotEmpty(item.getText(3)) ? (Object)item.getText(3).trim() : "" );
			}
			paramlist.add(tpi);
		}
		
		return paramlist;
    }
	
	private void showErrorDialog(String message) {
		// The dialog is opened on the workbench display's active shell.
		new ErrorDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), message).open();
	}
    
    /**
     * Runs the checks in a fixed order and returns false at the first failure: empty name,
     * duplicate in the table, supported event argument, exposed event argument, mapped name, style
     * parameter, exposed style parameter.
     */
    private boolean validateParameter(String paramName, boolean showErrorMessage) {
    	// validate the new parameter
    	 
		if (StringUtils.isEmpty(paramName)) {
			showErrorDialog(WebConfigPlugin.getResourceString("mstrWeb.6498"));
			return false;
		} 

		//check for duplicates 
        int counter = 0;
		// The row being checked matches itself once, so only a count above one means a duplicate.
		// Example: rows a,b,a give 2 for "a".
		for (int i = 0; i < paramTable.getItemCount(); i++) {
			if (paramName.equals(paramTable.getItem(i).getText(1))) 
				counter++;
		}
		
		if (counter > 1) {
			String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6499");
	    	// quoteReplacement keeps "$" or "\" in a parameter name from being read as regex group
	    	// syntax when it replaces the "##" marker.
	    	msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(paramName));	                    				
    		showErrorDialog(msgStr);
    		return false;
		}
		
		//check against the simple task editor for conficts with other areas
		//check against event page
		TaskEventsArgumentsParametersPage eventPage = editor.getTaskEventsArgumentsParametersPage();
        ArrayList<String> supportedArgs = editor.getTaskEventsArgumentsParametersPage().getSupportedArgNames();
        if (supportedArgs.contains(paramName)) {
        	if (showErrorMessage) {
        		String msgStr = WebConfigPlugin.getResourceString("mstrWeb.6500");
        		msgStr = msgStr.replaceFirst("##", java.util.regex.Matcher.quoteReplacement(paramName));
        		showErrorDialog(msgStr + "\n" + WebConfigPlugin.getResourceString("mstrWeb.6501"));
        	}
        	return false;  
        }
        
        // The exposed-arguments check runs only once the events page has been initialized.
        if (eventPage.isPageInitialized())
        {
            //check against exposed events/arguments
            HashList<String, String> exposedArgs = eventPage.getExposedArgs();
            if(exposedArgs.containsKey(paramName)) {
                if (showErrorMessage) {
                	showErrorDialog(paramName + " " + WebConfigPlugin.getResourceString("mstrWeb.6502") + "\n" + 
                				 WebConfigPlugin.getResourceString("mstrWeb.6501" ));
                }
                return false;
            }
        }
        
        //check against mapped all ready defined parameters
        if (mappedParams.contains(paramName)) {
        	if (showErrorMessage) {
        		showErrorDialog(paramName + " " + WebConfigPlugin.getResourceString("mstrWeb.6503") + "\n" + 
        					    WebConfigPlugin.getResourceString("mstrWeb.6501"));
        	}
            return false;
        }
        
        TaskStyleParametersPage stylePage = editor.getTaskStyleParametersPage();
        // Style conflicts are checked only once the style page has been initialized; the supported
        // list may be null, but the exposed list is used without a null check.
        if (stylePage.isPageInitialized()) {
            //check against style parameters
          	supportedArgs = stylePage.getSupportedParameters();
          	if (supportedArgs != null) {
          		if (supportedArgs.contains(paramName)) {
          			showErrorDialog(paramName + " " + WebConfigPlugin.getResourceString("mstrWeb.6504") + "\n" +
          						    WebConfigPlugin.getResourceString("mstrWeb.6501"));
          			return false;
          		}
          	}
          	
          	// check against exposed style parameters list;
          	supportedArgs = stylePage.getExposedParameters();
          	if (supportedArgs.contains(paramName)) {
          		showErrorDialog(paramName + " " + WebConfigPlugin.getResourceString("mstrWeb.6505") + "\n" + 
          						WebConfigPlugin.getResourceString("mstrWeb.6501"));
          		return false;
          	}
          }
          
    	return true;      
    }
	
	protected boolean isPageInitialized() {
		return isInitialized;
	}
	
	// remove the items that are in the additional parameters, but already defined previously in other page
	// go through the table to see if there is something conflict
	protected void removeConflitingEventParameters() {
		// Walks rows backwards so that removing a row does not shift rows still to be checked. It
		// matches against the values of the exposed map, whereas validateParameter tests its keys.
		for (int i = paramTable.getItemCount() - 1; i >= 0; i--) {
			String paramName = paramTable.getItem(i).getText(1);
			ArrayList<String> supportedArgs = editor.getTaskEventsArgumentsParametersPage().getSupportedArgNames();
			HashList<String, String> exposedArgs = editor.getTaskEventsArgumentsParametersPage().getExposedArgs();
			
			if (supportedArgs.contains(paramName) || exposedArgs.containsValue(paramName))
				paramTable.remove(i);
		}
		
		// After removals the first remaining row is selected.
		if (paramTable.getItemCount() > 0)
			paramTable.setSelection(0);
	}
		 
    
	@Override
	public String getHandle() {
		return null;
	}
  
	@Override
	public void updateElementGUI(String handle) {
	}

	@Override
	public void saveConfigElement() {
		// If the page was never built, its table holds nothing to save.
		if (!isInitialized)
			return; 
		
		// save the parameters to beanMetadata
		// NO delete
		TaskMetadataImpl basicInfo = beanTaskConfig.getMetadata();
		ArrayList<TaskParameterMetadataImpl> tpilist = getUpdatedParameters();
		for (int i = 0; i < tpilist.size(); i++) {
			TaskParameterMetadataImpl tpi = tpilist.get(i);
			// Parameters missing from the metadata are added as they are. For existing ones, only
			// the fields that differ are copied onto the object held in the metadata.
			TaskParameterMetadataImpl origTpi = (TaskParameterMetadataImpl)basicInfo.get(tpi.getName());
			if (origTpi == null) {
				basicInfo.addParameterMetadata(tpi);
				// Recording the new name in additionalParams makes later saves treat it as
				// existing, both in getUpdatedParameters and in updateDeletedParams.
				additionalParams.add(tpi.getName(), tpi);
			} else {
				if (origTpi.isRequired() != tpi.isRequired())
					origTpi.setRequired(tpi.isRequired());
				
				if (WebConfigUtils.isModified(tpi.getDescription(), origTpi.getDescription()))
					origTpi.setDescription(tpi.getDescription());
				
				if (WebConfigUtils.isModified(tpi.getDefaultValue(), origTpi.getDefaultValue()))
					origTpi.setDefaultValue((Object)tpi.getDefaultValue());
			}
		}
	}
}
