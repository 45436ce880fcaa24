/*
 * Checks a proposed name for a toolbar or dynamic menu on the page manager. Blank text and text
 * containing a space are rejected. A name already used by a toolbar or by a dynamic menu is also
 * rejected, each with its own message. Null means accepted.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageManager;

import org.eclipse.jface.dialogs.IInputValidator;

public class ShortcutListSetInputValidator implements IInputValidator
{
	PageManager	pageConfig;

	public ShortcutListSetInputValidator(PageManager parent) {
		pageConfig = parent;
	}
	
	public String isValid(String p_newText)
	{
		if (StringUtils.isEmpty(p_newText) || p_newText.trim().length() == 0)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6849");
		}
		// The toolbar and dynamic-menu lookups below use this trimmed text. No name is exempt from
		// them, unlike the validators that keep a current name.
		p_newText = p_newText.trim();
		
		if (p_newText.contains(" "))
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6832");
		}

		// don't allow duplicate toolbars nor dynamic menus.
		if (pageConfig.getToolbarInfoList().getToolbar(p_newText) != null)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6850");
		}
		
		if(pageConfig.getDynamicMenus().getElement(p_newText) != null)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6851");
		}

		return null;
	}

}
