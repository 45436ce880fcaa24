/* Stand-in for the outside SDK class com.ralrerix.web.app.WebGuiComponentList: the GUI components of a page template, <gui-components> with <gui-component> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * GUI components keyed by name.
 */
public class WebGuiComponentList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public WebGuiComponentList()
	{
		setNodeName("gui-components");
		registerElementInList("gui-component", WebGuiComponent.class);
	}

	/**
	 * The component of this name, or null.
	 */
	public WebGuiComponent getWebGuiComponent(String name)
	{
		return (WebGuiComponent) get(name);
	}
}
