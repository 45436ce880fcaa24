/* Stand-in for the outside SDK interface com.ralrerix.web.transform.ActualParameter: the value a style gives to one formal parameter of its transform. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A parameter value set by a style.
 */
public interface ActualParameter
{
	/**
	 * The name (that of the formal parameter).
	 */
	String getName();

	/**
	 * Where the value comes from ("catalog" when the style catalog holds it, or e.g. "preference").
	 */
	String getSource();

	/**
	 * The value held in the style catalog.
	 */
	String getCatalogValue();

	/**
	 * Sets the value held in the style catalog.
	 */
	void setCatalogValue(String value);

	/**
	 * The formal parameter of the style's transform with this name, or null when it cannot be found.
	 */
	FormalParameter getFormalParam();
}
