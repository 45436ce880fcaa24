/* Stand-in for the outside SDK interface com.ralrerix.web.transform.FormalParameter: a parameter a transform declares. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A parameter declared by a transform.
 */
public interface FormalParameter
{
	/**
	 * The name.
	 */
	String getName();

	/**
	 * The type: 1 string, 2 integer, 3 float, 4 boolean (0 unknown).
	 */
	int getType();

	/**
	 * The name of a type, as written in the style catalog ("STRING", "INTEGER", "FLOAT", "BOOLEAN").
	 */
	String paramTypeToString(int type);

	/**
	 * The default value as an object of the parameter's type (Boolean, Integer, Float or String), or null.
	 */
	Object getDefaultValue();

	/**
	 * The description ("" when there is none).
	 */
	String getDescription();
}
