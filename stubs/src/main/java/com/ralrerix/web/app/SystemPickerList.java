/* Stand-in for the outside SDK class com.ralrerix.web.app.SystemPickerList: the system pickers of the page configuration, <system-pickers> with <shortcut-list> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The system pickers, shortcut lists keyed by name.
 */
public class SystemPickerList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty picker list.
	 */
	public SystemPickerList()
	{
		setNodeName("system-pickers");
		registerElementInList("shortcut-list", ShortcutList.class);
	}

	/**
	 * The picker of this name when it is not deleted, else null.
	 */
	public ShortcutList getPicker(String name)
	{
		return (ShortcutList) ModelSupport.activeItem(getList("shortcut-list"), name);
	}
}
