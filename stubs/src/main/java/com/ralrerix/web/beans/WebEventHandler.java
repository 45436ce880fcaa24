/* Stand-in for the outside SDK class com.ralrerix.web.beans.WebEventHandler: the events a bean accepts, by handler type (not the vendor's code) */
package com.ralrerix.web.beans;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The events a bean accepts; the handler type names its entry in the events catalog.
 */
public class WebEventHandler
{
	private final int handlerType;

	private final List<WebEvent> events;

	/**
	 * @param handlerType the handler type
	 * @param events the events in order
	 */
	public WebEventHandler(int handlerType, List<WebEvent> events)
	{
		this.handlerType = handlerType;
		this.events = events;
	}

	/** @return the handler type */
	public int getHandlerType() { return handlerType; }

	/** @return the events in order */
	public Enumeration<WebEvent> getWebEvents() { return Collections.enumeration(events); }

	/**
	 * @param id event ID
	 * @return the event, or null when the handler has no such event
	 */
	public WebEvent getWebEvent(int id)
	{
		for (WebEvent event : events)
		{
			if (event.getID() == id)
			{
				return event;
			}
		}
		return null;
	}
}
