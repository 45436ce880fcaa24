package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Listener used to display a FileDialog to allow users to interactively select
 * a layout file to include in the classpath
 * 
 */
public class LayoutFileSelectionListener extends SelectionAdapter
{

    private Text layoutText;

    /**
     * The base folder under which the selected layout files must be located.
     */
    private String basePath;

    /**
     * The path that we are currently located under so if a user reopens the
     * dialog it will still point to the same directory.
     */
    private String filterPath;

    public LayoutFileSelectionListener(Text layoutText)
    {
        this.layoutText = layoutText;
        // We restrict the layout files to the ones that are pointed
        // out-of-the-box.
        this.basePath = WebConfigCatalog.getCatalog().getXMLReader()
                .getBaseFolder();
        // Both the allowed base and the dialog's starting folder begin at the out-of-the-box base
        // folder.
        this.filterPath = WebConfigCatalog.getCatalog().getXMLReader()
                .getBaseFolder();
    }

    public void widgetSelected(SelectionEvent e)
    {
        String relativePath = "";
        FileDialog dialog = new FileDialog(WebConfigPlugin.getShell());
        // If filterPath has become empty, fall back to the base folder.
        if (StringUtils.isEmpty(filterPath))
        {
            filterPath = WebConfigCatalog.getCatalog().getXMLReader()
                    .getBaseFolder();
        }
        
        if (filterPath != null)
        {
            dialog.setFilterPath(filterPath);
        }
        
        // Filter only xml files
        dialog.setFilterExtensions(new String[] { "*.xml" });

        String path = dialog.open();

        if (path != null)
        {
            // We check if the folder selected is not 'parent' folder 
            // to the base path
            if(!path.startsWith(basePath.endsWith(File.separator) ? basePath
                    : basePath + File.separator))
            {
                MstrMessageDialog.openError(
                    (WebConfigPlugin.getDefault().getWorkbench()
                    .getDisplay()).getActiveShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.4170"), //$NON-NLS-1$
                    WebConfigPlugin.getResourceString("mstrWeb.4178")); //$NON-NLS-1$
                return;
            }
            
            // The path is rebuilt from the dialog's filter path and file name rather than taken
            // from the value open() returned.
            relativePath = dialog.getFilterPath() + File.separator
                    + dialog.getFileName();
            // Selecting the base folder itself, written with a trailing backslash, adds nothing.
            if (StringUtils.isEmpty(relativePath) || 
                relativePath.equalsIgnoreCase(basePath + "\\"))
            {
                // root of this customization plugin has been selected
                return;
            }
            // Make the layout file path relative
            relativePath = relativePath.replace('\\', '/');
            // Backslashes have already been turned into '/' before the path is made relative to
            // the current plugin.
            relativePath = FileLoader.getInstance().getRelativePath(
                    relativePath,
                    WebConfigCatalog.getCatalog().getPlugIn()
                            .getCustomizationInfo());
            
            // If we set the layout file for a resource that is located on
            // the OOTB folder, then we show a warning; the new resource
            // is still set
            if (relativePath.startsWith(Customizations.getInstance()
                    .getBaseFolder()))
            {
                // The path we are creating points to a file on the base folder.
                // Show a warning
                MstrMessageDialog
                        .openWarning(
                                WebConfigPlugin.getShell(),
                                WebConfigPlugin.getResourceString(
                                        "mstrWeb.6437"),
                                WebConfigPlugin.getResourceString(
                                        "mstrWeb.6438"));
    
            }
            
            // Add the new path to the layout text box.
            if (StringUtils.isNotEmpty(layoutText.getText().trim()))
            {
                // we have existing layout paths that were previously set
                // so concatenate the new path
                relativePath = layoutText.getText().trim() + ","
                        + relativePath;
            }
            // Layout paths are kept comma-separated with the new one appended: "a.xml" then
            // "b.xml" gives "a.xml,b.xml".
            layoutText.setText(relativePath);
            // The folder is remembered only after a successful selection, so reopening starts
            // there. A rejected path leaves it unchanged.
            this.filterPath = dialog.getFilterPath();
        }
    }
}
