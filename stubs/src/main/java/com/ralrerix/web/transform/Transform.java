/* Stand-in for the outside SDK interface com.ralrerix.web.transform.Transform: a transform that renders a bean, declaring the formal parameters a style may set. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A transform.
 */
public interface Transform
{
	/**
	 * The parameters the transform accepts.
	 */
	FormalParameters getFormalParams();
}
