/* Stand-in for the outside SDK class com.ralrerix.utils.LocalizableMessage: a message given by an error code and its arguments. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import com.ralrerix.utils.localization.ErrorMsgLib;

/**
 * A message given by an error code and the arguments of its text.
 */
public class LocalizableMessage
{
	private final int errorCode;
	private final String[] args;

	/**
	 * Creates the message of a code with its arguments (null for none).
	 */
	public LocalizableMessage(int errorCode, String[] args)
	{
		this.errorCode = errorCode;
		this.args = args;
	}

	/**
	 * The error code.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * The text of the message with its arguments.
	 */
	public String getMessage()
	{
		return args == null ? ErrorMsgLib.getAndFormatString(errorCode) : ErrorMsgLib.getAndFormatString(errorCode, args);
	}
}
