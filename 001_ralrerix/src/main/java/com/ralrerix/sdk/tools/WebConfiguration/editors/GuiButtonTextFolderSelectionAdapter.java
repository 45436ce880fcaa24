package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user pick a folder inside the web root and stores its path relative to that root, with
 * forward slashes.
 */
public class GuiButtonTextFolderSelectionAdapter extends SelectionAdapter
{
    private Text text;

    /**
     * Selection Listener for folder dialog box.
     * 
     * @param text -
     *            proper text field (result of invoker)
     */
    public GuiButtonTextFolderSelectionAdapter(Text text)
    {
        this.text = text;
    }

    /**
     * Executes Button click actions - gets name for folder (show folder dialog)
     * 
     * @param e
     *            Selection Event
     */
    public void widgetSelected(SelectionEvent e)
    {
        String filePath = ""; //$NON-NLS-1$
        DirectoryDialog dialog = new DirectoryDialog(WebConfigPlugin.getShell());
        // The dialog starts in the web root, so the user usually begins browsing there.
        String filterPath = WebConfigUtils.getRootPath();
        if (filterPath != null)
            dialog.setFilterPath(filterPath);
        String absoluteFilePath = dialog.open();
        if (absoluteFilePath != null)
        {
            // A folder outside the root, or the root itself, is refused with an error and the
            // field keeps its old text.
            if (filterPath == null || !isInsideRoot(absoluteFilePath, filterPath)
                    || StringUtils.isEqual(absoluteFilePath, filterPath))
            {
                // error message
                MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench()
                        .getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.4170"),  //$NON-NLS-1$
                        WebConfigPlugin.getResourceString("mstrWeb.4178")); //$NON-NLS-1$
                return;
            }
            filePath = absoluteFilePath;
            // The root followed by a backslash counts as the root itself, so nothing is written.
            if (StringUtils.isEmpty(filePath) || filePath.equalsIgnoreCase(filterPath + '\\'))
            {
                return; // no action needed
            }

            // get a filename relative to the website directory
            filePath = filePath.substring(filterPath.length()); // cut off site
            // directory
            filePath = filePath.replace('\\', '/'); // replace Windows
            // slashes
            text.setText(filePath.trim());
        }
    }

    private static boolean isInsideRoot(String path, String root)
    {
        if (!path.startsWith(root))
            return false;
        if (path.length() == root.length() || root.endsWith("\\") || root.endsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        char next = path.charAt(root.length());
        return next == '\\' || next == '/';
    }

}
