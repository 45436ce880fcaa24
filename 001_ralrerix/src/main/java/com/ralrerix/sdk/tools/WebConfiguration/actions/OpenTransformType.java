/*
 * Lets the user pick one or more classes in a type selection dialog and keeps the chosen entries
 * for later retrieval. The constructor stores a class name and the localized label texts. run()
 * first tries to resolve that name to a Java type. If it resolves, the dialog is scoped to that
 * type's hierarchy; otherwise it covers the whole workspace. After the dialog closes with OK the
 * selection is stored in types, which getResults() hands back, so callers read results only after
 * run() returns. The menu-delegate entry point run(IAction) leads to the same code as
 * Action.run().
 */
package com.ralrerix.sdk.tools.WebConfiguration.actions;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * An action, similar to org.eclipse.jdt.ui.actions.OpenType, that lets the user pick types
 * from a type selection dialog.
 */
public class OpenTransformType extends Action implements IWorkbenchWindowActionDelegate {

    /**
     * Selection from the last dialog closed with OK; it stays null until then, and a cancelled
     * dialog leaves it as it was, so an earlier selection can still be returned.
     */
    private Object[] types;

    /**
     * Class name given to WebConfigUtils.getIType in run() to decide whether the dialog is limited
     * to one type hierarchy or spans the workspace.
     */
    private String __className;

    public OpenTransformType(String className) {
        // Label, description and tooltip all come from the plugin's resource strings rather than
        // literals.
        setText(WebConfigPlugin.getResourceString("mstrWeb.7502")); //$NON-NLS-1$
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7504")); //$NON-NLS-1$
        setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7503")); //$NON-NLS-1$
      
        this.__className = className;
       
        
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // Set only when a hierarchy-scoped dialog was built, so that the workspace fallback below
        // is skipped.
        boolean typeTransformFound = false;
        Shell parent = WebConfigPlugin.getShell();
        SelectionDialog dialog = null;
        
        // Search for the type first
        IType  type = WebConfigUtils.getIType(this.__className);
        if (type != null) {
            try {
                // The true argument enables multiple selection, so getResults() may hold several
                // types, and CONSIDER_CLASSES limits the choices to classes.
                dialog = JavaUI.createTypeDialog(parent, new ProgressMonitorDialog(parent), SearchEngine.createHierarchyScope(type), IJavaElementSearchConstants.CONSIDER_CLASSES, true);
                typeTransformFound = true;
            } catch (Exception e) {
                e.printStackTrace();
                Status status = new Status(
                    IStatus.ERROR, 
                    Policy.JFACE, 
                    e.getMessage(),
                    e);
                Policy.getLog().log(status);

                // A failure here returns at once without trying the workspace scope, so no dialog
                // is shown at all.
                return;
            }
        }
        
        try {
            if (!typeTransformFound) {
                // Reached when the class name did not resolve, giving a dialog over every class in
                // the workspace.
                dialog = JavaUI.createTypeDialog(parent, new ProgressMonitorDialog(parent), SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_CLASSES, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Status status = new Status(
                IStatus.ERROR,
                Policy.JFACE,
                e.getMessage(),
                e);
            Policy.getLog().log(status);

            return;
        }

        dialog.setTitle(WebConfigPlugin.getResourceString("mstrWeb.7480"));
        dialog.setMessage(WebConfigPlugin.getResourceString("mstrWeb.7501"));

        int result = dialog.open();
        // Cancel or closing the window returns here and leaves types untouched.
        if (result != IDialogConstants.OK_ID)
            return;
        
        types = dialog.getResult();
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Delegates to run() so that both entry points behave identically.
        run();
    }

    /**
     * @return the types selected in the dialog, or null if none were chosen
     */
    public Object[] getResults() {
        return types;
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        // no resource to dispose
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        // nothing to init
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // doesn't care
    }
}
