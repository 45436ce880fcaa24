/*
 * Base workbench action delegate that opens an editor for a given input and editor id. The
 * workbench calls init to store the window, and the overloads that take no window use it, so they
 * must not run before init. Each variant uses the active page, or opens a new page when the window
 * has none, then opens the editor there. Failures are printed and give a null editor or none at
 * all.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.WorkbenchException;

public abstract class OpenFormEditorAction implements IWorkbenchWindowActionDelegate
{
    private IWorkbenchWindow currentWindow = null;

    public void openEditor(String inputName, String editorId)
    {
        // Wraps the name in a FormEditorInput and opens it through the window stored by init.
        openEditor(new FormEditorInput(inputName), editorId);
    }

    protected IEditorPart openEditor(IWorkbenchPage page, IEditorInput input, String editorId)
    {
        IEditorPart eP = null;
        try
        {
            // On PartInitException the trace is printed and null is returned, so callers must
            // check the result.
            eP = page.openEditor(input, editorId);

        } catch (PartInitException e)
        {
            e.printStackTrace();
        }
        return eP;
    }

    protected IEditorPart openEditor(IWorkbenchWindow window, IEditorInput input, String editorId)
    {
        IWorkbenchPage page = window.getActivePage();
        IEditorPart editor = null;
        try
        {
            if (page != null)
            {
                editor = page.openEditor(input, editorId);
            } else
            {
                try
                {
                    // With no active page, a new page with null input is opened first; a
                    // WorkbenchException there leaves the editor null.
                    page = window.openPage(null);
                    editor = page.openEditor(input, editorId);
                } catch (WorkbenchException we)
                {
                    we.printStackTrace();
                }
            }
        } catch (PartInitException e)
        {
            System.out.println(e);
        }
        return editor;
    }

    protected void openEditor(IEditorInput input, String editorId)
    {

        // currentWindow is set only by init, so calling this earlier throws NullPointerException.
        IWorkbenchPage page = currentWindow.getActivePage();
        try
        {
            if (page != null)
            {

                page.openEditor(input, editorId);
            } else
            {
                try
                {
                    page = currentWindow.openPage(null);
                    page.openEditor(input, editorId);
                } catch (WorkbenchException we)
                {
                    System.out.println(we);
                }
            }
        } catch (PartInitException e)
        {
            System.out.println(e);
        }
    }

    protected IWorkbenchWindow getWindow()
    {
        return currentWindow;
    }

    public void selectionChanged(IAction action, ISelection selection)
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window)
    {
        this.currentWindow = window;
    }

}
