/* Stand-in for the outside SDK class com.ralrerix.web.app.AddonInfoList: the add-ons of a page, <addons> with <addon> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Add-ons keyed by merge id, in the order they run.
 */
public class AddonInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public AddonInfoList()
	{
		setNodeName("addons");
		registerElementInList("addon", AddonInfo.class);
	}

	/**
	 * The add-on with this key, or null.
	 */
	public AddonInfo getAddonInfo(String key)
	{
		return (AddonInfo) get(key);
	}
}
