/* Stand-in for the outside SDK interface com.ralrerix.web.transform.LayoutTransform: marks a transform that renders through a layout file, so its styles carry layouts. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A transform driven by layouts.
 */
public interface LayoutTransform extends Transform
{
}
