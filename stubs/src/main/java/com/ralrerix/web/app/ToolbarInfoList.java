/* Stand-in for the outside SDK class com.ralrerix.web.app.ToolbarInfoList: the toolbars of the page configuration, <toolbars> with <shortcut-list-set> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Toolbars (shortcut list sets) keyed by name.
 */
public class ToolbarInfoList extends AbstractConfigurationElementList
{
	private static final String NODE_SET = new ShortcutListSet().getNodeName();

	/**
	 * Creates an empty list.
	 */
	public ToolbarInfoList()
	{
		setNodeName("toolbars");
		registerElementInList(NODE_SET, ShortcutListSet.class);
	}

	/**
	 * The toolbar of this name, or null.
	 */
	public ShortcutListSet getToolbar(String name)
	{
		return (ShortcutListSet) get(name);
	}
}
