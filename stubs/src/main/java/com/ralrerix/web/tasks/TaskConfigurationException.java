/* Stand-in for the outside SDK class com.ralrerix.web.tasks.TaskConfigurationException: a task whose configuration is invalid (not the vendor's code) */
package com.ralrerix.web.tasks;

/**
 * Raised when the configuration of a task is invalid.
 */
public class TaskConfigurationException extends TaskException
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is wrong in the configuration
	 */
	public TaskConfigurationException(String message)
	{
		super(message);
	}
}
