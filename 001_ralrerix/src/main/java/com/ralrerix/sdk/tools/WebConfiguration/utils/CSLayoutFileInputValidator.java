package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IInputValidator;

// Validates the input value that will be used to name the layout file.
public class CSLayoutFileInputValidator implements IInputValidator
{
    // list of files
    private ArrayList<String> fileList;
    
    /**
     * @param p_baseFolder
     */
    public CSLayoutFileInputValidator(String p_baseFolder)
    {
        // The file list is read once here, so files added to the folder later are not seen as
        // duplicates.
        fileList = LayoutFileUtils.getFileList(p_baseFolder);
    }
    
    public String isValid(String p_newText)
	{
		if (StringUtils.isEmpty(p_newText) || p_newText.trim().length() == 0)
			return WebConfigPlugin
					.getResourceString("mstrWeb.6837"); //$NON-NLS-1$
		
		p_newText = p_newText.trim();
		if (p_newText.contains(" "))
		{
			return WebConfigPlugin.getResourceString("mstrWeb.6838"); //$NON-NLS-1$
		}
		
		// ".xml" is appended before matching, so "myLayout" clashes with "myLayout.xml". Matching
		// is case-sensitive. With a null list the duplicate check is skipped.
		if (fileList != null && fileList.contains(p_newText + ".xml"))
		{			
			return WebConfigPlugin.getResourceString("mstrWeb.6839"); //$NON-NLS-1$
		}
		return null;		
	}
}
