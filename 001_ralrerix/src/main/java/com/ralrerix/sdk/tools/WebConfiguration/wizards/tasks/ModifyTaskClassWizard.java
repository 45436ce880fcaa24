/*
 * Wizard holding a single ModifyTaskClassPage for one TaskInfo. On finish it copies a changed
 * class name or admin flag back into that TaskInfo and saves the task factory configuration
 * through the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.tasks.config.TaskInfo;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ModifyTaskClassWizard extends Wizard implements INewWizard {
	private ModifyTaskClassPage modifyTaskPage;

	private TaskInfo taskInfo;
	
	public ModifyTaskClassWizard(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.6588"));
	}


	/**
	 * @see Wizard#performFinish()
	 */
	public boolean performFinish() 
	{
		// Only differing values are written back, yet the configuration is saved on every finish,
		// even without changes.
		if(!taskInfo.getTaskClass().equals(modifyTaskPage.getTaskClass()))
		{
			taskInfo.setTaskClass(modifyTaskPage.getTaskClass());
		}
		if(taskInfo.isAdminTask() != modifyTaskPage.isAdminTask())
		{
			taskInfo.setAdminTask(modifyTaskPage.isAdminTask());
		}
		
		WebConfigCatalog.getCatalog().saveAggregatingTaskFactoryConfig();
	    return true;
	}
	
	/**
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) { }

	/**
	 * 
	 * @see IWizard#addPages
	 */
	public void addPages()
	{
		// The page is created here, and performFinish relies on addPages having run first.
		modifyTaskPage = new ModifyTaskClassPage(taskInfo);
		addPage(modifyTaskPage);
	}
}
