/* Stand-in for the outside SDK class com.ralrerix.utils.config.AbstractConfigurationElementList: a configuration element that is a keyed, ordered list of item elements with soft delete. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.config;

import java.util.Comparator;

import com.ralrerix.utils.HashList;

/**
 * A configuration element whose children are a keyed, ordered list of items.
 * <p>
 * A subclass constructor names the element (setNodeName) and declares the item elements with
 * {@link #registerElementInList(String, Class)} (or {@link #registerElementList(String, Class)}, which means the same
 * here). Items are keyed by their key attribute ({@link AbstractConfigurationElement#getKeyAttribute()}), unkeyed
 * items by generated keys. {@link #delete(Object)} only marks an item deleted (kept so that a customization can
 * record the deletion), {@link #remove(Object)} drops it.
 */
public abstract class AbstractConfigurationElementList extends AbstractConfigurationElement
{
	/**
	 * Creates an empty list; subclasses name it and register their items.
	 */
	public AbstractConfigurationElementList()
	{
	}

	/**
	 * Declares item elements of this name.
	 */
	protected void registerElementInList(String node, Class<? extends AbstractConfigurationElement> type)
	{
		registerItems(node, type);
	}

	/**
	 * In a list, repeated children are the list's items: same as {@link #registerElementInList(String, Class)}.
	 */
	protected void registerElementList(String node, Class<? extends AbstractConfigurationElement> type)
	{
		registerItems(node, type);
	}

	/**
	 * The item at a position (callers read its key directly, so an override returns a subtype).
	 */
	public AbstractConfigurationElement get(int index)
	{
		return group(ITEMS).get(index);
	}

	/**
	 * The item with this key (soft-deleted ones included), or null.
	 */
	public Object get(Object key)
	{
		return group(ITEMS).get(key);
	}

	/**
	 * The item with this key, or else the single child element of this name.
	 */
	public ConfigurationElement getElement(String key)
	{
		Object item = group(ITEMS).get(key);
		return item != null ? (ConfigurationElement) item : super.getElement(key);
	}

	/**
	 * Adds an item under its own key; an item with the same key is replaced in place.
	 */
	public void put(AbstractConfigurationElement element)
	{
		putItem(ITEMS, null, element.getKey(), element);
	}

	/**
	 * Adds an item under the given key; an item with the same key is replaced in place.
	 */
	public void put(Object key, AbstractConfigurationElement element)
	{
		putItem(ITEMS, null, key, element);
	}

	/**
	 * Drops the item with this key.
	 */
	public void remove(Object key)
	{
		group(ITEMS).remove(key);
	}

	/**
	 * Marks the item with this key deleted; it stays in the list until cleanUpDeletedElements.
	 */
	public void delete(Object key)
	{
		AbstractConfigurationElement item = group(ITEMS).get(key);
		if (item != null)
		{
			item.setDeleted(true);
		}
	}

	/**
	 * Undoes {@link #delete(Object)}.
	 */
	public void restore(Object key)
	{
		AbstractConfigurationElement item = group(ITEMS).get(key);
		if (item != null)
		{
			item.setDeleted(false);
		}
	}

	/**
	 * The number of items, soft-deleted ones included.
	 */
	public int size()
	{
		return group(ITEMS).size();
	}

	/**
	 * Drops every item.
	 */
	public void clear()
	{
		group(ITEMS).clear();
	}

	/**
	 * Orders the items by their keys.
	 */
	@SuppressWarnings("unchecked")
	public void sort(Comparator<?> comparator)
	{
		group(ITEMS).sort((Comparator<Object>) comparator);
	}

	/**
	 * The items keyed by their keys (the live list).
	 */
	@SuppressWarnings("rawtypes")
	public HashList getElements()
	{
		return group(ITEMS);
	}

	/**
	 * The items keyed by their keys (the live list).
	 */
	@SuppressWarnings("rawtypes")
	public HashList getList()
	{
		return group(ITEMS);
	}
}
