/* Stand-in for the outside SDK class com.ralrerix.web.app.utils.upgrade.UpgradeException: the error of an upgrade of customized configuration files. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.utils.upgrade;

/**
 * Thrown when a previous customization cannot be upgraded.
 */
public class UpgradeException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 */
	public UpgradeException(String message)
	{
		super(message);
	}

	/**
	 * Creates the exception with a message and its cause.
	 */
	public UpgradeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
