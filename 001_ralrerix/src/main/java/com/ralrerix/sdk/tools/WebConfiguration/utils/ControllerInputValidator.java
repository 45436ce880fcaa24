/*
 * Checks a controller name from a JFace input dialog against a given ControllerInfoList and
 * returns a localized error message, or null when acceptable. The currentText given at
 * construction is exempt from the duplicate check, so keeping a controller's own name passes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.platform.ControllerInfoList;

import org.eclipse.jface.dialogs.IInputValidator;

public class ControllerInputValidator implements IInputValidator
{
    private ControllerInfoList controllerList;
    private String currentText;
    
    public ControllerInputValidator(ControllerInfoList p_controllerList, String p_currentText)
    {
        this.controllerList = p_controllerList;
        // Compared with the trimmed input by case-sensitive equals.
        this.currentText = p_currentText;
    }
    
    public String isValid(String p_newText)
	{
		if (StringUtils.isEmpty(p_newText) || p_newText.trim().length() == 0)
			return WebConfigPlugin
					.getResourceString("mstrWeb.6834"); //$NON-NLS-1$
		
		p_newText = p_newText.trim();
		if (p_newText.contains(" "))
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6835"); //$NON-NLS-1$
		}
		// Check if the controller name already exists
		if (!p_newText.equals(currentText) &&
		        controllerList.getControllerInfo(p_newText) != null)
		{			
			// Reached only when the trimmed name differs from currentText and the list already
			// holds it; when editing "a", typing " a " passes because it trims to "a".
			return WebConfigPlugin.getResourceString("mstrWeb.6836"); //$NON-NLS-1$
		}
		return null;		
	}
}
