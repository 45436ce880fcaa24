/* Stand-in for the outside SDK class com.ralrerix.web.beans.AggregatedEventHandler: the base class of the event-handler classes the plug-in generates for a bean with its own handler type; only the members that generated code calls and overrides (not the vendor's code) */
package com.ralrerix.web.beans;

import java.util.Collections;

/**
 * Handles the events a request names; a subclass handles its own events and leaves the others to
 * {@link #handleDefaultRequest(RequestKeys)}.
 */
public class AggregatedEventHandler
{
	/** The request parameter that holds the ID of the event. */
	public static final String EVENT_PARAMETER = "evt";

	/** The handler type of the bean whose events this handler takes, when not its own. */
	protected int handlerType;

	/**
	 * @param handlerType the handler type of the bean whose events this handler takes
	 */
	public void setHandlerType(int handlerType)
	{
		this.handlerType = handlerType;
	}

	/**
	 * @param keys the request
	 * @return the event whose ID the request names, or null when it names none
	 */
	public WebEvent getWebEvent(RequestKeys keys)
	{
		String id = keys.getValue(EVENT_PARAMETER);
		if (id == null || !id.trim().matches("-?\\d+"))
		{
			return null;
		}
		return new WebEvent(Integer.parseInt(id.trim()), null, Collections.<WebEvent.Argument> emptyList());
	}

	/**
	 * Handles a request no subclass handled: none of its events are known here.
	 * @param keys the request
	 * @return whether the request was handled
	 */
	public boolean handleDefaultRequest(RequestKeys keys)
	{
		return false;
	}

	/**
	 * @param keys the request
	 * @return whether the request was handled
	 * @throws WebException when handling the request fails
	 */
	public boolean processRequest(RequestKeys keys) throws WebException
	{
		return handleDefaultRequest(keys);
	}
}
