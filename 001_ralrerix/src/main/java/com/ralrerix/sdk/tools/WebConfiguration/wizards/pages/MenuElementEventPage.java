/*
 * Lets the user pick a Java type from the workspace, choose one of its fields as the event, and
 * optionally build a list of named arguments with values. saveResults then turns these choices
 * into a ShortcutEvent whose id is "<class>.<field>" and adds it to the Shortcut held by the
 * MenuElementWizard properties page. The properties page also controls two things: whether the
 * arguments group is shown (re-read each time the page appears) and whether arguments are saved at
 * all. The table, the two argument text fields and currentArg form one shared state. The value
 * typed in argValueText is written back into currentArg whenever another argument is shown and
 * once more in saveResults.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FieldPickerDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutArgument;
import com.ralrerix.web.app.ShortcutEvent;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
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
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Page of the Menu Element Wizard for the event part of a shortcut; it reads its flags and target
 * Shortcut from the wizard's properties page.
 */
public class MenuElementEventPage extends NewWizardTemplatePage {
    private Text eventClassText;
    private Text argNameText;
    private Text argValueText;
    private Button eventButton;
    private CCombo eventCombo;
    private Table argTable;
    private Composite composite;
    private Group argsGroup;
    private Group argPropertiesGroup;
    /**
     * Type-selection dialog; it is rebuilt on every Browse click and kept only until its result is
     * read.
     */
    private SelectionDialog dialog = null;
    /**
     * Result of the last type dialog; only its first element is used.
     */
    private Object[] types;
    /**
     * Argument whose value is currently shown in argValueText; its value is overwritten from that
     * field before the display switches to another argument.
     */
    private ShortcutArgument currentArg = null;
    /**
     * Help browser, created on the first help request and reused after that.
     */
    private IWebBrowser browser;
    
