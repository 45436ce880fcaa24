/* Stand-in for the outside SDK class com.ralrerix.web.app.EventHandlerList: the event handlers added to a bean, <event-handlers> with <event-handler> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Event handlers keyed by name.
 */
public class EventHandlerList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public EventHandlerList()
	{
		setNodeName("event-handlers");
		registerElementInList("event-handler", EventHandlerInfo.class);
	}
}
