/* Stand-in for the outside SDK interface com.ralrerix.web.transform.TransformDefns: a list of transform definitions. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * Transform definitions by position and by name; deleted ones are left out of both.
 */
public interface TransformDefns
{
	/**
	 * The number of definitions.
	 */
	int getCount();

	/**
	 * The definition at a position.
	 */
	TransformDefn getTransformDefn(int index);

	/**
	 * The definition with this name, or null.
	 */
	TransformDefn getTransformDefn(String name);

	/**
	 * Adds a new definition with this name.
	 */
	TransformDefn newTransformDefn(String name);
}
