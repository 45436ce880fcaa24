/*
 * Offers as features the union of the feature names from ViewBeanTransformHelper and
 * ReportFrameGenericTransform, with the rest of the cart behaviour taken from
 * FeatureShoppingCartDialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.web.app.transforms.ReportFrameGenericTransform;
import com.ralrerix.web.app.transforms.ViewBeanTransformHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class BlocksFeatureShoppingCartDialog extends FeatureShoppingCartDialog {

	public BlocksFeatureShoppingCartDialog(Shell parent, FormToolkit toolkit, ArrayList<String> values) {
		super(parent, toolkit, values);
	}

	public ArrayList<String> getFeatureList(){
		ArrayList<String> sortedList = new ArrayList<String>();
		List<String> list = Arrays.asList(ViewBeanTransformHelper.getFeaturesList());
		sortedList.addAll(list);
		list = Arrays.asList(ReportFrameGenericTransform.getFeaturesList());
		// Adds a feature from the second source only if it is not already present; duplicates
		// within the first source stay as they are.
		for (String feature : list) {
			if (sortedList.contains(feature))
				continue;
			sortedList.add(feature);
		}
		// Sorting comes after merging, so the order does not depend on which source a feature came
		// from.
		Collections.sort(sortedList, new WebConfigUtils.StringComparator(false));
		return sortedList;
	}
}
