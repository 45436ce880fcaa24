/* Stand-in for the outside SDK class com.ralrerix.web.app.RibbonListSet: the ribbon lists of the page configuration, <ribbon-lists> with <ribbon-list> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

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

	/**
	 * The number of ribbon lists that are not deleted.
	 */
	public int size()
	{
		return ActiveItems.size(this);
	}

	/**
	 * The ribbon list at a position among those that are not deleted.
	 */
	public AbstractConfigurationElement get(int index)
	{
		return ActiveItems.get(this, index);
	}
}
