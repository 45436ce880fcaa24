/* Stand-in for the outside SDK class com.ralrerix.web.objects.actions.HandlerException: the checked error of a request handler (not the vendor's code) */
package com.ralrerix.web.objects.actions;

/**
 * Raised when a request handler fails.
 */
public class HandlerException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public HandlerException(String message)
	{
		super(message);
	}

	/**
	 * @param cause the error that stopped the handler
	 */
	public HandlerException(Throwable cause)
	{
		super(cause);
	}
}
