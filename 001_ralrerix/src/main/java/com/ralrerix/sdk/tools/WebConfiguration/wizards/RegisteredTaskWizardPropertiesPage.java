/*
 * Single page of the registered-task wizard: a task class field with a browse button, a
 * registered-name field and an admin checkbox, wrapped in a scrolled composite. Every edit of
 * either text field, and the end of createControl, runs dialogChanged, which sets page completion
 * and, through the base class updateStatus, the message and next-page flag. In edit mode the
 * fields are filled from the wizard's TaskInfo and the name is locked; in add mode the wizard is
 * asked whether the name is already taken. The wizard reads the trimmed results through the
 * getters when Finish is pressed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.tasks.config.TaskInfo;

import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;

public class RegisteredTaskWizardPropertiesPage extends NewWizardTemplatePage {
	
    private boolean isNew;
    private IWebBrowser browser;
    private Text aliasText;
    private Text taskClassText;
    private Button adminTaskBtn;
    /**
     * The browse dialog limits its search to the hierarchy of this type.
     */
    private String taskSuperClass = "com.ralrerix.web.tasks.Task";

    public RegisteredTaskWizardPropertiesPage(boolean isNew) {
        super("wizardPage");
        this.isNew = isNew;
        if (isNew) {
            setTitle(WebConfigPlugin.getResourceString("mstrWeb.7496"));	
            setDescription(WebConfigPlugin.getResourceString("mstrWeb.7203"));	
        } else {
            setTitle(WebConfigPlugin.getResourceString("mstrWeb.7497"));	
            setDescription(WebConfigPlugin.getResourceString("mstrWeb.7204"));	
        }
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    
    public void createControl(Composite container) 
    {
        final ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(container, true, true);
        Composite client = FormGuiToolkit.createComposite(scrollComposite, 3, 9, -1);
        
        // Row for the task class: label, text field and a browse button.
        FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.6590"), 1, 1, 7);
        taskClassText = FormGuiToolkit.createText(client, "", 1, 1, 5, 200);        
        // Each change revalidates the page, including changes made by setText from the browse
        // button or from fillGuiElementData.
        taskClassText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();        
            }
        });
        Button newDefButton= FormGuiToolkit.createButton(client, "...", 1, 1, 5, SWT.DEFAULT);
        
        newDefButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                SelectionDialog dialog = null;
                Shell parentShell = WebConfigPlugin.getShell();
                IType type = WebConfigUtils.getIType(taskSuperClass);
                // If the superclass cannot be found as a Java type, the button does nothing and
                // shows no message.
                if (type == null ) {
                    return;
                }
                try {
                    // The dialog lists only classes within the hierarchy of taskSuperClass;
                    // multiple selection is allowed, but only the first chosen type is used below.
                    dialog = JavaUI.createTypeDialog( parentShell, new ProgressMonitorDialog( parentShell ), 
                        SearchEngine.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_CLASSES, true);
                } catch (Exception ex){  
                    ex.printStackTrace();
                    Policy.getLog().log( new Status(IStatus.ERROR, "org.eclipse.jface", ex.getMessage(), ex) );
                    return;                             
                }
                dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6591"));
                dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));
                
                int result= dialog.open();
                // Cancelling or closing the dialog leaves the fields untouched.
                if (result != IDialogConstants.OK_ID) {
                    return;
                }
                Object[] types= dialog.getResult();
                if (types != null && types.length > 0) {
                    type= (IType) types[0];
                } else {
                    return;
                }
                // In add mode the simple name also becomes the registered name, e.g. choosing
                // com.example.MyTask sets the class to com.example.MyTask and the name to MyTask;
                // in edit mode the locked name is kept.
                if (isNew) {
                    taskClassText.setText(type.getFullyQualifiedName());
                    aliasText.setText(type.getElementName());
                } else {
                    taskClassText.setText(type.getFullyQualifiedName());               
                }
            }
        });

        FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.4851"), 1, 1, 7);
        aliasText = FormGuiToolkit.createText(client, "", 2, 1, 5, 200);        
        aliasText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();        
            }
        });

        FormGuiToolkit.createLabel(client, WebConfigPlugin.getResourceString("mstrWeb.7614") +":", 1, 1, 7);
        adminTaskBtn = FormGuiToolkit.createCheckBox(client, "", 2, 5);
        // Existing data is loaded before the first validation, so an edited entry that already has
        // a class and a name starts out complete.
        if (!isNew) {
            fillGuiElementData();
        }
        dialogChanged();
        scrollComposite.setContent(client);
        // Scroll bars appear once the page is smaller than the client's preferred size.
        scrollComposite.setMinSize(client.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
    }

	
    public void setVisible(boolean visible){
        // Uses the bypass form, so showing the page keeps the completion state set by
        // dialogChanged instead of clearing it.
        super.setVisible(visible, true);
    }
    
	
    public void performHelp() {
        try {
            // The browser is created on the first help request and reused afterwards; any failure,
            // including a bad help URL, is printed and logged but not shown to the user.
            if (browser == null) {
                browser =
                    PlatformUI.getWorkbench().getBrowserSupport().createBrowser(
                        "myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.58")));
        } catch (Exception e) {
            e.printStackTrace();
            Policy.getLog().log( new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e) );
        }
    }
    /**
     * Ensures that both text fields are set.
     */
	
    private void dialogChanged()
    {
        // Checks run in the order class, name, duplicate name, and the first failure wins; each
        // failure marks the page incomplete and shows an information message rather than an error.
        if (StringUtils.isEmpty(taskClassText.getText().trim())) {
            setPageComplete(false);
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7205"), IMessageProvider.INFORMATION);	
            return;
        }

        String aliasStr = aliasText.getText().trim();
        if (StringUtils.isEmpty(aliasStr)) {
            setPageComplete(false);
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7206"), IMessageProvider.INFORMATION);	    
            return;
        }
        // Duplicates are checked only in add mode, because in edit mode the name is the entry's
        // own and cannot be changed.
        if (isNew && ((RegisteredTaskWizard)getWizard()).isTaskExist(aliasStr)) {
            setPageComplete(false);
            updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7207"), IMessageProvider.INFORMATION);  
            return;
        }        

        setPageComplete(true);
        // A null message makes the base class allow advancing to a next page.
        updateStatus(null, IMessageProvider.INFORMATION);
    }
    
    private void fillGuiElementData() {
        // Valid only in edit mode, where the wizard was given a non-null TaskInfo; a null name or
        // class shows as an empty field.
        TaskInfo taskInfo = ((RegisteredTaskWizard)getWizard()).getTaskInfo();
        
        aliasText.setText(taskInfo.getRegisterAs() != null ? taskInfo.getRegisterAs() : "");
        // The name is locked because the wizard keeps the existing name when editing.
        aliasText.setEnabled(false);
        
        taskClassText.setText(taskInfo.getTaskClass() != null ? taskInfo.getTaskClass() : "");
        adminTaskBtn.setSelection(taskInfo.isAdminTask());
    }
    
    public String getTaskClass() {
        // Values are trimmed, matching the emptiness checks in dialogChanged.
        return taskClassText.getText().trim();
    }
    

    public String getTaskRegisterAs() {
        return aliasText.getText().trim();
    }
    
    public boolean isAdminTask() {
        return adminTaskBtn.getSelection();
    }
}
