/* Stand-in for the outside SDK class com.ralrerix.web.app.EventHandlerInfo: one event handler class added to a bean in the page configuration, <event-handler name=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * An event handler of a bean, keyed by its (class) name.
 */
public class EventHandlerInfo extends AbstractConfigurationElement
{
	/**
	 * Creates an empty handler entry.
	 */
	public EventHandlerInfo()
	{
		setNodeName("event-handler");
	}

	/** The handler name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the handler name. */
	public void setName(String v) { setStrAttribute("name", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
