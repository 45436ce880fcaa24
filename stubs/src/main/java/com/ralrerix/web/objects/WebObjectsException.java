/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebObjectsException: the checked error of the server objects (not the vendor's code) */
package com.ralrerix.web.objects;

/**
 * Raised when a server object cannot do what it was asked.
 */
public class WebObjectsException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public WebObjectsException(String message)
	{
		super(message);
	}

	/**
	 * @param cause the error from the server or the library
	 */
	public WebObjectsException(Throwable cause)
	{
		super(cause);
	}
}
