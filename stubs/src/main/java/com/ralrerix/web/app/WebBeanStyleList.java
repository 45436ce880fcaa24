/* Stand-in for the outside SDK class com.ralrerix.web.app.WebBeanStyleList: the styles of a bean, <styles> with <style> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Bean styles keyed by name.
 */
public class WebBeanStyleList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public WebBeanStyleList()
	{
		setNodeName("styles");
		registerElementInList("style", WebBeanStyle.class);
	}

	/**
	 * The style of this name, or null.
	 */
	public WebBeanStyle getWebBeanStyle(String name)
	{
		return (WebBeanStyle) get(name);
	}
}
