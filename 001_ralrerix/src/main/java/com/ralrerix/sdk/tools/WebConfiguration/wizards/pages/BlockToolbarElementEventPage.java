/*
 * Wizard page for choosing a Java class from the workspace, picking one of its fields as the
 * event, and building a list of event arguments, then turning that into an "event" Property that
 * holds an EventInfo block config. The Browse button fills the read-only class text. That text's
 * modify listener reloads the event combo with the class's fields, sorted, and empties the
 * argument table. Each row of the argument table keeps its BlockConfig as item data, and
 * currentArg is the row shown in the editor fields below it. updateCurrentArgument writes those
 * fields back into currentArg, and updateArgsGUI calls it before switching rows. getEventProperty
 * assembles the result from the widgets, the argument rows and the wizard's properties page,
 * drawing new catalog keys each time it runs.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FieldPickerDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.IFieldComparator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Event step of the toolbar element wizards. getEventProperty is its output, and it reads the
 * properties page of whichever of the two wizard classes hosts it.
 */
public class BlockToolbarElementEventPage extends NewWizardTemplatePage{
    
	private Text eventClassText;
	private Text eventBaseBeanText;
	private Text argNameText;
	private Text argValueText;
	private Text argBaseBeanText;
	private Text argSysBeanText;
    
	private Button eventButton;

	private CCombo eventCombo;
	private CCombo argBlockTypeCombo;

	private Table argTable;
	
	private Composite composite;

	private Group argsGroup;
    private Group argPropertiesGroup;

	/**
	 * Type chooser built anew on each Browse click; kept as a field so the listener can read its
	 * result after open returns.
	 */
	private SelectionDialog dialog = null;
	/**
	 * Result of the last accepted type chooser; only its first element is used.
	 */
	private Object [] types;
    
    /**
     * BlockConfig of the argument row whose values are in the editor fields; null until a row is
     * shown. Edits in the fields reach this object only through updateCurrentArgument.
     */
    private BlockConfig currentArg = null;
    
    /**
     * Workbench browser for the help topic, created on first use and reused after that.
     */
    private IWebBrowser browser;

