/*
 * Wizard that adds or edits one registered task entry for a task factory settings editor page,
 * using a single properties page. A null TaskInfo selects add mode, which picks the window title
 * and is handed to the page; otherwise the given entry is edited in place. On finish the page's
 * field values go back to the editor page, which also answers the duplicate-name check that the
 * page asks for through isTaskExist.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.tasks.TaskFactorySettingsListProperties;
import com.ralrerix.web.tasks.config.TaskInfo;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class RegisteredTaskWizard extends Wizard implements INewWizard 
{
    private boolean isNew;
    private RegisteredTaskWizardPropertiesPage propertiesPage;  
    private TaskFactorySettingsListProperties editorPage; 
    private TaskInfo taskInfo; 

    public RegisteredTaskWizard(TaskFactorySettingsListProperties taskFactorySettingsPropertyPage, TaskInfo taskInfo) 
    {
        super();
        editorPage = taskFactorySettingsPropertyPage;
        this.taskInfo = taskInfo;
        
        // This flag must match the one given to the page in addPages, because the page reads
        // getTaskInfo only when not in add mode.
        isNew = (taskInfo == null);
        if (isNew) {
            setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7496"));	
        } else {
            setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7497"));	
        }
    }

    /**
     * Adding the page to the wizard.
     */

    public void addPages() 
    {
        propertiesPage = new RegisteredTaskWizardPropertiesPage( isNew);
        addPage(propertiesPage);
    }

    /**
     * This method is called when 'Finish' button is pressed in
     * the wizard.
     */

    public boolean performFinish() 
    {
        if (isNew) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setCustomized(true);	    
            taskInfo.setRegisterAs(propertiesPage.getTaskRegisterAs());
            taskInfo.setTaskClass(propertiesPage.getTaskClass());
            // The admin flag is set only when checked, so an unchecked box leaves the new
            // TaskInfo's default value.
            if (propertiesPage.isAdminTask()) {
                taskInfo.setAdminTask(propertiesPage.isAdminTask());
            }
            editorPage.addRegisteredTaskToTable(taskInfo);   
        } else {
            // The registered name is not copied back; the page disables that field in edit mode,
            // so only the class and the admin flag can change.
            taskInfo.setTaskClass(propertiesPage.getTaskClass());
            if (taskInfo.isAdminTask() != propertiesPage.isAdminTask()) {
                taskInfo.setAdminTask(propertiesPage.isAdminTask());
            }
            editorPage.updateRegisteredTaskInTable(taskInfo);   
        }
       return true;
    }

    /**
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) 
    {
    }
	
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
    
    public boolean isTaskExist(String registerAs) {
        return editorPage.isTaskExist(registerAs);
    }
    
}
