/* Stand-in for the outside SDK interface com.ralrerix.web.transform.StyleMapperResult: what a style mapper answers. Named by the classes the plug-in generates. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * The answer of a style mapper.
 */
public interface StyleMapperResult
{
}
