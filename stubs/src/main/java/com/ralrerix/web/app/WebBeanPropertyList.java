/* Stand-in for the outside SDK class com.ralrerix.web.app.WebBeanPropertyList: a list of properties in the page configuration, <properties> (or <init-properties>, <request-properties>) with <property> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Properties keyed by name.
 */
public class WebBeanPropertyList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public WebBeanPropertyList()
	{
		this("properties");
	}

	/**
	 * Creates an empty list written under another element name.
	 */
	WebBeanPropertyList(String nodeName)
	{
		setNodeName(nodeName);
		registerElementInList("property", WebBeanProperty.class);
	}

	/**
	 * The property of this name, or null.
	 */
	public WebBeanProperty getWebBeanProperty(String name)
	{
		return (WebBeanProperty) get(name);
	}

	/**
	 * The key of the property at a position.
	 */
	public Object getKey(int index)
	{
		return getList().getKey(index);
	}
}
