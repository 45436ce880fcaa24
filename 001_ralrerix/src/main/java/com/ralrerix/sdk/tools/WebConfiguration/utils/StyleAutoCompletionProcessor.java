/*
 * Fills the inherited completion list once, at construction, with the name of every style in the
 * catalog's editable styles, in index order.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.web.transform.Styles;

public class StyleAutoCompletionProcessor extends WebConfigAutoCompletionProcessor
{
	public StyleAutoCompletionProcessor()
	{
		Styles styles = WebConfigCatalog.getCatalog().getStylesEditable();
		for(int i = 0; i < styles.getCount(); i++)
		{
			list.add(styles.getStyle(i).getName());
		}
	}
}
