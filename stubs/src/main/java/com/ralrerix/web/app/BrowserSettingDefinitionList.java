/* Stand-in for the outside SDK class com.ralrerix.web.app.BrowserSettingDefinitionList: the browser settings of the page configuration, <browser-settings> with <browser-setting> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import java.util.Comparator;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The browser settings keyed by name.
 */
public class BrowserSettingDefinitionList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public BrowserSettingDefinitionList()
	{
		setNodeName("browser-settings");
		registerElementInList("browser-setting", BrowserSettingDefinition.class);
	}

	/**
	 * The setting of this name, or null.
	 */
	public BrowserSettingDefinition getBrowserSettingDefinition(String name)
	{
		return (BrowserSettingDefinition) get(name);
	}

	/**
	 * Orders the settings by their keys.
	 */
	@SuppressWarnings("unchecked")
	public void sort(Comparator<?> comparator)
	{
		getList().sort(comparator);
	}
}
