/* Stand-in for the outside SDK class com.ralrerix.utils.xml.SAXParsingException: a file that could not be parsed or failed validation. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

/**
 * Thrown when a file cannot be parsed or has validation errors.
 */
public class SAXParsingException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message and its cause (may be null).
	 */
	public SAXParsingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
