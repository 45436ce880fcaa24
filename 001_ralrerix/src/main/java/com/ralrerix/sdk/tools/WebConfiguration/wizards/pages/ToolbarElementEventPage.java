/*
 * Builds a wizard page where the user picks a Java class from the workspace, chooses one of its
 * fields as the event, and builds a list of named arguments with values. These are written as a
 * ShortcutEvent onto the shortcut held by the wizard's properties page. The browse button fills
 * the class text. That text's modify listener refills the event combo with the class's field names
 * and clears the argument rows. Selecting or adding a row copies the typed value into the
 * previously shown argument before showing the new one, and saveResults does the same final copy
 * before reading every row. createControl must run before setVisible or saveResults, since it
 * creates the widgets both use.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.FieldPickerDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutArgument;
import com.ralrerix.web.app.ShortcutEvent;
import com.ralrerix.web.app.ShortcutList;

import java.net.URL;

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
 *
 * Wizard Page for setup/editing of event properties of a toolbar entity 
 */
public class ToolbarElementEventPage  extends NewWizardTemplatePage
{
    private Text eventClassText;
    private Text argNameText;
    private Text argValueText;
    private Button eventButton;
    private CCombo eventCombo;
    private Table argTable;

    /**
     * Filled only by createShortcutListOptions, mapping a shortcut name to a pair of its list and
     * the shortcut itself.
     */
    private HashList<String, Object[]> optionsList = new HashList();

    private ScrolledComposite scrollComposite;
    private Composite composite;
    private Group argsGroup;
    private Group argPropertiesGroup;

    /**
     * Holds the most recent type selection dialog, and types its raw result, so both outlive the
     * browse handler.
     */
    private SelectionDialog dialog = null;
    private Object[] types;
    /**
     * Argument whose value is shown in argValueText; its value is written back only when another
     * argument is selected or results are saved, and only the value is copied back, never the name
     * text.
     */
    private ShortcutArgument currentArg = null;
    /**
     * Created lazily on the first help request and reused for later ones.
     */
    private IWebBrowser browser;


    /**
     * Constructor 
     */
    public ToolbarElementEventPage()
    {
        super("wizardPage"); 

        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7114"));//$NON-NLS-1$
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7291"));//$NON-NLS-1$
    }

    @Override
	public void performHelp() 
    {
        try 
        {
            if (this.browser == null) 
            {
                // Created once and kept, so repeated help requests reuse the same browser instead
                // of opening a new one each time.
                this.browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }

            // Any failure, such as a malformed help URL or browser creation failing, is logged and
            // printed rather than thrown to the caller.
            this.browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.12")));
        }
        catch (Exception e) 
        {
            Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {         
        // The inner composite is built first and set as the scrolled content only after all
        // widgets exist, so later size computations see every child.
        scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
        composite = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

        // Widgets must exist before initialize and dialogChanged run, because both may touch them.
        setInitialLayout();   
        initialize();

        dialogChanged();
        scrollComposite.setContent(composite);
        setControl(scrollComposite);
    }  

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            // Each time the page becomes visible it is marked incomplete again.
            setPageComplete(false);

            //hide the argument options if the event takes no arguments
            boolean hasArgs = ((ToolbarElementWizard)getWizard()).getPropertiesPage().isEventWithArguments();
            if(hasArgs)
            {
                argsGroup.setVisible(true);
            }   
            else
            {
                argsGroup.setVisible(false);
            }

            // Relayout and recomputing the minimum size keep the scroll area matching the contents
            // after the argument group is hidden or shown.
            composite.layout();
            scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }
        super.setVisible(visible);
    }  

