/* Stand-in for the outside SDK class com.ralrerix.utils.xml.XMLBuilderException: misuse of an XMLBuilder. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

/**
 * Thrown when an XMLBuilder is asked to write where no element is open.
 */
public class XMLBuilderException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 */
	public XMLBuilderException(String message)
	{
		super(message);
	}
}
