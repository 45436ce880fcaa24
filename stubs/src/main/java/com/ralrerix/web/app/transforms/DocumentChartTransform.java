/* Stand-in for an outside SDK transform of the sample web application's style catalog (ChartTransform): a data visualization transform for documents, so the visualization editor can offer the chart styles. Written from the catalog that names it (not the vendor's code). */
package com.ralrerix.web.app.transforms;

/**
 * Transform of a chart shown in a document.
 */
public class DocumentChartTransform extends AbstractRWDataVisualizationTransform
{
}
