/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.WebComponentTask: the task class of bean tasks that name no class of their own; the plug-in creates it by name to read its parameters. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * A task that renders a web component described by a bean task file. Its own parameter is the session state; the
 * bean task file adds the others.
 */
public class WebComponentTask extends AbstractBaseTask
{
	/**
	 * Creates the task with its parameters.
	 */
	public WebComponentTask()
	{
		super("Renders a web component");
		addSessionStateParam(true, null);
	}

	/**
	 * Refuses: the beans a web component task renders live in the web application, which does not run here.
	 */
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
	{
		throw new TaskException("Web component tasks run only inside the web application");
	}
}
