/* Stand-in for the outside SDK class com.ralrerix.utils.MSTRMessage: a message of the library's catalogue, by error code, arguments and language. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.util.Locale;

import com.ralrerix.utils.localization.ErrorMsgLib;

/**
 * A message of the library's catalogue.
 */
public class MSTRMessage extends LocalizableMessage
{
	private final Locale locale;

	/**
	 * Creates the message of a code with its arguments (null for none), in a language (null for the default).
	 */
	public MSTRMessage(int errorCode, String[] args, Locale locale)
	{
		super(errorCode, args);
		this.locale = locale;
	}

	/**
	 * The text of the message, in the message's language when it has no arguments.
	 */
	public String getMessage()
	{
		return locale == null ? super.getMessage() : ErrorMsgLib.getAndFormatString(locale, getErrorCode());
	}
}
