/* Stand-in for the outside SDK class com.ralrerix.web.app.Widgets: the widgets of the page configuration, <widgets> with <widget> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The widgets keyed by id.
 */
public class Widgets extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public Widgets()
	{
		setNodeName("widgets");
		registerElementInList("widget", Widget.class);
	}

	/**
	 * The widget with this id, or null.
	 */
	public Widget getWidget(String id)
	{
		return (Widget) get(id);
	}
}
