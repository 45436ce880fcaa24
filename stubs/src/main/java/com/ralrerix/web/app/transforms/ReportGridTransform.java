/* Stand-in for the outside SDK class com.ralrerix.web.app.transforms.ReportGridTransform: the grid transform the sample web application's style catalog names (GridTransform), a layout transform, so its styles carry layout files. Written from the catalog that names it (not the vendor's code). */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.transform.AbstractTransform;
import com.ralrerix.web.transform.LayoutTransform;

/**
 * Transform of a report shown as a grid through a layout file.
 */
public class ReportGridTransform extends AbstractTransform implements LayoutTransform
{
}
