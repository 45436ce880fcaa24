/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.BeanTask: the base of the tasks that run one bean named by a bean task file; the new task wizard offers it as the superclass of a bean task's own class (not the vendor's code) */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * A task that runs the bean a bean task file names.
 */
public class BeanTask extends AbstractBaseTask
{
	/**
	 * Creates the task.
	 */
	public BeanTask()
	{
		super("Runs a bean");
	}

	/**
	 * Refuses: the beans a bean task runs live in the web application, which does not run here.
	 */
	public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
	{
		throw new TaskException("Bean tasks run only inside the web application");
	}
}
