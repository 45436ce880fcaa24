/* Stand-in for the outside SDK class com.ralrerix.web.transform.Layout: <layout layout-source locator/> of a <style> in the style catalog. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A layout of a style: which layout source finds it and under which locator.
 */
public class Layout extends AbstractConfigurationElement
{
	/**
	 * Creates an empty layout.
	 */
	public Layout()
	{
		setNodeName("layout");
	}

	/**
	 * Sets the name of the layout source that resolves the locator.
	 */
	public void setLayoutSourceName(String name)
	{
		setStrAttribute("layout-source", name);
	}

	/**
	 * The locator.
	 */
	public String getLayoutLocator()
	{
		return getStrAttribute("locator");
	}

	/**
	 * Sets the locator (for a file source, the layout file).
	 */
	public void setLayoutLocator(String locator)
	{
		setStrAttribute("locator", locator);
	}
}
