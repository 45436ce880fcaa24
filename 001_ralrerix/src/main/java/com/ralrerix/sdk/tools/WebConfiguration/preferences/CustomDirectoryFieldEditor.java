package com.ralrerix.sdk.tools.WebConfiguration.preferences;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;

import java.io.File;

import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * This class is a custom directory field editor subclass of 
 * StringButtonFieldEditor
 */
public class CustomDirectoryFieldEditor extends StringButtonFieldEditor
{
	protected CustomDirectoryFieldEditor()
	{
	}

	private String startingDirectory = "";
	private String customizationFolder;
	
	/**
	 * Constructs a new CustomDirectoryFieldEditor with the specified
	 * name, label text, container, starting directory and customization
	 * folder name strings
	 * @param name The preference name that will be stored locally
	 * @param labelText
	 * @param parent
	 * @param startingDirectory
	 * @param customizationFolder
	 */
	public CustomDirectoryFieldEditor(String name, String labelText, Composite parent, String startingDirectory, String customizationFolder)
	{
		init(name, labelText);
		setErrorMessage(JFaceResources.getString("DirectoryFieldEditor.errorMessage"));
        setChangeButtonText(WebConfigPlugin.getResourceString("mstrWeb.6741"));
        // Strategy 0 is JFace's VALIDATE_ON_KEY_STROKE. doCheckState accepts every value anyway.
        setValidateStrategy(0);
        createControl(parent);
        // The text field is read-only, so the value can change only through the dialog opened by
        // the change button.
        getTextControl().setEditable(false);
        
        this.startingDirectory = startingDirectory;
        this.customizationFolder = customizationFolder;
	}

    protected String changePressed()
    {
        // A starting directory that does not exist is passed on as null, and the dialog then lists
        // no folders.
        File f = new File(startingDirectory);
        if(!f.exists())
            f = null;
        String s = getDirectory(f);
        if(s == null)
            return null;
        return s;
    }

    protected boolean doCheckState()
    {
        return true;
    }

    private String getDirectory(File startingDirectory2)
    {
        PlugInDirectoryDialog dialog = new PlugInDirectoryDialog(getShell(), startingDirectory2, customizationFolder);
        // Only OK yields a name. The name is kept so the next dialog preselects it. Any other
        // code returns null, and null from changePressed leaves the field value unchanged.
        if(dialog.open() == Window.OK)
        {
        	String customFolderName = dialog.getResult();
        	
        	customizationFolder = customFolderName;
        	
        	return customFolderName;
        }
        else
            return null;
    }
}
