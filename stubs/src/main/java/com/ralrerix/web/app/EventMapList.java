/* Stand-in for the outside SDK class com.ralrerix.web.app.EventMapList: the event maps of a page, <event-maps> with <event-map> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Event maps keyed by "eventId::mapId::target".
 */
public class EventMapList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public EventMapList()
	{
		setNodeName("event-maps");
		registerElementInList("event-map", EventMap.class);
	}
}
