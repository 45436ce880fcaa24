/* Stand-in for the outside SDK interface com.ralrerix.web.transform.TransformDefn: a named transform class of the style catalog. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A transform definition.
 */
public interface TransformDefn
{
	/**
	 * The name.
	 */
	String getName();

	/**
	 * The transform class.
	 */
	String getImplClassName();

	/**
	 * Sets the transform class.
	 */
	void setImplClassName(String className);

	/**
	 * An instance of the transform.
	 */
	Transform getTransform();

	/**
	 * The parameters the transform accepts.
	 */
	FormalParameters getFormalParams() throws WebTransformException;
}
