/*
 * Checks a proposed shortcut name for a JFace input dialog and returns a message from the plugin's
 * resources, or null when the name is accepted. Blank text is rejected first, then text with a
 * space, then a name the catalog already holds as a shortcut-related node under the parent. The
 * first failing check decides the message.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.eclipse.jface.dialogs.IInputValidator;

public class ShortcutInputValidator implements IInputValidator
{
	AbstractConfigurationElement parent	= null;
	/**
	 * The name being edited; entering it again is not reported as a duplicate.
	 */
	private String currentText;

	public ShortcutInputValidator(AbstractConfigurationElement parent, String currentText) {
		this.parent = parent;
		this.currentText = currentText;
	}
	
	public String isValid(String p_newText)
	{
		if (StringUtils.isEmpty(p_newText) || p_newText.trim().length() == 0)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6849");
		}
		// Only surrounding whitespace is removed here. The later checks see the trimmed text.
		p_newText = p_newText.trim();
		
		// Only the space character is rejected here, so tabs or other inner whitespace pass this
		// check.
		if (p_newText.contains(" "))
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6832");
		}
		
		// don't allow duplicates
		if (!p_newText.equals(currentText) && WebConfigCatalog.getCatalog().isShortcutRelatedNodeExisting(parent,
                p_newText))
        {
            return WebConfigPlugin.getResourceString("mstrWeb.6833");
        }

		return null;
	}
}
