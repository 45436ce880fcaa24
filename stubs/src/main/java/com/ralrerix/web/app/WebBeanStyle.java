/* Stand-in for the outside SDK class com.ralrerix.web.app.WebBeanStyle: one style of a bean in the page configuration, <style name=".."> with its <properties>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A bean style keyed by its name, with the properties it passes to the style.
 */
public class WebBeanStyle extends AbstractConfigurationElement
{
	private static final String NODE_PROPERTIES = "properties";

	/**
	 * Creates an empty style.
	 */
	public WebBeanStyle()
	{
		setNodeName("style");
		registerElement(NODE_PROPERTIES, WebBeanPropertyList.class);
	}

	/** The style name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the style name. */
	public void setName(String v) { setStrAttribute("name", v); }

	/**
	 * The properties of the style.
	 */
	public WebBeanPropertyList getPropertyList()
	{
		if (getElement(NODE_PROPERTIES) == null)
		{
			addElement(NODE_PROPERTIES, new WebBeanPropertyList());
		}
		return (WebBeanPropertyList) getElement(NODE_PROPERTIES);
	}

	protected String getKeyAttribute()
	{
		return "name";
	}
}
