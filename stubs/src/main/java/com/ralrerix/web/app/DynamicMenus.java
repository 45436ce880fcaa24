/* Stand-in for the outside SDK class com.ralrerix.web.app.DynamicMenus: the menus of the page configuration, <dynamic-menus> with <shortcut-list-set> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.config.ConfigurationElement;

/**
 * Menus (shortcut list sets) keyed by name. A set put under another key than its own (a context menu kept here
 * under its file path) is held for lookup: it belongs to its own file, which the page configuration's save writes.
 */
public class DynamicMenus extends AbstractConfigurationElementList
{
	private static final String NODE_SET = new ShortcutListSet().getNodeName();

	private final HashList<Object, AbstractConfigurationElement> held = new HashList<Object, AbstractConfigurationElement>();

	/**
	 * Creates an empty list.
	 */
	public DynamicMenus()
	{
		setNodeName("dynamic-menus");
		registerElementInList(NODE_SET, ShortcutListSet.class);
	}

	/**
	 * The menu of this name, or null.
	 */
	public ShortcutListSet getMenuSet(String name)
	{
		return (ShortcutListSet) get(name);
	}

	/**
	 * Adds a menu under a key; a set whose own key differs is only held for lookup.
	 */
	public void put(Object key, AbstractConfigurationElement set)
	{
		if (key.equals(set.getKey()))
		{
			super.put(key, set);
		}
		else
		{
			held.put(key, set);
		}
	}

	/**
	 * The menu or held set with this key, or null.
	 */
	public Object get(Object key)
	{
		return super.get(key) != null ? super.get(key) : held.get(key);
	}

	/**
	 * The menu or held set with this key, or else the single child element of this name.
	 */
	public ConfigurationElement getElement(String key)
	{
		return held.containsKey(key) ? held.get(key) : super.getElement(key);
	}

	/**
	 * Drops the menu with this key; a held set of that name is marked deleted, so that its file's customization
	 * records the deletion.
	 */
	public void remove(Object key)
	{
		super.remove(key);
		for (int i = 0; i < held.size(); i++)
		{
			if (key.equals(held.get(i).getKey()))
			{
				held.get(i).setDeleted(true);
			}
		}
	}

	/**
	 * Writes the held sets to their own files, or to the customization's copies of them.
	 */
	void saveHeld(CustomizationInfo ci) throws ConfigException
	{
		for (int i = 0; i < held.size(); i++)
		{
			if (ci == null)
			{
				held.get(i).save();
			}
			else
			{
				held.get(i).save(ci);
			}
		}
	}
}
