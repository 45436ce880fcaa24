/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebReportValidationException: a report change refused before it reaches the server (not the vendor's code) */
package com.ralrerix.web.objects;

/**
 * Raised when a report manipulation is given arguments it cannot accept.
 */
public class WebReportValidationException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is invalid
	 */
	public WebReportValidationException(String message)
	{
		super(message);
	}
}
