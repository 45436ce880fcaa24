/* Stand-in for the outside SDK interface com.ralrerix.web.transform.Style: a named transform set-up (transform plus parameter values) of the style catalog. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A style.
 */
public interface Style
{
	/**
	 * The name.
	 */
	String getName();

	/**
	 * Renames the style.
	 */
	void setName(String name);

	/**
	 * The description.
	 */
	String getDescription();

	/**
	 * Sets the description.
	 */
	void setDescription(String description);

	/**
	 * The name of the transform definition.
	 */
	String getTransformName();

	/**
	 * Sets the name of the transform definition.
	 */
	void setTransformName(String name);

	/**
	 * The transform definition of the catalog the style is in, or null.
	 */
	TransformDefn getTransformDefn();

	/**
	 * Makes the style use a transform definition.
	 */
	void setTransformDefn(TransformDefn defn);

	/**
	 * The parameter values.
	 */
	ActualParameters getActualParams();

	/**
	 * The layouts.
	 */
	Layouts getLayouts();
}
