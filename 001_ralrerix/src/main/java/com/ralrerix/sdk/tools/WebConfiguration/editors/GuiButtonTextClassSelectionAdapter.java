/*
 * Lets a button fill a text field with the fully qualified name of a class chosen in a dialog that
 * searches the whole workspace and lists classes only. Each click builds a new dialog. A cancel,
 * an empty result or a failure leaves the field as it was.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class GuiButtonTextClassSelectionAdapter extends SelectionAdapter
{
    private SelectionDialog dialog = null;
    private Object[] types;
    private Text text;

    /**
     * Selection Listener for Chooser of Class.
     * 
     * @param text -
     *            proper text field (result of invoker)
     */
    public GuiButtonTextClassSelectionAdapter(Text text)
    {
        this.text = text;
    }

    /**
     * Executes Button click actions - gets name for class (show selection dialog)
     * 
     * @param e
     *            Selection Event
     */
    public void widgetSelected(SelectionEvent e)
    {
        try {
            // The final true turns on multiple selection, yet only the first chosen type is used
            // below. If creating the dialog throws JavaModelException, the error is printed and
            // logged under the JFace plug-in id, and the click ends.
            dialog = JavaUI.createTypeDialog(WebConfigPlugin.getShell(),
                    new ProgressMonitorDialog(WebConfigPlugin.getShell()),
                    SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_CLASSES,
                    true);
        } catch (JavaModelException jme) {
            jme.printStackTrace();
            Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", jme.getMessage(), jme)); //$NON-NLS-1$
            return;
        }
        dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.6319")); //$NON-NLS-1$
        dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501")); //$NON-NLS-1$
        int result = dialog.open();
        // Anything but OK, such as Cancel, returns without touching the text field.
        if (result != IDialogConstants.OK_ID) {
            return;
        }
        types = dialog.getResult();
        if (types != null && types.length > 0) {
            // Dialog results are cast to IType, and any types after the first are ignored.
            IType type = (IType) types[0];
            try {
                text.setText(type.getFullyQualifiedName());
            } catch (Exception x) {
                x.printStackTrace();
                Policy.getLog().log(new Status(Status.ERROR, "org.eclipse.jface", x.getMessage(), x)); //$NON-NLS-1$
            }
        }
    }

}
