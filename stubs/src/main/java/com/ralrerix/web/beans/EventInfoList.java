/* Stand-in for the outside SDK class com.ralrerix.web.beans.EventInfoList: the events of an event handler in the events catalog (not the vendor's code) */
package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * The events of a handler: element "events" holding "event" items keyed by ID. Size and
 * positions count only events that are not deleted.
 */
public class EventInfoList extends AbstractConfigurationElementList
{
	/**
	 * An empty list.
	 */
	public EventInfoList()
	{
		setNodeName("events");
		registerElementInList("event", EventInfo.class);
	}

	/**
	 * @param id event ID
	 * @return the event, or null when there is none or it is deleted
	 */
	public EventInfo getEvent(int id)
	{
		return (EventInfo) ActiveItems.get(this, String.valueOf(id));
	}

	/** @return the number of events not deleted */
	public int size() { return ActiveItems.size(this); }

	/** @return the event at this position among those not deleted */
	public EventInfo get(int index) { return (EventInfo) ActiveItems.get(this, index); }

	/** @return the event with this key when it is not deleted, else null */
	public Object get(Object key) { return ActiveItems.get(this, key); }
}
