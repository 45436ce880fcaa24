/* Stand-in for the outside SDK class com.ralrerix.web.tasks.HandlerTaskUtils: runs handler calls for the tasks (not the vendor's code) */
package com.ralrerix.web.tasks;

import com.ralrerix.web.objects.actions.HandlerException;

/**
 * Runs handler calls for tasks.
 */
public class HandlerTaskUtils
{
	/**
	 * Runs the call; a HandlerException becomes a TaskException with the same cause.
	 * @param call the handler call
	 * @return the handler's result
	 * @throws TaskException when the handler or the task fails
	 */
	public static <T> T execute(HandlerCall<T> call) throws TaskException
	{
		try
		{
			return call.execute();
		}
		catch (HandlerException e)
		{
			throw new TaskException(e);
		}
	}
}
