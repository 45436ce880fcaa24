/* Stand-in for the outside SDK class com.ralrerix.utils.config.ConfigException: checked error of the configuration framework (load, save, customization). Written from its callers (not the vendor's code). */
package com.ralrerix.utils.config;

/**
 * Thrown when a configuration file cannot be read, written or merged.
 */
public class ConfigException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 */
	public ConfigException(String message)
	{
		super(message);
	}

	/**
	 * Creates the exception from its cause.
	 */
	public ConfigException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Creates the exception with a message and its cause.
	 */
	public ConfigException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
