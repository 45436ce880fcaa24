/* Stand-in for the outside SDK class com.ralrerix.web.tasks.TaskException: the checked error a task raises while it processes a request (not the vendor's code) */
package com.ralrerix.web.tasks;

/**
 * Raised by a task when a request cannot be processed.
 */
public class TaskException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public TaskException(String message)
	{
		super(message);
	}

	/**
	 * @param cause the error that stopped the task
	 */
	public TaskException(Throwable cause)
	{
		super(cause);
	}
}