	public BlockToolbarElementEventPage() {
		super("wizardPage");  //$NON-NLS-1$
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7114")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7291"));     //$NON-NLS-1$
	}
    
    /**
     * Creates the browser on the first call only, then opens the help URL in it. Any failure, such
     * as a help URL that does not parse, is logged to the JFace log and the user sees nothing.
     */
    public void performHelp(){
        try {
            if(browser == null)
            {
                browser = PlatformUI.getWorkbench()
                    .getBrowserSupport()
                    .createBrowser(
                        "myBrowser");
                }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.13"))); //$NON-NLS-1$
            }
            catch(Exception e){
                // no alert
                e.printStackTrace();
                Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface",e.getMessage(), e)); //$NON-NLS-1$
            }
    }
	
	/**
	 * Widgets must exist before initialize and dialogChanged run, because dialogChanged reads
	 * eventClassText. The minimum size is taken after the content is built so the scrolled
	 * composite shows scrollbars when the page is smaller than its content.
	 */
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit
		.createScrolledComposite(parent, true, true);
		composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);
		
        setInitialLayout();
        
		initialize();
		dialogChanged();
		
        scrollComposite.setContent(composite);
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);

	}

	/**
	 * Each time the page is shown it is marked incomplete and relaid out; the results page later
	 * marks every page complete.
	 */
	public void setVisible(boolean visible)
	{
		if(visible == true)
		{
			setPageComplete(false);
			composite.layout();
		}
		
		super.setVisible(visible);
	}
	
    /**
     * Builds two groups: class and event selection with an optional base bean, then the argument
     * table with its editor fields and Add/Delete buttons.
     */
    public void setInitialLayout(){

        {   Group basicGroup = FormGuiToolkit.createGroup(composite,  WebConfigPlugin.getResourceString("mstrWeb.6299"),3,1); //$NON-NLS-1$
        
            //class selector
            FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6300"),1,1,10); //$NON-NLS-1$
            eventClassText = FormGuiToolkit.createText(basicGroup, "",1,1,5, 200); //$NON-NLS-1$
            // The class text can be set only by the Browse button, so the listener below sees only
            // names the user picked from the type chooser.
            eventClassText.setEditable(false);
            eventClassText.addModifyListener(new ModifyListener(){
                public void modifyText(ModifyEvent event) {
                    //update event combo
                    try{

                        // If the name does not resolve to a type, the combo and the argument table
                        // keep their old contents and only the status is refreshed.
                        IType type = WebConfigUtils.getIType(eventClassText.getText());
                        if(type != null)
                        {
                            // if our event class changed - change the event list
                            eventCombo.removeAll(); 
                            IField[] fields = type.getFields();
                            
                            // Fields are sorted with IFieldComparator before being listed, so the
                            // combo order follows that comparator and not declaration order.
                            Arrays.sort(fields,new IFieldComparator());
                            
                            for(int i=0; i<fields.length; i++)
                            {
                                eventCombo.add(fields[i].getElementName());
                            }	
                            
                            // Argument rows were picked from the previous class's fields, so they
                            // are dropped whenever the class changes.
                            clearArgumentsGUI();
                            
                            if (eventCombo.getItemCount() > 0)
                                eventCombo.select(0);
                        }//if(type != null)

                    }catch (JavaModelException jme){
                        // no alert
                        jme.printStackTrace();
                        Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface",jme.getMessage(), jme)); //$NON-NLS-1$
                    }//catch
                    
                    // Runs even after a JavaModelException, so the status message always matches
                    // the class text.
                    dialogChanged();
                }
            }); 
            
            eventButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"),1,1, 5, 50); //$NON-NLS-1$
            eventButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) 
                {
                    try
                    {
                        // Scope is the whole workspace and multiple selection is allowed, but only
                        // the first chosen type is taken below.
                        dialog = JavaUI.createTypeDialog(
                                composite.getShell(),            //shell
                                new ProgressMonitorDialog(composite.getShell()),        // progress
                                SearchEngine.createWorkspaceScope(),    // all classes
                                IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES,        // element kinds
                                true); //multiple
                    }catch (Exception ex)
                    {
                        // no alert
                        ex.printStackTrace();
                        Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface",ex.getMessage(), ex)); //$NON-NLS-1$
                        return;
                    }//catch
                    
                    dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6301")); //$NON-NLS-1$ 
                    dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501")); //$NON-NLS-1$ 
                    

                    
                    // Cancel, or any result other than OK, leaves the page unchanged.
                    int result = dialog.open();
                    if (result != Window.OK)
                        return;
                        
                    // get the selected elements
                    types = dialog.getResult();
                    
                    // An empty result also leaves the page unchanged.
                    if (types == null || types.length <= 0)
                        return;
                    
                    //get the first item
                    IType type = (IType) types[0];
                    
                    //set the text fields
                    try
                    {
                        // Setting the text fires the modify listener above, which reloads the
                        // event combo and clears the arguments.
                        eventClassText.setText(type.getFullyQualifiedName()); 
                    }catch (Exception x)       
                    {
                        // no alert
                        x.printStackTrace();
                        Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface",x.getMessage(), x)); //$NON-NLS-1$
                    }//catch
                }
            });        
            
            //event selector
            FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7275"),1,1,10); //$NON-NLS-1$
            eventCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 208, SWT.DEFAULT);
            
            //event base bean
            FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7219"),1,1,10); //$NON-NLS-1$
            eventBaseBeanText = FormGuiToolkit.createText(basicGroup, "",2,1,5, 200); //$NON-NLS-1$
            
            // The combo and the read-only class text copy the background of an editable text so
            // all fields in the group look alike.
            eventCombo.setBackground(eventBaseBeanText.getBackground());
            eventClassText.setBackground(eventBaseBeanText.getBackground());
            
        }//end of Basic properties group
        
        {   argsGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6305"), 2, 1); //$NON-NLS-1$
        
            //table
            argTable = FormGuiToolkit.createTable(argsGroup, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, false, false, 1, 2, 10, 140, 150);
            // Switching rows goes through updateArgsGUI, which first saves the edits of the row
            // that was shown.
            argTable.addSelectionListener(new SelectionAdapter()
                    {
                        public void widgetSelected (SelectionEvent event)
                        {
                            TableItem [] selected = argTable.getSelection();
                            if (selected.length > 0)
                            {
                                updateArgsGUI((BlockConfig)selected[0].getData());
                            }//if
                        }//widgetSelected(selectionEvent)
                    }//new SelectionAdapter
            );//addSelectionListener
            
            //properties
            
            argPropertiesGroup = FormGuiToolkit.createGroup(argsGroup,  "", 3, 1, 2); //$NON-NLS-1$
        
            FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.7220"),1,1,5); //$NON-NLS-1$
            argBlockTypeCombo = FormGuiToolkit.createCombo(argPropertiesGroup,
                    2,
                    1,
                    5,
                    208,
                    SWT.DEFAULT); 
            
            // Index 0 is EventArgument and index 1 is EventGetterArgument; updateArgsGUI selects
            // by these indices, so the order must stay.
            argBlockTypeCombo.add("EventArgument"); //$NON-NLS-1$
            argBlockTypeCombo.add("EventGetterArgument"); //$NON-NLS-1$
            argBlockTypeCombo.select(0);
            
            // Base bean and system bean only apply to EventGetterArgument, so they are disabled
            // for EventArgument. Their text is not cleared here.
            argBlockTypeCombo.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent event)
                {
					
					//enable base and sys bean of it's getter argument type
					if("EventArgument".equals(argBlockTypeCombo.getText())) //$NON-NLS-1$
					{
						argBaseBeanText.setEnabled(false);
						argSysBeanText.setEnabled(false);
					}
					else
					{
						argBaseBeanText.setEnabled(true);
						argSysBeanText.setEnabled(true);
					}
                }
            });
            
            
            FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6306"), 1,1,5); //$NON-NLS-1$
            
            argNameText = FormGuiToolkit.createText(argPropertiesGroup, "",2,1,5, 200); //$NON-NLS-1$
            // The argument name comes only from the field picker dialog and cannot be typed.
            argNameText.setEditable(false);
            
            FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6307"), 1,1,5); //$NON-NLS-1$
            
            argValueText = FormGuiToolkit.createText(argPropertiesGroup, "",2,1,5, 200); //$NON-NLS-1$
            
            argBlockTypeCombo.setBackground(argValueText.getBackground());
            argNameText.setBackground(argValueText.getBackground());
			
			FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.4198"), 1,1,5); //$NON-NLS-1$
			
			argBaseBeanText = FormGuiToolkit.createText(argPropertiesGroup, "",2,1,5, 200); //$NON-NLS-1$
			// Starts disabled to match the default selection, EventArgument.
			argBaseBeanText.setEnabled(false);
			
			FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6308"), 1,1,5); //$NON-NLS-1$
			
			argSysBeanText = FormGuiToolkit.createText(argPropertiesGroup, "",2,1,5, 200); //$NON-NLS-1$
			argSysBeanText.setEnabled(false);
            
            //buttons
            Composite buttonComposite = FormGuiToolkit.createComposite(argsGroup, 2, 1, 10);
            
            // Adds one argument: asks for a field of the chosen class, makes a BlockConfig of the
            // selected argument type with the field name in property "n", appends a row and shows
            // it.
            Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4105"),1,1, 30, 50); //$NON-NLS-1$
            add.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) 
                {
                    String newName = ""; //$NON-NLS-1$
                    try
                    {
                        // No arguments can be added until the class text resolves to a type.
                        IType type = WebConfigUtils.getIType(eventClassText.getText());
                        if(type == null)
                            return;
                        
                        ArrayList<String> currArgs = new ArrayList<String>();
                        // Row texts are reduced to the part after the last dot, so
                        // "com.a.Events.ID" becomes "ID"; a text with no dot stays whole because
                        // lastIndexOf returns -1 and substring starts at 0.
                        for(int i=0; i<argTable.getItemCount(); i++)
                        {
                        	String argName = argTable.getItem(i).getText();
                        	argName = argName.substring(argName.lastIndexOf(".")+1);  //$NON-NLS-1$
                        	currArgs.add(argName);
                        }
                        
                        FieldPickerDialog newConfigDialog = new FieldPickerDialog(
                        			WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),
                        			null, type, currArgs);
                        
                        try{
                            // If the dialog throws, the name becomes null and no row is added.
                            if (newConfigDialog.open() == Window.OK && newConfigDialog.getValue(true) != null)
                                newName = newConfigDialog.getValue(true).trim();
                        }catch (Exception ex)
                        {
                            newName = null;
                        }//catch
                        
                        // An empty choice ends here without adding a row.
                        if (StringUtils.isEmpty(newName))
                            return;
                        
                        // The new config takes its block name from the argument type combo as it
                        // is at this moment.
                        BlockConfig arg = new BlockConfig(argBlockTypeCombo.getText());
                        arg.setCustomized(true);
                        Property property;
                        property = new Property("n"); //$NON-NLS-1$
                        property.setCustomized(true);
                        property.setPropertyValue(newName);
                        arg.addProperty(property);
                        
                        TableItem item = new TableItem(argTable, SWT.NONE);
                        item.setText(newName);
                        item.setData(arg);
                        // Selecting the new row and calling updateArgsGUI saves the previously
                        // shown row's edits and then loads the new row into the fields.
                        argTable.select(argTable.indexOf(item));
                        
                        updateArgsGUI((BlockConfig)argTable.getSelection()[0].getData());
                        
                        
                    }catch (Exception ex)
                    {
                        // no alert
                        ex.printStackTrace();
                        Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface",ex.getMessage(), ex)); //$NON-NLS-1$
                    }//catch
                }
            });
            
            // Removes the single selected row. If rows remain, the first one is shown; otherwise
            // the table and the name and value fields are cleared.
            Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4448"),1,1, 0, 50); //$NON-NLS-1$
            delete.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) 
                {
					if (argTable.getItemCount() == 0 || argTable.getSelectionCount() == 0)
                    {
                        return;
                    }

                    int index = argTable.indexOf(argTable.getSelection()[0]);
                    argTable.remove(index);

                    //select the first
					if(argTable.getItemCount() > 0){
						argTable.select(0);
						updateArgsGUI((BlockConfig)argTable.getSelection()[0].getData());
					}
					else{
						clearArgumentsGUI();
					}
                }
            });
        }//argsGroup   
    }//setInitialLayout

    /**
     * Saves the fields into the outgoing currentArg, then loads arg into them. With null, the old
     * argument is still saved but the fields keep showing its values.
     */
    private void updateArgsGUI(BlockConfig arg)
    {
        updateCurrentArgument();
        this.currentArg = arg;
        
        if(currentArg == null)
            return;
        
        // Every row made by the Add button has property "n", so this lookup is expected to
        // succeed.
        argNameText.setText(currentArg.getProperty("n").getNodeValue()); //$NON-NLS-1$
        argValueText.setText(currentArg.getProperty("value") != null ?  //$NON-NLS-1$
        currentArg.getProperty("value").getNodeValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Block name picks the combo entry: EventArgument shows index 0 with empty bean fields;
        // any other name shows index 1 and loads base-bean and sys-bean, or "" where they are
        // missing.
        if(currentArg.getName().equals("EventArgument")) //$NON-NLS-1$
        {
			argBlockTypeCombo.select(0);
			argBaseBeanText.setText(""); //$NON-NLS-1$
			argSysBeanText.setText(""); //$NON-NLS-1$
        }
        else
        {
			argBlockTypeCombo.select(1);
			argBaseBeanText.setText(currentArg.getProperty("base-bean") != null ?  //$NON-NLS-1$
					currentArg.getProperty("base-bean").getNodeValue() : "");    //$NON-NLS-1$ //$NON-NLS-2$
			argSysBeanText.setText(currentArg.getProperty("sys-bean") != null ?  //$NON-NLS-1$
					currentArg.getProperty("sys-bean").getNodeValue() : "");     //$NON-NLS-1$ //$NON-NLS-2$
        }
					
    }
    
    /**
     * Stores the value field in currentArg: trimmed non-blank text creates or updates "value", and
     * blank text removes it. The block type and beans are then applied by updateBlockProperties.
     * Does nothing when no row is shown.
     */
    public void updateCurrentArgument()
    {
        if(currentArg != null)
        {
            Property property;
            if(StringUtils.isNotEmpty(argValueText.getText().trim()))
            {
                property = currentArg.getProperty("value"); //$NON-NLS-1$
                if(property == null)
                {
                    property = new Property("value"); //$NON-NLS-1$
                    property.setCustomized(true);
                    currentArg.addProperty(property);
                }
                property.setPropertyValue(argValueText.getText().trim());
            }//if
            else
            {
                currentArg.delete("value"); //$NON-NLS-1$
            }//else
			updateBlockProperties(currentArg);
        }//if
    }

	/**
	 * Makes the config match the type combo. Switching to EventArgument renames an
	 * EventGetterArgument and drops its beans. EventGetterArgument sets the name, then adds or
	 * updates each bean that has text and deletes each bean whose field is empty.
	 */
	private void updateBlockProperties(BlockConfig blockConfig)
	{
		//on selection update the appropriate block config
		if(argBlockTypeCombo.getText().equals("EventArgument")) //$NON-NLS-1$
		{
			if(blockConfig.getName().equals("EventGetterArgument")) //$NON-NLS-1$
			{
				blockConfig.setName("EventArgument"); //$NON-NLS-1$
				//delete other property (if present)
				blockConfig.delete("base-bean"); //$NON-NLS-1$
				blockConfig.delete("sys-bean"); //$NON-NLS-1$
			}
		}
		else
		{
			blockConfig.setName("EventGetterArgument"); //$NON-NLS-1$
			Property property;
				
			if(StringUtils.isNotEmpty(argBaseBeanText.getText()))
			{
				property = blockConfig.getProperty("base-bean"); //$NON-NLS-1$
				if(property == null)
				{
					property = new Property("base-bean"); //$NON-NLS-1$
					property.setCustomized(true);
					blockConfig.addProperty(property);
				}
				// The text is trimmed only when stored; the emptiness check above uses the
				// untrimmed text.
				property.setPropertyValue(argBaseBeanText.getText().trim());
			}//if
			else
			{
				blockConfig.delete("base-bean"); //$NON-NLS-1$
			}//else
				
			if(StringUtils.isNotEmpty(argSysBeanText.getText()))
			{
				property = blockConfig.getProperty("sys-bean"); //$NON-NLS-1$
				if(property == null)
				{
					property = new Property("sys-bean"); //$NON-NLS-1$
					property.setCustomized(true);
					blockConfig.addProperty(property);
				}
				property.setPropertyValue(argSysBeanText.getText().trim());
			}//if
			else
			{
				blockConfig.delete("sys-bean"); //$NON-NLS-1$
			}//else
		}//else
	}
    
    /**
     * Empties the table and the name and value fields; the bean fields and type combo keep their
     * contents.
     */
    private void clearArgumentsGUI()
    {
        argTable.removeAll();
        argNameText.setText(""); //$NON-NLS-1$
        argValueText.setText(""); //$NON-NLS-1$
    }//clearArgumentsGUI
    
	/**
	 * With no class chosen, shows the prompt at INFORMATION level; otherwise clears the message.
	 * Errors are only logged.
	 */
	private void dialogChanged() {
		try
		{
			if (StringUtils.isEmpty(eventClassText.getText()))
			{
				updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7223"),IMessageProvider.INFORMATION);  //$NON-NLS-1$
				return;

			}
			
			updateStatus(null,IMessageProvider.INFORMATION);
		}catch (Exception ex)
		{
			// no alert
			ex.printStackTrace();
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface",ex.getMessage(), ex)); //$NON-NLS-1$
		}//catch
	}//dialogChanged
    
   
	
	/**
	 * Joins class and field, for example "com.a.Events" and "CLICK" give "com.a.Events.CLICK".
	 * Returns null when no field is chosen in the combo.
	 */
	private String getEvent()
	{
		String result = eventCombo.getText().trim();	
		
		if(StringUtils.isEmpty(result))
		{
			return null;
		}
		else
		{
			return eventClassText.getText().trim()+"."+result; //$NON-NLS-1$
		}
	} 

	/**
	 * Builds event -> EventInfo with event-id, a new action-id and an optional base-bean. It then
	 * adds the target and iframe properties from the wizard's properties page when they exist, and
	 * an args list when the table has rows.
	 */
	public Property getEventProperty()
	{
		Property eventProperty = new Property("event"); //$NON-NLS-1$
		eventProperty.setCustomized(true);

		BlockConfig blockConfig = new BlockConfig("EventInfo"); //$NON-NLS-1$
		blockConfig.setCustomized(true);
		eventProperty.addBlockConfig(blockConfig);

		Property property = new Property("event-id"); //$NON-NLS-1$
		property.setPropertyValue(getEvent());
		property.setCustomized(true);
		blockConfig.addProperty(property);
		
		property = new Property("action-id"); //$NON-NLS-1$
		// Each call takes a new key from the catalog, so calling twice gives two different action
		// ids.
		property.setPropertyValue(WebConfigCatalog.getCatalog().getNextListElementKey());
		property.setCustomized(true);
		blockConfig.addProperty(property);
		
		//base-bean (optional)
		if(StringUtils.isNotEmpty(eventBaseBeanText.getText()))
		{
			property = new Property("base-bean"); //$NON-NLS-1$
			property.setPropertyValue(eventBaseBeanText.getText().trim());
			property.setCustomized(true);
			blockConfig.addProperty(property);
		}
		
		BlockToolbarElementPropertiesPage propertiesPage;
		
		// The properties page comes from whichever of the two wizard classes hosts this page.
		if (getWizard() instanceof BlockToolbarElementWizard){
			propertiesPage = ((BlockToolbarElementWizard) getWizard()).getPropertiesPage();		
		}
		else
		{
			propertiesPage = ((BlockToolbarAddElementWizard) getWizard()).getPropertiesPage();
		}
		
		property = propertiesPage.getTargetProperty();
		if(property!= null)
			blockConfig.addProperty(property);
		
		property = propertiesPage.getIFrameProperty();
		if(property!= null)
			blockConfig.addProperty(property);
		
		//args list
		
		int itemCount = argTable.getItemCount();
		// With no argument rows, no args property is added at all.
		if(itemCount > 0)
		{
			Property argsProperty = new Property("args"); //$NON-NLS-1$
			argsProperty.setCustomized(true);
			
			BlockListConfig blc = new BlockListConfig();
			blc.setCustomized(true);
			
			for(int i=0; i<itemCount; i++)
			{
				// The row's own BlockConfig goes into the list, not a copy, and it gets a new list
				// element key on every call.
				BlockConfig bc = (BlockConfig)argTable.getItem(i).getData();
				bc.setListElementKey(WebConfigCatalog.getCatalog().getNextListElementKey());
				
				blc.put(bc);
			}
			argsProperty.addBlockListConfig(blc);
			blockConfig.addProperty(argsProperty);
			
		}

		return eventProperty;
	}
}
