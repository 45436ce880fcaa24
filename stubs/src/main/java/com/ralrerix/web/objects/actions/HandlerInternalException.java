/* Stand-in for the outside SDK class com.ralrerix.web.objects.actions.HandlerInternalException: a handler failure inside the server objects (not the vendor's code) */
package com.ralrerix.web.objects.actions;

/**
 * Raised when the server objects fail while a handler runs.
 */
public class HandlerInternalException extends HandlerException
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the error of the server objects
	 */
	public HandlerInternalException(Throwable cause)
	{
		super(cause);
	}
}
