package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user pick a file inside the web root and stores its path relative to that root. With
 * relativeFlag set, ".." is put in front.
 */
public class GuiButtonTextSelectionAdapter extends SelectionAdapter
{
    private Text text;
    private String[] extensions;
    private boolean relativeFlag = false;

    /**
     * Selection Listener for file dialog box.
     * 
     * @param text -
     *            proper text field (result of invoker)
     */
    public GuiButtonTextSelectionAdapter(Text text, String[] fileExtensionFilter)
    {
        this.text = text;
        this.extensions = fileExtensionFilter;
    }

    public GuiButtonTextSelectionAdapter(Text text, String[] fileExtensionFilter, boolean relativeFlag)
    {
        this.text = text;
        this.extensions = fileExtensionFilter;
        this.relativeFlag = relativeFlag;
    }

    /**
     * Executes Button click actions - gets name for file (show file dialog)
     * 
     * @param e
     *            Selection Event
     */
    public void widgetSelected(SelectionEvent e)
    {
        String filePath = ""; //$NON-NLS-1$
        FileDialog dialog = new FileDialog(WebConfigPlugin.getShell());
        String filterPath = WebConfigUtils.getRootPath();
        if (filterPath != null)
        {
            dialog.setFilterPath(filterPath);
        }
        // A null filter array leaves the dialog's default file filter in place.
        if (null != extensions)
        {
            dialog.setFilterExtensions(extensions);
        }
        String absoluteFilePath = dialog.open();
        if (absoluteFilePath != null)
        {
            // A file outside the root is refused with an error and the field keeps its old text.
            if (filterPath == null || !absoluteFilePath.startsWith(
                    filterPath.endsWith(File.separator) ? filterPath : filterPath + File.separator))
            {
                // error message
                MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench()
                        .getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4170"),  //$NON-NLS-1$
                        WebConfigPlugin.getResourceString("mstrWeb.4178")); //$NON-NLS-1$
                return;
            }
            // The path is rebuilt from the dialog's final folder and file name, not from the
            // string open() returned.
            filePath = dialog.getFilterPath() + File.separator + dialog.getFileName();
            if (StringUtils.isEmpty(filePath) || filePath.equalsIgnoreCase(filterPath + '\\'))
            {
                return; // no action needed
            }

            // get a filename relative to the website directory
            filePath = filePath.substring(filterPath.length());
            filePath = filePath.replace('\\', '/');
            filePath = filePath.trim();
            if (this.relativeFlag)
            {
                // The leading slash left after the root is cut off means the result reads
                // "../...".
                filePath = ".." + filePath; //$NON-NLS-1$
            }
            text.setText(filePath);
        }
    }

    /**
     * Set relativeFlag, if this flag is true, the file path is started with "..".
     * 
     * @param flag
     */
    public void setRelativeFlag(boolean flag)
    {
        // The change takes effect from the next click.
        this.relativeFlag = flag;
    }

}
