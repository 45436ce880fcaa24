/* Stand-in for the outside SDK class com.ralrerix.web.app.transforms.ViewBeanTransformHelper: helper of the view bean transforms, with the features they check. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.EnumAppWebFeatures;

/**
 * Helper of the transforms of view beans.
 */
public class ViewBeanTransformHelper
{
	private static final String[] FEATURES = { EnumAppWebFeatures.WebFeatureReportExecution, EnumAppWebFeatures.WebFeatureExport,
			EnumAppWebFeatures.WebFeaturePrint };

	private ViewBeanTransformHelper()
	{
	}

	/**
	 * The names of the features the view bean transforms check.
	 */
	public static String[] getFeaturesList()
	{
		return FEATURES.clone();
	}
}
