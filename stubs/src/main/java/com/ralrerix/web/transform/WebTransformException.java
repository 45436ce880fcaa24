/* Stand-in for the outside SDK class com.ralrerix.web.transform.WebTransformException: checked error of the style catalog and its transforms. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * Thrown when a transform or the style catalog cannot do what was asked.
 */
public class WebTransformException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 */
	public WebTransformException(String message)
	{
		super(message);
	}

	/**
	 * Creates the exception from its cause.
	 */
	public WebTransformException(Throwable cause)
	{
		super(cause);
	}
}
