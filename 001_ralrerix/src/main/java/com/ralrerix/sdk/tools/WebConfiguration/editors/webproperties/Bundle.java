package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries of a properties file keyed by their key, in file order, with the file's header
 * comment.
 */
public class Bundle
{
	private LinkedHashMap<String, BundleEntry> entries = new LinkedHashMap<String, BundleEntry>();

	private String comment = "";

	/**
	 * The comment lines after the last entry, lines separated by '\n'.
	 */
	String endComment = "";

	/**
	 * Adds the entry, or replaces the entry with the same key in its place, and makes this bundle
	 * its owner.
	 */
	public void addEntry(BundleEntry entry)
	{
		entry.bundle = this;
		entries.put(entry.getKey(), entry);
	}

	/**
	 * Returns the entry with the key, or null.
	 */
	public BundleEntry getEntry(String key)
	{
		return entries.get(key);
	}

	/**
	 * Removes the entry's key from the bundle.
	 */
	public void removeEntry(BundleEntry entry)
	{
		entries.remove(entry.getKey());
	}

	/**
	 * Moves the entry of oldKey to newKey, keeping its place, and returns the moved entry.
	 */
	public BundleEntry renameEntry(String oldKey, String newKey)
	{
		BundleEntry renamed = entries.get(oldKey).copy();
		renamed.key = newKey;
		renamed.bundle = this;
		LinkedHashMap<String, BundleEntry> moved = new LinkedHashMap<String, BundleEntry>();
		for (Map.Entry<String, BundleEntry> e : entries.entrySet())
		{
			if (e.getKey().equals(oldKey))
			{
				moved.put(newKey, renamed);
			}
			else
			{
				moved.put(e.getKey(), e.getValue());
			}
		}
		entries = moved;
		return renamed;
	}

	/**
	 * Adds a user copy of the entry of key under newKey and returns it.
	 */
	public BundleEntry copyKey(String key, String newKey)
	{
		BundleEntry source = entries.get(key);
		BundleEntry copy = new BundleEntry(true, newKey, source.getValue(), source.comment, source.isCommented());
		addEntry(copy);
		return copy;
	}

	/**
	 * Replaces the content of this bundle by a copy of the other bundle's entries and comment.
	 */
	public void copyFrom(Bundle other)
	{
		entries.clear();
		for (BundleEntry entry : other.entries.values())
		{
			addEntry(entry.copy());
		}
		comment = other.comment;
		endComment = other.endComment;
	}

	/**
	 * Returns the keys in PropertiesComparator order.
	 */
	public Collection<String> getKeys()
	{
		ArrayList<String> keys = new ArrayList<String>(entries.keySet());
		Collections.sort(keys, new PropertiesComparator());
		return keys;
	}

	/**
	 * Returns the keys in file order.
	 */
	public Collection<String> getUnSortedKeys()
	{
		return new ArrayList<String>(entries.keySet());
	}

	/**
	 * Returns the header comment of the file, lines separated by '\n'.
	 */
	public String getComment()
	{
		return comment;
	}

	/**
	 * Sets the header comment of the file.
	 */
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * Returns the entries in file order.
	 */
	Collection<BundleEntry> getEntries()
	{
		return entries.values();
	}
}
