/* Stand-in for the outside SDK class com.ralrerix.utils.MSTRCheckedException: a checked failure with a message. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

/**
 * A checked failure.
 */
public class MSTRCheckedException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 */
	public MSTRCheckedException(String message)
	{
		super(message);
	}
}
