package com.ralrerix.webapi;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.localization.ErrorMsgLib;

import java.util.Locale;

/**
 * Raised when a call of the library fails. It carries the server's or the library's error code (0
 * when there is none) and a message.
 */
public class MSTRWebAPIException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/**
	 * An error without a code.
	 *
	 * @param message what went wrong
	 */
	public MSTRWebAPIException(String message)
	{
		this(message, 0);
	}

	/**
	 * An error with its code.
	 *
	 * @param message what went wrong
	 * @param errorCode the error code
	 */
	public MSTRWebAPIException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * An error with its code and cause.
	 *
	 * @param message what went wrong
	 * @param errorCode the error code
	 * @param cause the underlying failure
	 */
	public MSTRWebAPIException(String message, int errorCode, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * Wraps another failure; its text becomes the message.
	 *
	 * @param cause the underlying failure
	 */
	public MSTRWebAPIException(Throwable cause)
	{
		super(cause);
		this.errorCode = 0;
	}

	/**
	 * An error described by a message of the catalogue (for example an MSTRMessage).
	 *
	 * @param message the message
	 */
	public MSTRWebAPIException(LocalizableMessage message)
	{
		this(message, null);
	}

	/**
	 * An error described by a message of the catalogue, with its cause.
	 *
	 * @param message the message
	 * @param cause the underlying failure
	 */
	public MSTRWebAPIException(LocalizableMessage message, Throwable cause)
	{
		this(message.getMessage(), message.getErrorCode(), cause);
	}

	/**
	 * An error given by its code; the message is the catalogue text for the code and arguments.
	 *
	 * @param errorCode the error code
	 * @param args the arguments of the text
	 * @param cause the underlying failure
	 * @param locale the language of the text; null for the default
	 */
	public MSTRWebAPIException(int errorCode, Object[] args, Throwable cause, Locale locale)
	{
		this(format(errorCode, args, locale), errorCode, cause);
	}

	/**
	 * An error given by its code; the message is the catalogue text for the code and arguments.
	 *
	 * @param errorCode the error code
	 * @param args the arguments of the text
	 * @param locale the language of the text; null for the default
	 */
	public MSTRWebAPIException(int errorCode, Object[] args, Locale locale)
	{
		this(errorCode, args, null, locale);
	}

	/**
	 * @return the error code, 0 when there is none
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Sets the underlying failure once, after construction.
	 *
	 * @param cause the underlying failure
	 */
	public void setCause(Throwable cause)
	{
		initCause(cause);
	}

	/**
	 * The catalogue text: in the given language when there are no arguments, otherwise with the
	 * arguments filled in.
	 */
	private static String format(int errorCode, Object[] args, Locale locale)
	{
		if (args == null || args.length == 0)
		{
			return locale != null ? ErrorMsgLib.getAndFormatString(locale, errorCode) : ErrorMsgLib.getAndFormatString(errorCode);
		}
		String[] texts = new String[args.length];
		for (int i = 0; i < args.length; i++)
		{
			texts[i] = String.valueOf(args[i]);
		}
		return ErrorMsgLib.getAndFormatString(errorCode, texts);
	}
}
