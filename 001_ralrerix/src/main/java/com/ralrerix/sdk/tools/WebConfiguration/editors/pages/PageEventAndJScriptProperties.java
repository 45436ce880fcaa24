/*
 * Builds a form-editor page that edits a page's event maps and JavaScript entries on cloned
 * working lists, and writes clones back to the page only in saveConfigElement. Selecting a table
 * row shows that item's fields. Before switching, updateCurrentEMap and updateCurrentJInfo copy
 * the shown fields into the previously shown item, and modify listeners are detached while fields
 * are filled from code. Add and edit buttons open wizards that receive this page, whose public add
 * and edit methods merge values into the working lists. Event rows are rebuilt sorted by the
 * leading number of their keys, with names resolved through the event handler catalog and the
 * target bean's web events and cached in two lookup lists.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.EventMapWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.JavaScriptWizard;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.EventMap;
import com.ralrerix.web.app.EventMapList;
import com.ralrerix.web.app.JavaScriptInfo;
import com.ralrerix.web.app.JavaScriptInfoList;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;
import com.ralrerix.web.beans.EventArgumentInfo;
import com.ralrerix.web.beans.EventArgumentInfoList;
import com.ralrerix.web.beans.EventHandlerInfo;
import com.ralrerix.web.beans.EventHandlersCatalog;
import com.ralrerix.web.beans.EventInfo;
import com.ralrerix.web.beans.EventInfoList;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebEventHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Displays Page event and javascript properties in an editor.
 * 
 */
public class PageEventAndJScriptProperties extends GenericFormPage {
    
    // Member Variables
    private Text eventMapID;
    /**
     * javascriptCode, baseBean, javascriptEvent and javascriptFeatureID are editable and carry
     * modifyListener; targetBean and eventMapID are read-only displays of the selected event map.
     */
    private Text javascriptCode;
    private Text targetBean;
    private Text baseBean;
    private Text javascriptEvent;
    private Text javascriptFeatureID;

    /**
     * Index 0 stands for root only and index 1 for not root only; updateCurrentEMap reads this
     * index back into the current event map.
     */
    protected CCombo eventRootOnlyCombo;
    
    protected CCombo javascriptNameCombo;

    Label javaScriptNameLabel;
    Label eventNameLabel;
    
    /**
     * Page being edited, taken from the editor input's tree object; this class writes to it only
     * in saveConfigElement.
     */
    private PageInfo page;
    
    /**
     * Working copy of the page's event maps, cloned in the constructor; the buttons and the add
     * and edit methods change only this copy until save.
     */
    private EventMapList eMapList;

    private JavaScriptInfoList jScriptList;
    /**
     * Items whose fields are currently shown; null when nothing is shown, which makes
     * updateCurrentJInfo and updateCurrentEMap do nothing.
     */
    private JavaScriptInfo currentJInfo;
    private EventMap currentEMap;
    
    private FormEditorInput input;
    
    private SimplePageEditor editor;
    
    protected Table jScriptTable;

    protected Table eventTable;
    
    protected Table argsTable;
 
    private PageGuiModifyListener modifyListener;
    
    /**
     * Same object as this; kept so the anonymous listeners can hand the page to the wizards, since
     * this inside them is the listener.
     */
    private PageEventAndJScriptProperties eventsPage;
    
    /**
     * Event handler catalog, set in createFormContent; getEventName returns an empty name while it
     * is null.
     */
    private EventHandlersCatalog _catalog;
    
    /**
     * Event handler of an instance of the selected map's target bean, or null when the bean is not
     * found.
     */
    private WebEventHandler _currentEventMapTargetBeanEventHandler;
    
    /**
     * Argument infos of the matched catalog event, keyed by event map key; filled by getEventName
     * and read by getEventArgumentName for the first column of argsTable.
     */
    private HashList<String, EventArgumentInfoList> mapFromEventList;
    
    /**
     * Arguments of the target bean's web event whose ID equals the map ID, keyed by argument ID;
     * rebuilt by updateEventMapGUI and read by getEventNameFromBean.
     */
    private HashList<Integer, WebEvent.Argument> mapToArgumentList;
    
    private EventMapIdComparator evtMapIdComparator;

    /**
     * Sorted clone made by each refresh; its order matches the event table's rows, so a key's
     * index in it is that key's row index.
     */
    private EventMapList sortedEMapList;

    /**
     * Orders keys by the numeric part in front of "::".
     */
    private class EventMapIdComparator implements Comparator<Object> {
        /**
         * Cuts each key at the first "::" and compares the rest as trimmed integers, so "10::2"
         * against "3::5" gives 10 - 3 = 7 and 3 sorts before 10, unlike a text sort. Both values
         * must be Strings with an integer before any "::"; a pair that is not two Strings compares
         * as equal.
         */
        public int compare(Object left, Object right) {
           int retVal = 0; 
           
           if(left instanceof String && right instanceof String) {
               String leftStr = (String)left;
               
               if(leftStr.contains("::"))
                   leftStr = leftStr.substring(0, leftStr.indexOf("::"));
               
               String rightStr = (String)right;
               
               if(rightStr.contains("::"))
              	 	rightStr = rightStr.substring(0, rightStr.indexOf("::"));
               
              	 int num1 = Integer.parseInt(leftStr.trim());
              	 int num2 = Integer.parseInt(rightStr.trim());
              	 
              	 // The sign of the difference gives the order; equal leading numbers give 0
              	 // whatever follows "::".
              	 retVal = num1 - num2;
           }
           
           return retVal;
       }
   }

    
    /**
     * Constructor: creates the page for the given editor
     * @param editor
     */
    public PageEventAndJScriptProperties(FormEditor editor){
        // Registers the page under the id "event" with a localized tab title.
        super(editor, "event", WebConfigPlugin.getResourceString("mstrWeb.4294")); //$NON-NLS-1$
        
        this.editor = (SimplePageEditor)editor;
        
        input = (FormEditorInput)(getEditor().getEditorInput());
        
        // Admin pages and regular pages arrive as different tree object types, so the cast depends
        // on isAdminPage.
        if (this.editor.isAdminPage()) {
            page = ((AdminPageTreeObject)input.getMstrObject()).getPage();
        }else {
            page = ((PageTreeObject)input.getMstrObject()).getPage();
        }
        // Cloning gives the page working copies; the page's own lists are replaced only in
        // saveConfigElement.
        eMapList = (EventMapList)page.getEventMapList().clone();
        jScriptList = (JavaScriptInfoList)page.getJavaScripts().clone();

        // One listener shared by every editable field and the root-only combo; the update methods
        // detach it while they fill fields.
        modifyListener = new PageGuiModifyListener(this.editor);
        eventsPage = this;
        
        mapToArgumentList = new HashList<Integer, WebEvent.Argument> ();
        mapFromEventList = new HashList<String,EventArgumentInfoList>();
        evtMapIdComparator = new EventMapIdComparator();

    }
    
