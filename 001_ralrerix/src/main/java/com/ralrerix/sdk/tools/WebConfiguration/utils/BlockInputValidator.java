/*
 * Checks a new block name from a JFace input dialog and returns a localized error message, or null
 * when the name is acceptable.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;

import org.eclipse.jface.dialogs.IInputValidator;

public class BlockInputValidator implements IInputValidator
{
	public String isValid(String p_newText)
	{
		if (StringUtils.isEmpty(p_newText) || p_newText.trim().length() == 0)
			return WebConfigPlugin
					.getResourceString("mstrWeb.6849"); //$NON-NLS-1$
		
		// Trimming comes after the empty check, so outer spaces are allowed but inner ones are
		// not: " my block " is rejected, while " block " passes as "block" and is looked up in the
		// catalog.
		p_newText = p_newText.trim();
		if (p_newText.contains(" "))
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6832"); //$NON-NLS-1$
		}
		// Check if the block name already exists
		if (WebConfigCatalog.getCatalog().getBlockConfig(p_newText) != null)
		{			
			return WebConfigPlugin.getResourceString("mstrWeb.6833"); //$NON-NLS-1$
		}
		return null;		
	}
}
