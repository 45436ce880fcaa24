/* Stand-in for the outside SDK class com.ralrerix.utils.HashList: an insertion-ordered map whose entries can also be read by position. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * Keyed list: entries keep their insertion order and are read by key or by index.
 */
public class HashList<K, V> implements Cloneable
{
	private ArrayList<K> keyList = new ArrayList<K>();
	private HashMap<K, V> map = new HashMap<K, V>();

	/**
	 * Creates an empty list.
	 */
	public HashList()
	{
	}

	/**
	 * Appends an entry; an existing entry with this key is moved to the end.
	 */
	public void add(K key, V value)
	{
		if (map.containsKey(key))
		{
			keyList.remove(key);
		}
		keyList.add(key);
		map.put(key, value);
	}

	/**
	 * Replaces the value of an existing key in place, or appends a new entry.
	 */
	public void put(K key, V value)
	{
		if (!map.containsKey(key))
		{
			keyList.add(key);
		}
		map.put(key, value);
	}

	/**
	 * Inserts an entry at a position; an existing entry with this key is moved there.
	 */
	public void insert(int index, K key, V value)
	{
		keyList.remove(key);
		keyList.add(Math.min(index, keyList.size()), key);
		map.put(key, value);
	}

	/**
	 * Replaces the value of an existing key; does nothing when the key is absent.
	 */
	public void replace(K key, V value)
	{
		if (map.containsKey(key))
		{
			map.put(key, value);
		}
	}

	/**
	 * The value at a position.
	 */
	public V get(int index)
	{
		return map.get(keyList.get(index));
	}

	/**
	 * The value of a key, or null.
	 */
	public V get(Object key)
	{
		return map.get(key);
	}

	/**
	 * The key at a position.
	 */
	public K getKey(int index)
	{
		return keyList.get(index);
	}

	/**
	 * The position of a key, or -1.
	 */
	public int indexOf(Object key)
	{
		return keyList.indexOf(key);
	}

	/**
	 * Whether the key is present.
	 */
	public boolean containsKey(Object key)
	{
		return map.containsKey(key);
	}

	/**
	 * Whether some entry holds this value.
	 */
	public boolean containsValue(Object value)
	{
		return map.containsValue(value);
	}

	/**
	 * Removes the entry of a key and returns its value.
	 */
	public V remove(Object key)
	{
		keyList.remove(key);
		return map.remove(key);
	}

	/**
	 * Removes the entry at a position and returns its value.
	 */
	public V remove(int index)
	{
		return map.remove(keyList.remove(index));
	}

	/**
	 * The number of entries.
	 */
	public int size()
	{
		return keyList.size();
	}

	/**
	 * Removes every entry.
	 */
	public void clear()
	{
		keyList.clear();
		map.clear();
	}

	/**
	 * The keys in order.
	 */
	public List<K> keys()
	{
		return Collections.unmodifiableList(keyList);
	}

	/**
	 * A copy of the keys in order.
	 */
	public ArrayList<K> getKeyList()
	{
		return new ArrayList<K>(keyList);
	}

	/**
	 * The values in order.
	 */
	public Collection<V> values()
	{
		ArrayList<V> values = new ArrayList<V>(keyList.size());
		for (K key : keyList)
		{
			values.add(map.get(key));
		}
		return values;
	}

	/**
	 * The values in order, as an enumeration.
	 */
	public Enumeration<V> elements()
	{
		return Collections.enumeration(values());
	}

	/**
	 * Sorts the entries by their keys.
	 */
	public void sort(Comparator<? super K> comparator)
	{
		Collections.sort(keyList, comparator);
	}

	/**
	 * A copy holding the same keys and values.
	 */
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException
	{
		HashList<K, V> copy = (HashList<K, V>) super.clone();
		copy.keyList = new ArrayList<K>(keyList);
		copy.map = new HashMap<K, V>(map);
		return copy;
	}
}
