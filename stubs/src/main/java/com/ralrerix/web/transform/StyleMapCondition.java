/* Stand-in for the outside SDK interface com.ralrerix.web.transform.StyleMapCondition: marks a condition of a style map (a mapper that may switch to another style). Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A condition of a style map.
 */
public interface StyleMapCondition
{
}
