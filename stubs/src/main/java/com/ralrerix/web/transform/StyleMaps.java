/* Stand-in for the outside SDK interface com.ralrerix.web.transform.StyleMaps: the style maps of the style catalog. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * Style maps by position and by style name; deleted ones are left out of both.
 */
public interface StyleMaps
{
	/**
	 * The number of style maps.
	 */
	int getCount();

	/**
	 * The style map at a position.
	 */
	StyleMapImpl getStyleMap(int index);

	/**
	 * The style map of the style with this name, or null.
	 */
	StyleMapImpl getStyleMap(String styleName);
}
