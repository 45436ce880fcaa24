/* Stand-in for the outside SDK class com.ralrerix.web.beans.EventHandlerInfo: one event handler type and its events in the events catalog (not the vendor's code) */
package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One event handler: element "eventHandler", keyed by its type (a number that beans name), with
 * its "events" list.
 */
public class EventHandlerInfo extends AbstractConfigurationElement
{
	private static final String ATT_TYPE = "type";
	private static final String NODE_EVENTS = "events";

	/**
	 * An empty handler, filled from XML.
	 */
	public EventHandlerInfo()
	{
		setNodeName("eventHandler");
		registerElement(NODE_EVENTS, EventInfoList.class);
	}

	protected String getKeyAttribute()
	{
		return ATT_TYPE;
	}

	/** @return the handler type */
	public int getType() { return getIntAttribute(ATT_TYPE); }

	/**
	 * @return the events, an empty list added when the handler has none
	 */
	public EventInfoList getEventsList()
	{
		EventInfoList events = (EventInfoList) getElement(NODE_EVENTS);
		if (events == null)
		{
			events = new EventInfoList();
			addElement(NODE_EVENTS, events);
		}
		return events;
	}

	/**
	 * @param id event ID
	 * @return the event, or null when there is none or it is deleted
	 */
	public EventInfo getEvent(int id)
	{
		return getEventsList().getEvent(id);
	}

	/**
	 * Adds an event, replacing one with the same ID.
	 * @param id the event ID
	 * @return the new event
	 */
	public EventInfo newEvent(int id)
	{
		EventInfo event = new EventInfo();
		event.setIntAttribute(EventInfo.ATT_ID, id);
		getEventsList().put(event);
		return event;
	}
}
