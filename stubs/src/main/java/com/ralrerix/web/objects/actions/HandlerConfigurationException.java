/* Stand-in for the outside SDK class com.ralrerix.web.objects.actions.HandlerConfigurationException: a handler failure caused by the configuration (not the vendor's code) */
package com.ralrerix.web.objects.actions;

/**
 * Raised when a handler cannot run because of its configuration, for example an unknown block.
 */
public class HandlerConfigurationException extends HandlerException
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is wrong
	 */
	public HandlerConfigurationException(String message)
	{
		super(message);
	}
}
