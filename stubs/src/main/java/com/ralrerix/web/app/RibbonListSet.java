/* Stand-in for the outside SDK class com.ralrerix.web.app.RibbonListSet: the ribbon lists of the page configuration, <ribbon-lists> with <ribbon-list> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The ribbon lists, keyed by name.
 */
public class RibbonListSet extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty set.
	 */
	public RibbonListSet()
	{
		setNodeName("ribbon-lists");
		registerElementInList("ribbon-list", RibbonList.class);
	}
}
