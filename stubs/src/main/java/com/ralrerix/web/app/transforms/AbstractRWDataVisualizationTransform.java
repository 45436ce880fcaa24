/* Stand-in for the outside SDK class com.ralrerix.web.app.transforms.AbstractRWDataVisualizationTransform: base of the data visualization transforms that work in documents only. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.transform.AbstractTransform;

/**
 * Base of document data visualization transforms.
 */
public abstract class AbstractRWDataVisualizationTransform extends AbstractTransform
{
}