    /**
     * This is called by the super's createPartControl to put controls on the
     * screen. This builds the GUI.
     */
    protected void createFormContent(IManagedForm managedForm){
        ScrolledForm form = managedForm.getForm();

        // Must be set before fillEventMapTable below, because getEventName needs the catalog to
        // label rows.
        _catalog = WebConfigCatalog.getCatalog().getEventHandlerFactory();
        
        FormToolkit toolkit = managedForm.getToolkit();

        form.setText(WebConfigPlugin.getResourceString("mstrWeb.4295")); //$NON-NLS-1$
        form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg")); //$NON-NLS-1$

        GridLayout layout = new GridLayout();
        // A single column stacks the intro label and the two sections vertically.
        layout.numColumns = 1;
        
        form.getBody().setLayout(layout);

        FormGuiToolkit.createLabel(toolkit, form.getBody(), WebConfigPlugin.getResourceString("mstrWeb.4296"), //$NON-NLS-1$
                1, 2, 7);

        //Create section for Event properties page
        createEventSection(form, toolkit, WebConfigPlugin.getResourceString("mstrWeb.4297")); //$NON-NLS-1$
        
        // Filled only after the section exists, because refreshing and selecting write into
        // eventTable, argsTable and the text fields.
        fillEventMapTable();

        //Create section for JavaScript properties page
        createJavaScriptSection(form, toolkit,
                WebConfigPlugin.getResourceString("mstrWeb.4298")); //$NON-NLS-1$
        
        fillJScriptListTable();

        // Reflows so the scrolled form lays out the sections now filled.
        form.reflow(true);

    }
    
    /**
     * Create events section
     * 
     * @param form
     * @param toolkit
     * @param title
     */
    private void createEventSection(final ScrolledForm form, FormToolkit toolkit,
                                    String title){
        // Builds a group with the event map list, target bean, map ID and root-only fields, an
        // argument table, and add, delete and edit buttons.
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);
        
        ///Create property composite to hold the rows of properties
        Composite eventComposite = FormGuiToolkit.createComposite(toolkit, section, 4, 15, 5);
        
        Group client = new Group(eventComposite, SWT.NONE);
        client.setText(WebConfigPlugin.getResourceString("mstrWeb.6395")); //$NON-NLS-1$
        FormGuiToolkit.initLayoutAndData(client, 3);

