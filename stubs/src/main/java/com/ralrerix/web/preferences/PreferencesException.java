/* Stand-in for the outside SDK class com.ralrerix.web.preferences.PreferencesException: the preferences cannot be read (not the vendor's code) */
package com.ralrerix.web.preferences;

/**
 * Raised when preferences cannot be read.
 */
public class PreferencesException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public PreferencesException(String message)
	{
		super(message);
	}

	/**
	 * @param cause the error while reading
	 */
	public PreferencesException(Throwable cause)
	{
		super(cause);
	}
}
