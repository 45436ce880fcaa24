/* Stand-in helper for the outside SDK package com.ralrerix.web.app.tasks.config: soft delete over the keyed children of the bean task model. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Helpers of the bean task model.
 */
final class TaskConfigSupport
{
	private TaskConfigSupport()
	{
	}

	/**
	 * The children of a list that are not soft-deleted, keyed by their keys.
	 */
	@SuppressWarnings("unchecked")
	static <V> HashList<String, V> active(AbstractConfigurationElement.FilteredList list)
	{
		HashList<String, V> result = new HashList<String, V>();
		HashList<?, ?> all = list.getElements();
		for (int i = 0; i < all.size(); i++)
		{
			if (((AbstractConfigurationElement) all.get(i)).isActive())
			{
				result.add(String.valueOf(all.getKey(i)), (V) all.get(i));
			}
		}
		return result;
	}

	/**
	 * Soft-deletes or restores an element; does nothing for null.
	 */
	static void setDeleted(Object element, boolean deleted)
	{
		if (element != null)
		{
			((AbstractConfigurationElement) element).setDeleted(deleted);
		}
	}
}
