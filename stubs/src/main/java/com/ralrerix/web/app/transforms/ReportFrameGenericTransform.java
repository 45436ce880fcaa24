/* Stand-in for the outside SDK class com.ralrerix.web.app.transforms.ReportFrameGenericTransform: the transform of the report frame, with the features it checks. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.EnumAppWebFeatures;
import com.ralrerix.web.transform.AbstractTransform;

/**
 * Transform of the report frame.
 */
public class ReportFrameGenericTransform extends AbstractTransform
{
	private static final String[] FEATURES = { EnumAppWebFeatures.WebFeatureReportExecution, EnumAppWebFeatures.WebFeatureReportCreation,
			EnumAppWebFeatures.WebFeatureSubscriptions };

	/**
	 * Creates the transform.
	 */
	public ReportFrameGenericTransform()
	{
	}

	/**
	 * The names of the features the transform checks.
	 */
	public static String[] getFeaturesList()
	{
		return FEATURES.clone();
	}
}
