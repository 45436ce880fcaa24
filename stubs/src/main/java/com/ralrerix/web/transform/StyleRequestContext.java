/* Stand-in for the outside SDK interface com.ralrerix.web.transform.StyleRequestContext: the request a style mapper looks at. Named by the classes the plug-in generates. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * The request whose style is being mapped.
 */
public interface StyleRequestContext
{
}
