/* Stand-in for the outside SDK interface com.ralrerix.web.transform.Styles: a list of styles (the catalog's own or a filtered view of it). Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;

/**
 * Styles by position and by name; removed styles are left out of both.
 */
public interface Styles
{
	/**
	 * The number of styles.
	 */
	int getCount();

	/**
	 * The style at a position.
	 */
	Style getStyle(int index);

	/**
	 * The style with this name, or null.
	 */
	Style getStyle(String name);

	/**
	 * Adds a style; one with the same name is replaced.
	 */
	void addStyle(Style style);

	/**
	 * Removes the style with this name (kept as removed, so that a customization records it).
	 */
	void remove(String name);

	/**
	 * All styles keyed by name, removed ones included.
	 */
	@SuppressWarnings("rawtypes")
	HashList getElements();
}
