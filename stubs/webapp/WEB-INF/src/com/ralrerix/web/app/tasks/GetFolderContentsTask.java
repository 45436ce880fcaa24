/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.GetFolderContentsTask, a task the sample's task factory file registers as getFolderContents; its source sits in the sample so that the workbench opens it for the task (not the vendor's code). */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Lists the objects of a folder.
 */
public class GetFolderContentsTask extends AbstractBaseTask
{
	/**
	 * Creates the task.
	 */
	public GetFolderContentsTask()
	{
		super("Lists the objects of a folder");
	}

	/**
	 * Refuses: the task runs only inside the web application.
	 */
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
	{
		throw new TaskException("GetFolderContentsTask runs only inside the web application");
	}
}
