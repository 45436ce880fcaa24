/* Part of the outside-SDK stand-in, with no SDK counterpart: the index view over the items of a configuration list that are not soft-deleted, shared by the stand-in's lists (not the vendor's code) */
package com.ralrerix.web.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Counts and indexes the items of a list that are not soft-deleted, so that a deleted item drops
 * out of the views built from the list while it stays in the list for the customization.
 */
public final class ActiveItems
{
	private ActiveItems()
	{
	}

	/**
	 * @return the number of items of the list that are not deleted
	 */
	public static int size(AbstractConfigurationElementList list)
	{
		HashList<?, ?> items = list.getElements();
		int count = 0;
		for (int i = 0; i < items.size(); i++)
		{
			if (((AbstractConfigurationElement) items.get(i)).isActive())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the item at this position among the items that are not deleted, or null
	 */
	public static AbstractConfigurationElement get(AbstractConfigurationElementList list, int index)
	{
		HashList<?, ?> items = list.getElements();
		for (int i = 0; i < items.size(); i++)
		{
			AbstractConfigurationElement item = (AbstractConfigurationElement) items.get(i);
			if (item.isActive() && index-- == 0)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * @return the item with this key when it is not deleted, else null
	 */
	public static Object get(AbstractConfigurationElementList list, Object key)
	{
		AbstractConfigurationElement item = (AbstractConfigurationElement) list.getElements().get(key);
		return (item != null && item.isActive()) ? item : null;
	}
}
