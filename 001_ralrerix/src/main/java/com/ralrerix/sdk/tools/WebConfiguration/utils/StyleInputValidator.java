/*
 * Checks a proposed style name for an input dialog. Blank text, text containing a space, and a
 * name already present in the given styles each return a message from the plugin's resources. Null
 * means the name is accepted.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.transform.Styles;

import org.eclipse.jface.dialogs.IInputValidator;

public class StyleInputValidator implements IInputValidator
{
	private Styles	styles;
    /**
     * The style's current name; keeping it unchanged is not treated as a duplicate.
     */
    private String currentText;

	public StyleInputValidator(Styles styles, String currentText) {
		this.styles = styles;
        this.currentText = currentText;
	}
	
	public String isValid(String p_newText)
	{
		if (StringUtils.isEmpty(p_newText) || p_newText.trim().length() == 0)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6852");
		}
		p_newText = p_newText.trim();
		
		if (p_newText.contains(" "))
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6853");
		}

		// don't allow duplicates
		if (!p_newText.equals(currentText) && styles.getStyle(p_newText) != null)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6854");
		}

		return null;
	}

}
