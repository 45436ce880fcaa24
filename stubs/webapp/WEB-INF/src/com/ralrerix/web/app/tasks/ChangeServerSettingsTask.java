/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.ChangeServerSettingsTask, a task the sample's task factory file registers as changeServerSettings; its source sits in the sample so that the workbench opens it for the task (not the vendor's code). */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Changes the settings of an analysis server.
 */
public class ChangeServerSettingsTask extends AbstractBaseTask
{
	/**
	 * Creates the task.
	 */
	public ChangeServerSettingsTask()
	{
		super("Changes server settings");
	}

	/**
	 * Refuses: the task runs only inside the web application.
	 */
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
	{
		throw new TaskException("ChangeServerSettingsTask runs only inside the web application");
	}
}
