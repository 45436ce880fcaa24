/* Stand-in for the outside SDK interface com.ralrerix.web.transform.StyleMapDefault: the style a style map switches to when no condition applies. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * The default of a style map.
 */
public interface StyleMapDefault
{
	/**
	 * The style to switch to.
	 */
	String getToStyle();
}
