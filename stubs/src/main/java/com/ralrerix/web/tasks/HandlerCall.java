/* Stand-in for the outside SDK class com.ralrerix.web.tasks.HandlerCall: one call of a request handler run on behalf of a task (not the vendor's code) */
package com.ralrerix.web.tasks;

import com.ralrerix.web.objects.actions.HandlerException;

/**
 * One handler call; HandlerTaskUtils.execute runs it and turns handler errors into task errors.
 * @param <T> what the handler returns
 */
public abstract class HandlerCall<T>
{
	/**
	 * Runs the handler.
	 * @return the handler's result
	 * @throws HandlerException when the handler fails
	 * @throws TaskException when the task cannot go on
	 */
	public abstract T execute() throws HandlerException, TaskException;
}
