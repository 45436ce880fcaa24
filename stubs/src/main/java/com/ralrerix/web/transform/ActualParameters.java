/* Stand-in for the outside SDK interface com.ralrerix.web.transform.ActualParameters: the parameter values of a style. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * The parameter values of a style. Positions count the parameters that are not removed; lookups by name
 * also find removed ones.
 */
public interface ActualParameters
{
	/**
	 * The number of parameters not removed.
	 */
	int getCount();

	/**
	 * The parameter at a position among those not removed.
	 */
	ActualParameter getActualParameter(int index);

	/**
	 * The parameter with this name, removed or not, or null.
	 */
	ActualParameter getActualParameter(String name);

	/**
	 * Adds a parameter for a formal parameter.
	 */
	ActualParameter newActualParameter(FormalParameter formal);

	/**
	 * Adds a parameter with this name.
	 */
	ActualParameter newActualParameter(String name);

	/**
	 * Removes the parameter with this name (kept as removed, so that a customization records it).
	 */
	void remove(String name);
}
