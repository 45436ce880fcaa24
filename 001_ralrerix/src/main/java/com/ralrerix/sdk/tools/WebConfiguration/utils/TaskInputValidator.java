/*
 * Checks a proposed task name against a tree node. Blank text, text containing a space, or the
 * name of an existing child of the parent returns a message from the plugin's resources. Null
 * means accepted.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.StringUtils;

import org.eclipse.jface.dialogs.IInputValidator;

public class TaskInputValidator implements IInputValidator
{
	private TreeObject	parent;
	/**
	 * The name being edited; the duplicate-child check skips it, using an exact, case-sensitive
	 * match on the trimmed text.
	 */
	private	String currentText;

	public TaskInputValidator(TreeObject parent, String currentText)
	{
		this.parent = parent;
		this.currentText = currentText;
	}
	
	public String isValid(String p_newText)
	{
		if (StringUtils.isEmpty(p_newText) || p_newText.trim().length() == 0)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6855");
		}
		p_newText = p_newText.trim();
		
		if (p_newText.contains(" "))
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6856");
		}

		// don't allow duplicates
		if (!p_newText.equals(currentText) && parent.getChild(p_newText) != null)
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6857");
		}

		return null;
	}

}