    /**
     * Init GUI 
     */
    public void setInitialLayout()
    {
        //Basic options
        Group basicGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6299"), 3, 1);//$NON-NLS-1$

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.6300"), 1, 1, 10);//$NON-NLS-1$
        eventClassText = FormGuiToolkit.createText(basicGroup, "", 1, 1, 5, 200);//$NON-NLS-1$
        // Disabled so the class is set only through the browse button; setText from code still
        // fires the listener below.
        eventClassText.setEnabled(false);
        eventClassText.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent event)
            {
                try
                {
                    // A name that does not resolve to a type leaves the combo and argument rows
                    // untouched.
                    IType type = WebConfigUtils.getIType(eventClassText.getText());
                    if(type != null)
                    {
                        // For a class with fields A and B the combo becomes A, B with A selected;
                        // the argument rows are cleared because they belonged to the previous
                        // class.
                        eventCombo.removeAll();

                        IField[] fields = type.getFields();
                        for(int i=0;i<fields.length;i++)
                        {
                            eventCombo.add(fields[i].getElementName());
                        }

                        clearArgumentsGUI();

                        if(eventCombo.getItemCount() > 0)
                        {
                            eventCombo.select(0);
                        }
                    }
                }
                catch(JavaModelException jme)
                {
                    jme.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, jme.getMessage(), jme));
                }
            }
        });

        eventButton = FormGuiToolkit.createButton(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.1825"), 1, 1, 5, 50);//$NON-NLS-1$
        eventButton.addSelectionListener(new SelectionAdapter()
        {   
            public void widgetSelected(SelectionEvent e)
            {
                // find event dialog
                try
                {
                    // The dialog searches the whole workspace for classes and interfaces and
                    // allows multiple selection, but only the first chosen type is used below.
                    dialog = JavaUI.createTypeDialog(composite.getShell(), new ProgressMonitorDialog(composite.getShell()),
                            SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_CLASSES_AND_INTERFACES, true);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
                    return;
                }
                dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6301"));//$NON-NLS-1$
                dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));//$NON-NLS-1$

                int result = dialog.open();
                // Cancelling leaves the current class, event and arguments as they were.
                if(result != Window.OK) return;
                types = dialog.getResult();

                if((types != null) && (types.length > 0))
                {
                    IType type = (IType)types[0];
                    try
                    {
                        // Setting the text fires the modify listener, which reloads the event
                        // combo for the new type.
                        eventClassText.setText(type.getFullyQualifiedName());
                    }
                    catch(Exception x)
                    {
                        x.printStackTrace();
                        Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, x.getMessage(), x));
                    }
                }
            }
        }); 

        FormGuiToolkit.createLabel(basicGroup, WebConfigPlugin.getResourceString("mstrWeb.7275"), 1, 1, 10);//$NON-NLS-1$
        eventCombo = FormGuiToolkit.createCombo(basicGroup, 2, 1, 5, 188, SWT.DEFAULT);

        //Argument data//
        argsGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6305"), 2, 1);//$NON-NLS-1$

        argTable = FormGuiToolkit.createTable(argsGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION, false, false, 1, 2, 10, 140, 150);//$NON-NLS-1$
        argTable.addSelectionListener(new SelectionAdapter()
        {   
            public void widgetSelected(SelectionEvent event)
            {
                TableItem[] selected = argTable.getSelection();
                if(selected.length > 0)
                {
                    // Each row's data is the ShortcutArgument object itself, so edits to it are
                    // what saveResults later reads.
                    updateArgsGUI((ShortcutArgument)selected[0].getData());
                }
            }
        });  


        argPropertiesGroup = FormGuiToolkit.createGroup(argsGroup, "", 3, 1, 2);//$NON-NLS-1$

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6306"), 1, 1, 5);//$NON-NLS-1$
        argNameText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);//$NON-NLS-1$

        // The disabled class text and the combo take the editable text's background so they do not
        // look greyed out.
        eventClassText.setBackground(argNameText.getBackground());
        eventCombo.setBackground(argNameText.getBackground());

        FormGuiToolkit.createLabel(argPropertiesGroup, WebConfigPlugin.getResourceString("mstrWeb.6307"), 1, 1, 5);//$NON-NLS-1$
        argValueText = FormGuiToolkit.createText(argPropertiesGroup, "", 2, 1, 5, 200);//$NON-NLS-1$

        Composite buttonComposite = FormGuiToolkit.createComposite(argsGroup, 2, 1, 10);
        Button add = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.531"), 1, 1, 30, 50);//$NON-NLS-1$
        add.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                String newName = "";//$NON-NLS-1$
                try
                {
                    IType type = WebConfigUtils.getIType(eventClassText.getText());
                    // Without a resolvable class there is nothing to pick fields from, so the add
                    // button does nothing.
                    if(type == null) return;
                    
                    FieldPickerDialog newConfigDialog = new FieldPickerDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
                                                            null, type, null);
                    try
                    {
                        // Cancel leaves the name empty and a failing dialog sets it to null; both
                        // cases are then tested by StringUtils.isEmpty.
                        if(newConfigDialog.open() == Window.OK && newConfigDialog.getValue(true) != null)
                        {
                            newName = newConfigDialog.getValue(true).trim();
                        }
                    }
                    catch(Exception ex)
                    {
                        newName = null;
                    }


                    if(StringUtils.isEmpty(newName)) return;

                    // A new argument carries only its name; its value stays null until a value is
                    // written back from argValueText.
                    ShortcutArgument arg = new ShortcutArgument();
                    arg.setName(newName);

                    TableItem item = new TableItem(argTable, SWT.NONE);
                    item.setText(arg.getName());
                    item.setData(arg);

                    // Selecting the new row and then calling updateArgsGUI saves the value typed
                    // for the previously shown argument before the new, empty one is displayed.
                    argTable.select(argTable.indexOf(item));

                    updateArgsGUI((ShortcutArgument)argTable.getSelection()[0].getData());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
                }
            }
        });  

        Button delete = FormGuiToolkit.createButton(buttonComposite, WebConfigPlugin.getResourceString("mstrWeb.4448"), 1, 1, 0, 50);//$NON-NLS-1$
        delete.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if(argTable.getSelectionCount() == 0) return;

                // The first selected row is removed; if rows remain the first one is selected and
                // shown, and deleting the only row clears the name and value fields.
                int index = argTable.indexOf(argTable.getSelection()[0]);
                argTable.remove(index);

                if(argTable.getItemCount() > 0)
                {
                    argTable.select(0);
                    updateArgsGUI((ShortcutArgument)argTable.getSelection()[0].getData());
                }
                else
                {
                    clearArgumentsGUI();
                }
            }
        });  

    }

    /**
     * Update arg. data GUI 
     */
    private void updateArgsGUI(ShortcutArgument arg)
    {
        // Writing back must happen before currentArg is replaced, otherwise the value typed for
        // the old argument would be lost.
        updateCurrentArgument();
        currentArg = arg;
        if(currentArg == null) return;

        argNameText.setText(currentArg.getName());
        // A null value is shown as an empty field.
        argValueText.setText(currentArg.getValue() != null ? currentArg.getValue() : "");//$NON-NLS-1$
    }

    /**
     * Update old property values 
     */
    private void updateCurrentArgument()
    {
        if(currentArg != null)
        {
            currentArg.setValue(argValueText.getText());
        }
    }

    /**
     * Clear arg. properties 
     */
    private void clearArgumentsGUI()
    {
        // Only the widgets are cleared; currentArg still refers to the last argument shown.
        argTable.removeAll();
        argNameText.setText("");//$NON-NLS-1$
        argValueText.setText("");//$NON-NLS-1$
    }

    /**
     * Create shortcut list 
     */
    private void createShortcutListOptions(ShortcutList sList)
    {
        // Adds each shortcut of the list under its name; any IllegalArgumentException from
        // HashList.add is ignored and that shortcut is skipped.
        for(int i = 0; i < sList.size(); i++)
        {
            try
            {
                optionsList.add(((Shortcut)sList.get(i)).getName(), new Object[] { sList, (Shortcut)sList.get(i) });
            }
            catch(IllegalArgumentException iae){}
        }
    }

    /**
     * Action if text in control changed 
     */
    private void dialogChanged()
    {
        try
        {
          // Sets an informational status with no message text; exceptions are only logged.
          updateStatus(null, IMessageProvider.INFORMATION);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
        }
    }

    /**
     * Return event string 
     */
    private String getEvent()
    {
        // For class text com.x.Events and combo text OPEN the result is com.x.Events.OPEN; an
        // empty or blank combo yields null, which saveResults treats as no event.
        String result = eventCombo.getText().trim();
        if(StringUtils.isEmpty(result)) return null;
        return eventClassText.getText().trim() + "." + result;//$NON-NLS-1$
    }

    public void saveResults()
    {
        try
        {
            // Flushes the value of the argument still being edited, which no selection change has
            // yet written back.
            updateCurrentArgument();

            boolean hasEvents = ((ToolbarElementWizard)getWizard()).getPropertiesPage().isEventSelected();
            boolean hasArguments = ((ToolbarElementWizard)getWizard()).getPropertiesPage().isEventWithArguments();

            Shortcut shortcut = ((ToolbarElementWizard)getWizard()).getPropertiesPage().getShortcut();
            // An event is added only when a shortcut exists, the properties page reports an event
            // is selected, and a field name is chosen.
            if(shortcut != null && hasEvents && getEvent() != null)
            {
                ShortcutEvent event = new ShortcutEvent();
                event.setEventId(getEvent());
                // The merge id is computed from the events already on the shortcut, so it is
                // derived before this event is added.
                event.setXmlMergeId(WebConfigUtils.getNextXMLMergeID(shortcut.getShortcutEvents()));

                if(hasArguments)
                {
                    // Rows are read in table order, and only when the properties page says the
                    // event takes arguments; otherwise any rows are ignored.
                    for(int i=0; i < argTable.getItemCount(); i++)
                    {
                        ShortcutArgument arg = (ShortcutArgument)argTable.getItem(i).getData();
                        event.addShortcutArgument(arg);
                    }
                }

                // Each call creates and appends a new event, so calling saveResults twice adds two
                // events to the shortcut.
                shortcut.addShortcutEvent(event);
            }
        }
        catch(Exception ex)
        {
            // Failures while saving are logged and printed, and the shortcut may then hold
            // whatever was added before the failure.
            ex.printStackTrace();
            Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
        }
    }
}
