/* Stand-in for the outside SDK class com.ralrerix.web.app.WebAttributeList: the HTML attributes of a shortcut, shortcut list or set, <attributes> with <attribute> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Attributes keyed by name.
 */
public class WebAttributeList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public WebAttributeList()
	{
		setNodeName("attributes");
		registerElementInList("attribute", WebAttribute.class);
	}
}
