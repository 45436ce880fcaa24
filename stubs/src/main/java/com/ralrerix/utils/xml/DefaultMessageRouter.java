/* Stand-in for the outside SDK class com.ralrerix.utils.xml.DefaultMessageRouter: a MessageRouter that logs through java.util.logging. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import java.util.logging.Logger;

/**
 * Logs errors as SEVERE and warnings as WARNING to the logger "com.ralrerix.utils.xml".
 */
public class DefaultMessageRouter implements MessageRouter
{
	private static final Logger LOGGER = Logger.getLogger("com.ralrerix.utils.xml");

	/**
	 * Creates the router.
	 */
	public DefaultMessageRouter()
	{
	}

	/**
	 * Logs an error.
	 */
	public void error(String message)
	{
		LOGGER.severe(message);
	}

	/**
	 * Logs a warning.
	 */
	public void warning(String message)
	{
		LOGGER.warning(message);
	}
}