        // Create the Event properties.
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4299"), //$NON-NLS-1$ 
                4);
        
        eventTable = 
            FormGuiToolkit.createTable(toolkit, client, SWT.BORDER | SWT.V_SCROLL, 
                    false, false, 1, 4, 10, 175, 170);

        FormGuiToolkit.createTableColumn(eventTable, "", 175); //$NON-NLS-1$
        
        // Selecting a row shows that row's EventMap, which is stored as the item's data.
        eventTable.addSelectionListener(new MyEventMapSelectionAdapter());
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4302"), //$NON-NLS-1$ 
                1, 1, 20, 100);

        
        targetBean = FormGuiToolkit.createTextWithBorder(toolkit, client, "", 1, 1, 20, 120);  //$NON-NLS-1$
        
        // Target bean and map ID are shown read-only; they change only through the wizard.
        targetBean.setEditable(false);
       
        
      
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4301"), //$NON-NLS-1$
                1, 1, 20, 100);
        
        
        eventMapID = FormGuiToolkit.createTextWithBorder(toolkit, client, "", 1, 1, 20, 120);  //$NON-NLS-1$ 
        eventMapID.setSize(2,eventMapID.getSize().y);
        eventMapID.setEditable(false);
        
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.6396"), //$NON-NLS-1$
                1 , 1 , 20, 100);

        eventRootOnlyCombo = FormGuiToolkit.createComboWithBorder(toolkit, client, 1, 1, 20, 120);
        
        eventRootOnlyCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6397")); //$NON-NLS-1$
        
        eventRootOnlyCombo.add(WebConfigPlugin.getResourceString("mstrWeb.6398")); //$NON-NLS-1$
        
        // Root only is preselected until a map is shown.
        eventRootOnlyCombo.select(0);
        
        eventRootOnlyCombo.addModifyListener(modifyListener);
        
        // Two columns: the map's argument ID with its catalog name, and the mapped ID with the
        // target bean's argument name.
        argsTable = FormGuiToolkit.createTable(client, SWT.FULL_SELECTION | SWT.BORDER |
                                                SWT.V_SCROLL, true, true, 2, 1, 10, 265, 80);
        FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.6399"), 140); //$NON-NLS-1$
        FormGuiToolkit.createTableColumn(argsTable, WebConfigPlugin.getResourceString("mstrWeb.6400"), 140); //$NON-NLS-1$
        
       // Create the button panel.
        Composite composite = FormGuiToolkit.createComposite(toolkit, client, 4, 16, 5);
        GridData gd = new GridData();
        gd.horizontalSpan = 4;
        gd.verticalSpan = 1;
        composite.setLayoutData(gd);

        Button add = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin
                .getResourceString("mstrWeb.6401"), 1, 1, 7, 60); //$NON-NLS-1$
        add.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                // Passes null as the map to edit, the same wizard the edit button opens with the
                // selected map.
                EventMapWizard wizard = new EventMapWizard(eventsPage, null);
                CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), 
                                                                      wizard);
                                   dialog.open();
                
            }
        });

        Button del = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin
                .getResourceString("mstrWeb.629"), 1, 1, 7, 50); //$NON-NLS-1$
        del.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                if(eventTable.getSelectionCount() == 0) {return;}
                // Stops when no row is selected. The map is removed from the working list by key,
                // then its row is removed.
                EventMap eMap = (EventMap)(eventTable.getSelection()[0].getData());
                eMapList.remove(eMap.getKey());
                int index = eventTable.indexOf(eventTable.getSelection()[0]);                
                eventTable.remove(index);
                // The first remaining row is selected and shown; with no rows left the fields are
                // cleared and currentEMap becomes null, so later updates skip it.
                if(eventTable.getItemCount() > 0){
                    eventTable.select(0);
                    updateEventMapGUI((EventMap)(eventTable.getSelection()[0].getData()));                    
                }
                else{
                    clearEventMapGuiData();                    
                }
                editor.setDirty(true);
                
            }
        });        

        
        Button edit = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin
                .getResourceString("mstrWeb.6402"), 1, 1, 7, 60); //$NON-NLS-1$
        edit.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                
                EventMap evtMapToEdit = null; 
                if(eventTable.getSelectionCount() == 0) {return;}

                evtMapToEdit = (EventMap)(eventTable.getSelection()[0].getData());
                
                // Pushes the combo's root-only choice into the shown map before the wizard reads
                // it.
                updateCurrentEMap();
                EventMapWizard wizard = new EventMapWizard(eventsPage, evtMapToEdit);
                CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), 
                                                                      wizard);
                                   dialog.open();                
            }
        });


        
        toolkit.adapt(client);
        
        toolkit.paintBordersFor(eventComposite);

        section.setClient(eventComposite);
    }
    
    /**
     * Create JavaScript section
     * 
     * @param form
     * @param toolkit
     * @param title
     */
    private void createJavaScriptSection(final ScrolledForm form, FormToolkit toolkit,
                                    String title){
        // Same layout for JavaScript entries: a name list, four editable fields, and add and
        // delete buttons.
        Section section = FormGuiToolkit.createSection(toolkit, form.getBody(), form, title);

        ///Create property composite to hold the rows of properties
        Composite scriptComposite = FormGuiToolkit.createComposite(toolkit, section, 3, 15, 5);

        Group client = new Group(scriptComposite, SWT.NONE);
        client.setText(WebConfigPlugin.getResourceString("mstrWeb.4298")); //$NON-NLS-1$

        FormGuiToolkit.initLayoutAndData(client, 3);

       // Create the JavaScript properties.
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4304"), //$NON-NLS-1$
                3);
        
        jScriptTable = 
            FormGuiToolkit.createTable(toolkit, client, SWT.BORDER | SWT.V_SCROLL,
           		 false, false, 1, 4, 16, 100, 100);
        
        FormGuiToolkit.createTableColumn(jScriptTable, "", 80); //$NON-NLS-1$
        
        jScriptTable.addSelectionListener(new MyJSSelectionAdapter());

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4198"), //$NON-NLS-1$
                1, 1, 20, 100);
        
        baseBean = FormGuiToolkit.createTextWithBorder(toolkit,client, "", 1, 1, 20, 120); //$NON-NLS-1$
        baseBean.addModifyListener(modifyListener);

        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4305"), //$NON-NLS-1$
                1, 1, 20, 100);
        
        javascriptEvent = FormGuiToolkit.createTextWithBorder(toolkit,client, "", 1, 1, 20, 120); //$NON-NLS-1$
        javascriptEvent.addModifyListener(modifyListener);
        
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4306"), //$NON-NLS-1$ 
                1, 1, 20, 100);

        javascriptFeatureID = FormGuiToolkit.createTextWithBorder(toolkit,client, "", 1, 1, 20, 120); //$NON-NLS-1$
        
        javascriptFeatureID.addModifyListener(modifyListener);
        
      
        FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4307"), //$NON-NLS-1$
                1, 1, 20, 100);

        javascriptCode = FormGuiToolkit.createTextWithBorder(toolkit,client, "", //$NON-NLS-1$
        	1, 1, 20, 120);
        
        javascriptCode.addModifyListener(modifyListener);
        // Create the button panel.
        Composite composite = FormGuiToolkit.createComposite(toolkit, client, 3, 16, 5);
        GridData gd = new GridData();
        gd.horizontalSpan = 3;
        gd.verticalSpan = 1;
        composite.setLayoutData(gd);

        Button add = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin
                .getResourceString("mstrWeb.4286"), 1, 1, 7, 60); //$NON-NLS-1$
        add.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
            	JavaScriptWizard wizard = new JavaScriptWizard(eventsPage);
                CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), 
                                                                      wizard);
                                   dialog.open();
                
            }
        });

        Button del = FormGuiToolkit.createButton(toolkit, composite, WebConfigPlugin
                .getResourceString("mstrWeb.629"), 1, 1, 7, 50); //$NON-NLS-1$
        del.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
            	if(jScriptTable.getSelectionCount() == 0) {return;}
            	// JavaScript rows carry no data, so the entry is found by the row's name text.
            	JavaScriptInfo jInfo = jScriptList.getJavaScriptInfo(jScriptTable.getSelection()[0].getText());
            	jScriptList.remove(jInfo.getName());
            	int index = jScriptTable.indexOf(jScriptTable.getSelection()[0]);
            	jScriptTable.remove(index);
                // Same reselection as the event list: the first remaining row, or cleared fields
                // and a null currentJInfo when the list is empty.
                if(jScriptTable.getItemCount() > 0){
                	jScriptTable.select(0);
                	updateJavaScriptGUI(jScriptTable.getSelection()[0].getText(0));
                }
                else{
                    clearJScriptGuiData();                    
                }              
                editor.setDirty(true);
            }
        });
        
        toolkit.adapt(client);
        toolkit.paintBordersFor(scriptComposite);

        section.setClient(scriptComposite);

    }
    

    /**
     * Looks up the name of argId in the catalog arguments cached for the map key, returning an
     * empty string when nothing is cached or the ID is unknown. It depends on getEventName having
     * run for that key since the cache was last cleared.
     */
    private String getEventArgumentName(String eventMapKey, int argId) {
    	
    	String eventName = "";
    	
    	if(mapFromEventList != null) {
        	
    		EventArgumentInfoList argList = mapFromEventList.get(eventMapKey);
    		
    		if(argList != null) {
    			EventArgumentInfo eMapArg = argList.getArgument(argId);
    		
    			if(eMapArg != null) {
    				eventName = eMapArg.getName();
    			}
    		}
       	}
    	return eventName;
    }
    
    /**
     * Returns the name of the target bean's event argument with this ID, or an empty string; the
     * list reflects whichever map updateEventMapGUI last showed.
     */
    private String getEventNameFromBean(int eventId) {
    	
    	String eventName = "";

    	WebEvent.Argument arg = mapToArgumentList.get(Integer.valueOf(eventId));
    	
    	if(arg != null) {
    		eventName = arg.getName();
    	}
    	
    	return eventName;
    }

    /**
     * Finds the catalog event matching the map's event ID and caches its argument list under the
     * map key. Root-only maps look only in catalog handler 3. Other maps scan the handlers in
     * order and stop at the first whose event with that ID declares every argument ID the map
     * uses; for example a map with arguments 1 and 4 skips a handler whose event declares only 1.
     */
    private String getEventName(EventMap eMap) {
    	EventInfo eventInfo = null;
    	
    	EventHandlerInfo eventHandlerInfo = null;
    	
    	EventInfoList eventInfoList = null;
    	
    	// Without the catalog no name can be resolved.
    	if(_catalog == null) {
    		return "";
    	}
    		
    	if(eMap.isRootOnly())	{    	
    		eventHandlerInfo = _catalog.getEventHandler(3);
	    	
    		eventInfoList = eventHandlerInfo.getEventsList();
    		
	    	eventInfo = eventInfoList.getEvent(eMap.getEventId());
	    	
	    	// containsKey keeps the first cached list for a key until refreshEventMapTable clears
	    	// the cache.
	    	if(eventInfo != null && !mapFromEventList.containsKey((String)eMap.getKey())) {
	    		mapFromEventList.add((String)eMap.getKey(), eventInfo.getArguments());
	    	}
    	
		} else {
			for(int i=0; i < _catalog.size(); i++ ) {
				eventHandlerInfo = _catalog.get(i);
				eventInfoList = eventHandlerInfo.getEventsList();
				
				eventInfo = eventInfoList.getEvent(eMap.getEventId());
				
				if(eventInfo != null) {
					
					//  Verify if all the arguments exist for this event ID with the specific event map
					boolean argumentPresent = true;
					
					EventArgumentInfoList argList = eventInfo.getArguments();
					 
					AbstractConfigurationElement.FilteredList eMapArgList = eMap.getArguments();
					
					for(int ind=0; ind<eMapArgList.size(); ind++) {
						
						EventMap.EventMapArgument eMapArg = (EventMap.EventMapArgument)eMapArgList.get(ind);
						
						if(argList.getArgument(eMapArg.getID()) == null) {
							argumentPresent = false;
							break;
						}
					}
					
					if(argumentPresent) {
						if(!mapFromEventList.containsKey((String)eMap.getKey())) {
				    		mapFromEventList.add((String)eMap.getKey(), eventInfo.getArguments());
				    	}
						
						break;
					}
					
				}
			}
		}
    	
    	return (eventInfo != null ? eventInfo.getName() : "");
    }
    
    
    /**
     * Rebuilds all event rows in ascending order of each key's leading number, clearing the
     * argument cache first so getEventName refills it for each map. An empty working list returns
     * at once and leaves the table and cache as they are.
     */
    private void refreshEventMapTable() {
        if(eMapList.size() <= 0) {
            return;
        }

        EventMap eMap = null;
        
        TableItem item;
        
        mapFromEventList.clear();
        
        eventTable.removeAll();

        // Sorting works on a clone; each row's map is then fetched from eMapList by key.
        sortedEMapList = (EventMapList)eMapList.clone();
        
        sortedEMapList.sort(evtMapIdComparator);
        
        for(int i=0; i < sortedEMapList.size(); i++){

            // The row's data is taken from eMapList by key, so it is the working list's object
            // whatever the clone holds, and edits through a row reach what save writes back.
            eMap = (EventMap)eMapList.get(sortedEMapList.get(i).getKey());
            
            item = new TableItem(eventTable, SWT.NONE);
            
            // The label is the event ID with its name, for example event 12 named X shows as "12
            // (X)", or "12 ()" when no name is resolved.
            String eventInfo = Integer.toString(eMap.getEventId()) + " (" + 
            				getEventName(eMap) + ")";

            
            item.setText(eventInfo);
                        
            item.setData(eMap);        	
        }
    }

    /**
     * Rebuilds the rows, then selects and shows the first one.
     */
    private void fillEventMapTable() {
        refreshEventMapTable();
        
        if(eventTable.getItemCount() > 0) {
            eventTable.select(0);
            updateEventMapGUI((EventMap)eventTable.getItem(0).getData());
        }
        
    }
    
    /**
     * Adds one row per entry in list order without sorting, then selects and shows the first.
     */
    private void fillJScriptListTable(){
    	
    	if(jScriptList.size() <= 0) {
            return;
        }
    	JavaScriptInfo jInfo = null;
    	for(int i=0; i<jScriptList.size(); i++){
    		jInfo = (JavaScriptInfo)jScriptList.get(i);
    		
            TableItem item = new TableItem(jScriptTable, SWT.NONE);
            
            item.setText(jInfo.getName());
    	}
    	if(jScriptTable.getItemCount() > 0) {
    		jScriptTable.select(0);
    		updateJavaScriptGUI(jScriptTable.getItem(0).getText(0));
    	}
    }
    
    /**
     * Switches the JavaScript fields to the named entry. Listeners are detached first so the
     * setText calls don't reach the modify listener, and updateCurrentJInfo saves the fields into
     * the previously shown entry before currentJInfo changes. An unknown name sets currentJInfo to
     * null and leaves the field texts unchanged.
     */
    public void  updateJavaScriptGUI(String jScriptName) {
    	
    	// Remove the modify listeners
    	javascriptCode.removeModifyListener(modifyListener);
		javascriptEvent.removeModifyListener(modifyListener);
		javascriptFeatureID.removeModifyListener(modifyListener);
		baseBean.removeModifyListener(modifyListener);
		
		updateCurrentJInfo();
		
        JavaScriptInfo jInfo = jScriptList.getJavaScriptInfo(jScriptName);
        
        currentJInfo = jInfo;
        
        if(jInfo != null){
            // Null properties show as empty text.
            javascriptEvent.setText((jInfo.getEvent() != null ? jInfo.getEvent() : ""));
            javascriptCode.setText((jInfo.getJavaScriptCode() != null ? jInfo.getJavaScriptCode() : "")); 
            javascriptFeatureID.setText((jInfo.getFeature() != null ? jInfo.getFeature() :"")); 
            baseBean.setText((jInfo.getBaseBean() != null ? jInfo.getBaseBean() : ""));
        }
        
        // Add the modify listeners
        javascriptCode.addModifyListener(modifyListener);
        javascriptEvent.addModifyListener(modifyListener);
        javascriptFeatureID.addModifyListener(modifyListener);
        baseBean.addModifyListener(modifyListener);
    }
    
    /**
     * Resolves a dotted bean path by walking child bean lists: for "a.b.c" it finds a in the list,
     * b among a's children and c among b's children, and returns c. Any missing segment gives
     * null. A name with no dot, or whose first dot is at index 0, is looked up whole.
     */
    public WebBeanInfo getWebBeanInfo(WebBeanInfoList beanInfoList, String fullyQualifiedBeanName) {
    	
    	WebBeanInfo wbInfo = null;
    	
    	if(beanInfoList == null || fullyQualifiedBeanName == null) {
    		return null;
    	}
   		if(fullyQualifiedBeanName.indexOf(".") > 0) {
   			StringTokenizer tokens = new StringTokenizer(fullyQualifiedBeanName, ".");    			
   			
   			while(tokens.hasMoreTokens()) {

   				wbInfo = beanInfoList.getWebBeanInfo(tokens.nextToken());
   				
   				if(wbInfo == null) {
   					return null;
   				}
   				
   				// Descends so the next segment is searched among this bean's children.
   				beanInfoList = wbInfo.getChildrenBeans();
   				
   			}
   			
    	} else {
    		 wbInfo = beanInfoList.getWebBeanInfo(fullyQualifiedBeanName);
    	}

   		return wbInfo;
    }
    
    /**
     * Shows the given map. The combo listener is detached and the previous map receives the
     * combo's root-only state. The target bean is then resolved, first as a dotted path and then
     * through searchWebBeanInfo, and mapToArgumentList is rebuilt from that bean's web event for
     * the map ID.
     */
    public void updateEventMapGUI(EventMap eMap) {
    	WebBeanInfo wbInfo = null;

    	eventRootOnlyCombo.removeModifyListener(modifyListener);
    	
    	updateCurrentEMap();
    	
    	currentEMap = eMap;
        
    	String targetBeanName = (eMap.getTarget() != null ? eMap.getTarget() : ""); 
    	
    	wbInfo = getWebBeanInfo(page.getWebBeanInfoList(), targetBeanName);
    	
    	if(wbInfo == null) {
    		 wbInfo = page.getWebBeanInfoList().searchWebBeanInfo(targetBeanName);
    	}
    	
    	// Reset before the lookup so a bean that is not found leaves no arguments from the
    	// previous map.
    	_currentEventMapTargetBeanEventHandler = null;
    	
    	mapToArgumentList.clear();
    	
    	if(wbInfo != null) {
    		
    		// A bean instance is created to reach its event handler; the web event whose ID is the
    		// map ID supplies the argument names.
    		_currentEventMapTargetBeanEventHandler = wbInfo.createBeanInstance().getWebEventHandler(); 

    		if(_currentEventMapTargetBeanEventHandler.getWebEvent(eMap.getMapId()) != null) {
    		
    			Enumeration enumArgs = _currentEventMapTargetBeanEventHandler.getWebEvent(eMap.getMapId()).getArguments();
    			
    			while(enumArgs.hasMoreElements()) {
    				WebEvent.Argument arg = (WebEvent.Argument)enumArgs.nextElement() ;
    				
    				mapToArgumentList.add(arg.getID(), arg);
    			}
    		}
    	}
    	
		if(eMap != null){
			
	        eventMapID.setText(Integer.toString(eMap.getMapId()));

	        targetBean.setText(targetBeanName);	
			
			//  0 for root only, 1 otherwise
			eventRootOnlyCombo.select(eMap.isRootOnly() ? 0 : 1);
			
			// Runs after mapToArgumentList is rebuilt, since the second column reads it.
			updateEventIDTable(eMap);
		}

		eventRootOnlyCombo.addModifyListener(modifyListener);
		
    }
    
    /**
     * Lists the map's arguments sorted with the same comparator as the map keys; if cloning fails
     * the unsorted original list is used so the rows still appear. For argument ID 2 mapped to 5
     * the row shows "2 ( name )" and "5 ( name )", with a name left empty when it is not found.
     */
    public void updateEventIDTable(EventMap eMap){

    	argsTable.removeAll();

		// Get the args for this map
        HashList args = null;
        
        try {
			// Sorts a clone rather than the map's own argument list.
			args = (HashList)eMap.getArguments().getElements().clone();
	        args.sort(evtMapIdComparator);
		} catch (CloneNotSupportedException e) {
			args = eMap.getArguments().getElements();
			e.printStackTrace();
		}

	    for(int i=0; i<args.size(); i++){
    	
	    	EventMap.EventMapArgument _argument = (EventMap.EventMapArgument)args.get(i);
		
	        TableItem item = new TableItem(argsTable, SWT.NONE);
	        
            item.setText(new String [] {Integer.toString(_argument.getID()) + " ( " + 
            								  getEventArgumentName((String)eMap.getKey(), _argument.getID())+" )",
                						Integer.toString(_argument.getMapID()) + " ( " +
                											getEventNameFromBean(_argument.getMapID()) + " )"});        
        }           
    }
    
    public JavaScriptInfoList getJavaScriptInfoList(){    	
    	
    	return jScriptList;
    }
    
    public EventMapList getEventMapList() {
    	return eMapList;
    }
    
    public PageInfo getPage() {
    	return page;
    }
    
    /**
     * Builds an entry from the given values, stores it under its name, appends a row, selects and
     * shows it, and marks the editor dirty.
     */
    public void addNewJavaScriptInfo(String name, String event, String code, String bean, String feature){
    	
    	JavaScriptInfo newJInfo = new JavaScriptInfo(name);
    	
    	newJInfo.setEvent(event);
    	newJInfo.setJavaScriptCode(code);
    	newJInfo.setBaseBean(bean);
    	newJInfo.setFeature(feature);
    	
    	jScriptList.put(newJInfo.getName(), newJInfo);
        
        TableItem item = new TableItem(jScriptTable, SWT.NONE);
        
        item.setText(newJInfo.getName());

        // Select the new one
        jScriptTable.select(jScriptTable.indexOf(item)); 
        // we still want to update our gui.
        
        updateJavaScriptGUI(jScriptTable.getSelection()[0].getText(0));        
        
        editor.setDirty(true);

    }
    
    /**
     * Adds a map built from the inputs, where each argsList element is an Integer[] of {argument
     * ID, map ID}. If eMapList, after restore is called for the key, holds a map with the same
     * key, that map takes the new arguments; otherwise the new map is put. The table is then
     * rebuilt and the map selected and shown.
     */
    public void addNewEventMap(int eventId, int mapId, String target, boolean rootOnly, 
    							ArrayList argsList){
        
        //  Create the new EventMap structure based on the user inputs
    	EventMap _eMap = new EventMap(eventId, mapId, target);
    	
    	TableItem item = new TableItem(eventTable, SWT.NONE);
    	
    	// rootOnly is applied only when true, so merging never clears an existing map's root-only
    	// flag.
    	if(rootOnly)	{
    		_eMap.setRootOnly(rootOnly);
    	}
    	
    	for(int i=0; i<argsList.size();i++){
    		EventMap.EventMapArgument _arg = new EventMap.EventMapArgument();
    		_arg.setID(((Integer[])(argsList.get(i)))[0]);
    		_arg.setMapID(((Integer[])(argsList.get(i)))[1]);
    		
    		_eMap.addEventMapArgument(_arg);
    		
    	}
    	
		//  Restore the old event map
		eMapList.restore(_eMap.getKey());
		
		EventMap orgEvtMap = null;

		orgEvtMap = (EventMap)eMapList.get(_eMap.getKey());
		
		if(orgEvtMap != null) {

			// Replace all the arguments
			AbstractConfigurationElement.FilteredList orgEvtMapArgList = orgEvtMap.getArguments();
			AbstractConfigurationElement.FilteredList _eMapArgList = _eMap.getArguments();
			
			// Deletes backward from the last index, so if delete shrinks the list the indices
			// still to visit stay valid.
			for(int i=orgEvtMapArgList.size() - 1 ; i >=0; i--) {
				orgEvtMap.delete(orgEvtMapArgList.get(i).getKey());
			}
			
			for(int i=0; i<_eMapArgList.size(); i++) {
				EventMap.EventMapArgument _eMapArg = (EventMap.EventMapArgument)_eMapArgList.get(i);
				
				String key = (String)_eMapArg.getKey();

				// Each new argument key is restored and looked up; an existing argument takes the
				// new map ID and a missing one is added from the new map.
				orgEvtMap.restore(key);
				
				EventMap.EventMapArgument orgEvtMapArg = (EventMap.EventMapArgument)orgEvtMap.getElement(key);
				
				if(orgEvtMapArg != null) {
					if(orgEvtMapArg.getMapID() != _eMapArg.getMapID()) {
						orgEvtMapArg.setMapID(_eMapArg.getMapID());
					}
				} else {
					orgEvtMap.addEventMapArgument(_eMapArg);
				}
			}
			
			if(rootOnly) {
				orgEvtMap.setRootOnly(rootOnly);				
			}
			
	        item.setText(Integer.toString(orgEvtMap.getEventId()) + " (" + 
		    				getEventName(orgEvtMap) + ")");
	        item.setData(orgEvtMap);
		} else {
        	eMapList.put(_eMap.getKey(), _eMap);		
        	item.setText(Integer.toString(_eMap.getEventId()) + " (" + 
    				getEventName(_eMap) + ")");
        	item.setData(_eMap);
		}
		
        // Rebuilds every row from the sorted list, replacing the item created above.
        refreshEventMapTable();
        
        int index;
        
        // Index in the sorted key list; -1 leaves no row selected after the rebuild.
        index = sortedEMapList.getList().indexOf(_eMap.getKey());
        
        // The table was rebuilt, so select by position in the sorted list
        if(index != -1)
        		eventTable.select(index);
        // Shows the merged map when one existed, so the fields reflect the object kept in
        // eMapList.
        updateEventMapGUI(orgEvtMap != null ? orgEvtMap : _eMap);
        
        editor.setDirty(true);

    }
    
    /**
     * Replaces the selected row's map with one built from the inputs; a row must be selected. When
     * the key changes, the old key is removed and the new key is either put as a new map or merged
     * into the map already stored under it; when the key is unchanged, the old map is updated in
     * place. The table is then rebuilt and the edited key reselected.
     */
    public void editExistingEventMap(EventMap oldEventMap, int eventId, int mapId, String target, boolean rootOnly, 
			ArrayList<Integer[]> argsList){
    	
    	EventMap _eMap = new EventMap(eventId, mapId, target);
    	
    	// Cleared so the updateCurrentEMap call inside updateEventMapGUI does not write the
    	// combo's old root-only choice over the values just entered.
    	currentEMap = null;
        
    	if(rootOnly)	{
    		_eMap.setRootOnly(rootOnly);
    	}
    	
    	for(int i=0; i<argsList.size();i++){
    		EventMap.EventMapArgument _arg = new EventMap.EventMapArgument();
    		_arg.setID(argsList.get(i)[0]);
    		_arg.setMapID(argsList.get(i)[1]);
    		
    		_eMap.addEventMapArgument(_arg);
    	}
    	
    	
    	// The replacement row goes back at the selected row's position.
    	int index = eventTable.indexOf(eventTable.getSelection()[0]);

    	eventTable.remove(index);
    	
        TableItem item = new TableItem(eventTable, SWT.NONE, index);

        // Check if the key has been changed
        if(!((String)oldEventMap.getKey()).equals((String)_eMap.getKey())) {
        	//  Restore the old event map
			eMapList.remove(oldEventMap.getKey());
			// After the old key is removed, the new key is restored and looked up to choose
			// between inserting the new map and merging into one that already has this key.
			eMapList.restore(_eMap.getKey());
        	
        	if(eMapList.get(_eMap.getKey()) == null) {
        	
	        	eMapList.put(_eMap.getKey(), _eMap);
	        	
	        	item.setText(Integer.toString(_eMap.getEventId()) + " (" + 
	    				getEventName(_eMap) + ")");
	        	item.setData(_eMap);
	        	
	        	updateEventMapGUI(_eMap);	        	
        	} else {
        		
        		oldEventMap = (EventMap)eMapList.get(_eMap.getKey());

        		// Here root-only is copied in both directions, unlike addNewEventMap, which only
        		// sets it.
        		if(oldEventMap.isRootOnly() != _eMap.isRootOnly()) {
        			oldEventMap.setRootOnly(_eMap.isRootOnly());
        		}
        		
        		// Replace all the arguments
				AbstractConfigurationElement.FilteredList currentEvtMapArgList = oldEventMap.getArguments();
				AbstractConfigurationElement.FilteredList _eMapArgList = _eMap.getArguments();
				
				for(int i=currentEvtMapArgList.size() - 1 ; i >=0; i--) {
					oldEventMap.delete(currentEvtMapArgList.get(i).getKey());
				}
				
				for(int i=0; i<_eMapArgList.size(); i++) {
					EventMap.EventMapArgument currentEvtMapArg = (EventMap.EventMapArgument)_eMapArgList.get(i);
					
					String key = (String)currentEvtMapArg.getKey();
					
					oldEventMap.restore(key);
					
					EventMap.EventMapArgument _eMapArg = (EventMap.EventMapArgument)oldEventMap.getElement(key);

					if(_eMapArg != null) {
						if(_eMapArg.getMapID() != currentEvtMapArg.getMapID()) {
							_eMapArg.setMapID(currentEvtMapArg.getMapID());
						}
					} else {
						// A missing argument is taken from the new map by key.
						oldEventMap.addEventMapArgument((EventMap.EventMapArgument)_eMap.getElement(key));
					}
				}

	        	item.setText(Integer.toString(oldEventMap.getEventId()) + " (" + 
	    				getEventName(oldEventMap) + ")");
	        	item.setData(oldEventMap);
	        	
	        	updateEventMapGUI(oldEventMap);
        	}
        } else {
			// Replace all the arguments
			AbstractConfigurationElement.FilteredList currentEvtMapArgList = oldEventMap.getArguments();
			AbstractConfigurationElement.FilteredList _eMapArgList = _eMap.getArguments();
			
			for(int i=currentEvtMapArgList.size() - 1 ; i >=0; i--) {
				oldEventMap.delete(currentEvtMapArgList.get(i).getKey());
			}
			
			for(int i=0; i<_eMapArgList.size(); i++) {
				EventMap.EventMapArgument currentEvtMapArg = (EventMap.EventMapArgument)_eMapArgList.get(i);
				
				String key = (String)currentEvtMapArg.getKey();
				
				oldEventMap.restore(key);
				
				EventMap.EventMapArgument _eMapArg = (EventMap.EventMapArgument)oldEventMap.getElement(key);

				if(_eMapArg != null) {
					if(_eMapArg.getMapID() != currentEvtMapArg.getMapID()) {
						_eMapArg.setMapID(currentEvtMapArg.getMapID());
					}
				} else {
					oldEventMap.addEventMapArgument((EventMap.EventMapArgument)_eMap.getElement(key));
				}
			}
        	
        	if(oldEventMap.isRootOnly() != rootOnly) oldEventMap.setRootOnly(rootOnly);
        	
        	item.setText(Integer.toString(oldEventMap.getEventId()) + " (" + 
        				getEventName(oldEventMap) + ")");
        	item.setData(oldEventMap);

        	updateEventMapGUI(oldEventMap);
        }
		
        // The rebuild reorders rows and replaces the item placed at the old index, so the
        // selection is redone by sorted position.
        refreshEventMapTable();        
        
        index = sortedEMapList.getList().indexOf(_eMap.getKey());
        
        if(index != -1)
    		eventTable.select(index);
        
        editor.setDirty(true);
    	
    }
    
    
    /**
     * Copies the four JavaScript fields into the shown entry; it runs before switching entries and
     * before saving so typed text is kept.
     */
    public void updateCurrentJInfo() {
    	if(currentJInfo != null) {
        	currentJInfo.setBaseBean(baseBean.getText());
        	currentJInfo.setFeature(javascriptFeatureID.getText());
        	currentJInfo.setJavaScriptCode(javascriptCode.getText());
        	currentJInfo.setEvent(javascriptEvent.getText());
    	}
    }
    
    /**
     * Maps combo index 0 to root only and any other index to not root only, changing the shown map
     * only when its flag differs.
     */
    public void updateCurrentEMap() {
    	if(currentEMap != null) {
    		if (eventRootOnlyCombo.getSelectionIndex() == 0) {
				if(!currentEMap.isRootOnly()) {
					currentEMap.setRootOnly(true);
				}
    		} else {
    			if(currentEMap.isRootOnly()) {
    				currentEMap.setRootOnly(false);
    			}
    		}			
    	}
    }
    
    /**
     * Requires a selected row; returns that row's name text.
     */
    protected String getJavaScriptID(){
         return jScriptTable.getSelection()[0].getText(0);
        
    }
    
    /**
     * Also sets currentJInfo to null, so the emptied fields are not later written into any entry.
     */
    private void clearJScriptGuiData(){
        baseBean.setText("");
        javascriptEvent.setText("");
        javascriptFeatureID.setText("");
        javascriptCode.setText("");
        currentJInfo = null;
    }
    
    /**
     * Also sets currentEMap to null, so the combo state is not later written into a removed map.
     */
    private void clearEventMapGuiData(){
        targetBean.setText("");
        eventMapID.setText("");
        argsTable.removeAll();
        currentEMap = null;
    }

    @Override
    public void saveConfigElement(){
        // Without a managed form the page's controls were never created and there is nothing to
        // push or save.
        if(getManagedForm() == null)
            return;

        try {

        	// Push the values currently shown into the current elements before saving
        	updateCurrentEMap();
        	updateCurrentJInfo();
        	// The page receives clones of the working lists. An exception is rethrown, so the
        	// editor's save rolls back instead of keeping the scripts without the event maps.
        	page.setJavaScripts((JavaScriptInfoList)getJavaScriptInfoList().clone());
			page.setEventMapList((EventMapList)getEventMapList().clone());
    	
		} catch (Exception ex) {
			
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
    }
    
    /**
     * This page has no handle.
     * @return null
     */
    @Override
    public String getHandle(){
     
    	return null;
    }
    
    @Override
    public void updateElementGUI(String value){
    	
    }
    
    /**
     * Shows the EventMap stored as data of the first selected row; an empty selection is ignored.
     */
    public class MyEventMapSelectionAdapter extends SelectionAdapter {
        public void widgetSelected(SelectionEvent event) {
        	
            TableItem[] selected = eventTable.getSelection();
        	
            if(selected.length > 0)
                updateEventMapGUI((EventMap)eventTable.getSelection()[0].getData());
        }
    }

    /**
     * Shows the entry named by the first selected row's text; an empty selection is ignored.
     */
    public class MyJSSelectionAdapter extends SelectionAdapter {
        public void widgetSelected(SelectionEvent event) {
        	
            TableItem[] selected = jScriptTable.getSelection();
        	
            if(selected.length > 0)
                updateJavaScriptGUI(jScriptTable.getSelection()[0].getText(0));
        }
    }
    
}
