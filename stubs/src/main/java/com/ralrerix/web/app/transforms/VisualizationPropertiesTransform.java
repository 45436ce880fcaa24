/* Stand-in for the outside SDK class com.ralrerix.web.app.transforms.VisualizationPropertiesTransform: the transform of the styles that edit a visualization's properties, which the visualization editor lists by this class name. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.transform.AbstractTransform;

/**
 * Transform of a visualization's property editor.
 */
public class VisualizationPropertiesTransform extends AbstractTransform
{
}