    /**
     * Constructor for MenuElementEventPage
     */
    public MenuElementEventPage() {
        super("wizardPage");  //$NON-NLS-1$
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7257"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7258"));
    }
        
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.DialogPage#performHelp()
     */
    public void performHelp() {
    	// Creation or URL errors are printed only, so help silently does nothing when it fails.
    	try {
			if  (browser == null) {
			  this.browser = PlatformUI.getWorkbench().getBrowserSupport().
			  	createBrowser("myBrowser");			  		
			} 
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.7")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}  	
    }    
    
    /**
     * @see IDialogPage#createControl(Composite)
     */
    @Override
    public void createControl(Composite parent) {	
        // The widgets must exist before initialize and dialogChanged run, so setInitialLayout
        // comes first.
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, SWT.DEFAULT);        
        setInitialLayout();
        initialize();
        dialogChanged();
        
        scrollComposite.setContent(composite);
        // Gives the scrolled area the content's natural size as a minimum, so scrollbars appear
        // when the dialog is smaller.
        scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
       
        setControl(scrollComposite);
    }    
    
    /**
     * Method setVisible.
     * @param visible
     * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // Each time the page is shown it is marked incomplete and the arguments group is shown or
        // hidden from the properties page's current answer, since the user may have gone back and
        // changed it.
        if(visible) {
            setPageComplete(false);
            boolean hasArgs = ((MenuElementWizard) getWizard()).getPropertiesPage().isEventWithArguments();
            if(hasArgs) {
                argsGroup.setVisible(true);
            } else {
                argsGroup.setVisible(false);
            }
            // Re-layout so that the group's new visibility is applied to the composite.
            composite.layout();
        }
        super.setVisible(visible);
    }
    
    /**
     * Method setInitialLayout.
     * Builds the event and argument controls of the page.
     */
    public void setInitialLayout() {
        // General group
        Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6299"), 3, 1);

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6300"), 1, 1, 10);
        eventClassText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);  //$NON-NLS-1$
        // The class field cannot be typed into; it changes only through the Browse button, which
        // keeps the field names in the combo matched to a real type.
        eventClassText.setEnabled(false);
        // Runs on every text change. When the class resolves, the combo is refilled with that
        // type's field names and the first one is selected. The argument table is cleared because
        // its rows belonged to the previous class. If the type is unresolved, the combo keeps its
        // old items.
        eventClassText.addModifyListener(new ModifyListener() {
        public void modifyText(ModifyEvent event) {
            try {
                // Re-populate event combo box.
                IType type = WebConfigUtils.getIType(eventClassText.getText());
                if(type != null) {
            		eventCombo.removeAll();
                	IField[] fields = type.getFields();
                	for(int i=0; i<fields.length; i++) {
                		eventCombo.add(fields[i].getElementName());
                	}  
                	clearArgumentsGUI();
                	if(eventCombo.getItemCount() > 0) {
                        eventCombo.select(0);
                    }                 
                }
            } catch (JavaModelException jme) {
                jme.printStackTrace();
            }
        }
    }); 	
        
        eventButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);
        eventButton.addSelectionListener(new SelectionAdapter() { 
            public void widgetSelected(SelectionEvent e) {  
       			try {
                    // Searches the whole workspace for classes and interfaces; if creating the
                    // dialog fails, the click is ignored.
                    dialog = JavaUI.createTypeDialog(composite.getShell(),
                        new ProgressMonitorDialog(composite.getShell()),
                        SearchEngine.createWorkspaceScope(),
                        IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES, true);
    			} catch(Exception ex) {
    			    ex.printStackTrace();
    			    return;
    			}
                dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6301"));
                dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

	            // Any result other than OK, such as cancel, leaves the current class untouched.
	            int result = dialog.open();
	            if(result != IDialogConstants.OK_ID)
	                return; 
	            types = dialog.getResult();
	            if (types != null && types.length>0) {
	                IType type = (IType)types[0];
		   			try {
	            		// Setting the text fires the modify listener above, which refills the
	            		// event combo.
	            		eventClassText.setText(type.getFullyQualifiedName());
					} catch(Exception x) {
					    x.printStackTrace();
		                return;
					}
			    }
            }
	    });
	    
        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6302"), 1, 1, 10);
        eventCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 188, SWT.DEFAULT);
    
        argsGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6305"), 2, 1);
        // Each row's data is the ShortcutArgument it shows, and saveResults reads the rows in
        // table order.
        argTable = FormGuiToolkit.createTable(argsGroup, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, false, false, 1, 2, 10, 140, 150);
        argTable.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                TableItem[] selected = argTable.getSelection();
                if(selected.length > 0) {
                    updateArgsGUI((ShortcutArgument) selected[0].getData());
                }
            }
        });                 
        argPropertiesGroup = FormGuiToolkit.createGroup(argsGroup, "", 3, 1, 2);                        
        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6306"), 1, 1, 5);
        argNameText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);
        // Gives the disabled class field and the combo the same background as an editable text
        // field.
        eventClassText.setBackground(argNameText.getBackground());
        eventCombo.setBackground(argNameText.getBackground());

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6307"), 1, 1, 5);
        argValueText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200); //$NON-NLS-1$
        
        Composite buttonComposite = FormGuiToolkit.createComposite(argsGroup, 2, 1, 10);        
        Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 30, 50);
        // Adds an argument by picking a name from the current event class. Nothing happens if the
        // class does not resolve, if the picker is cancelled or fails (newName becomes null), or
        // if the trimmed name is empty. Names are not compared with rows already in the table.
        add.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String newName = "";  //$NON-NLS-1$
                try {
                    IType type = WebConfigUtils.getIType(eventClassText.getText());
                    if(type == null) {
                        return;
                    }
		            FieldPickerDialog newConfigDialog = new FieldPickerDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), null, type, null);
			        try {
				    if ((newConfigDialog.open() == Window.OK) && (newConfigDialog.getValue(true)!= null))
				        newName = newConfigDialog.getValue(true).trim();
			        } catch (Exception ex) {
				        newName = null;
			        }
		            if (StringUtils.isEmpty(newName))
			            return;   

                    // The new argument starts with only a name; its value is set later from
                    // argValueText.
                    ShortcutArgument arg = new ShortcutArgument();
                    arg.setName(newName);

	                TableItem item = new TableItem(argTable, SWT.NONE);
	                item.setText(arg.getName());
	                item.setData(arg);
	                // Selects the new row and shows it. updateArgsGUI first saves the value typed
	                // for the previously shown argument.
	                argTable.select(argTable.indexOf(item));
	                // Update GUI
	                updateArgsGUI((ShortcutArgument)argTable.getSelection()[0].getData());
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.190"), 1, 1, 0, 50);
        delete.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Delete acts only on the first selected row; with no selection it returns at
                // once.
                if(argTable.getSelectionCount() == 0)
                    return;
                int index = argTable.indexOf(argTable.getSelection()[0]);
                argTable.remove(index);
                
                // After a removal the first remaining row becomes selected and shown; when the
                // table is empty, both text fields are cleared.
                if(argTable.getItemCount() > 0) {
	                argTable.select(0);
	                updateArgsGUI((ShortcutArgument)argTable.getSelection()[0].getData());
                } else {
                    clearArgumentsGUI();
                }
            }
        });        
    }
	
    /**
     * Method updateArgsGUI.
     */
    private void updateArgsGUI(ShortcutArgument arg) {
        // Update previous selected argument
        updateCurrentArgument();
        // Switches the shown argument only after the old one has received its value; a null
        // argument leaves the fields as they are.
        currentArg = arg;
        
        if(currentArg == null) {
            return;
        }
        argNameText.setText(currentArg.getName());
        // A null value is shown as an empty field.
        argValueText.setText(currentArg.getValue() != null ? currentArg.getValue() : "");
    }
    
    /**
     * Method updateCurrentArgument.
     */
    private void updateCurrentArgument() {
        // Only the value is copied back; the argument's name stays as the picker set it.
        if (currentArg != null) {
            currentArg.setValue(argValueText.getText());
        }
    }
    
    /**
     * Empties the table and both fields; the ShortcutArgument objects themselves are not changed.
     */
    private void clearArgumentsGUI() {
        argTable.removeAll();
        argNameText.setText("");
        argValueText.setText("");        
    }
    
    /**
     * Method dialogChanged.
     */
    private void dialogChanged() {
	    try {
			// Clears any message and keeps the page in the information state.
			updateStatus(null, IMessageProvider.INFORMATION);
	    } catch(Exception ex) {
	        ex.printStackTrace();
	    }
    }

    /**
     * Method getEvent.
     * @return String
     */
    private String getEvent() {
        // Joins the class and field with a dot, for example class "a.b.Events" and field "OPEN"
        // give "a.b.Events.OPEN". A blank combo gives null, and saveResults then adds no event.
        String result = eventCombo.getText().trim();
		if(StringUtils.isEmpty(result)) {
		    return null;
		}
		
        return eventClassText.getText().trim() + "." + result;
    }
    
    /**
     * Method saveResults.
     * @see com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage#saveResults()
     */
    @Override
    public void saveResults() {
        try {
            // Flushes the value still in argValueText into the shown argument before the rows are
            // read.
            updateCurrentArgument();
            
	        boolean hasEvents = ((MenuElementWizard) getWizard()).getPropertiesPage().isEventSelected();
	        boolean hasArguments = ((MenuElementWizard) getWizard()).getPropertiesPage().isEventWithArguments();
	        
	        Shortcut shortcut = ((MenuElementWizard) getWizard()).getPropertiesPage().getShortcut();
	        // We have a shortcut and a selected event
	        if(shortcut != null && hasEvents && getEvent() != null) {   
                // Make new Event
                ShortcutEvent event = new ShortcutEvent();
                event.setEventId(getEvent());
                // Takes a merge id from the shortcut's existing events, so the new event gets an
                // id of its own.
                event.setXmlMergeId(WebConfigUtils.getNextXMLMergeID(shortcut.getShortcutEvents()));

                if(hasArguments) {
                    // Adds the table's ShortcutArgument objects in table order; rows are not
                    // copied.
                    for (int i=0; i<argTable.getItemCount(); i++) {
                        ShortcutArgument arg = (ShortcutArgument) argTable.getItem(i).getData();
                        event.addShortcutArgument(arg);
                    }
                }
                // Any exception in this method is only printed, so a failed save leaves the
                // shortcut without the new event.
                shortcut.addShortcutEvent(event);
	        }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
