/*
 * Adds a JavaScript file to a page's configuration and opens it for editing. The target page comes
 * from the tree object passed to the constructor, or from setPageInfo, which finds the tree node
 * from the page's name and description. The selection and result pages are shown in order. On
 * Finish, doFinish runs in a forked operation that switches to the UI thread to create the
 * JavaScript file node under the page and open it. Errors raised on the UI thread are carried back
 * and reported through an error dialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.JavaScriptFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.JavaScriptTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewJavaScriptPageSelectionPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewJavaScriptResultPage;
import com.ralrerix.web.app.PageInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewJavaScriptWizard extends Wizard implements INewWizard
{
	private PageTreeObject pageTreeObject;
	private PageInfo pageInfo;

	private NewJavaScriptPageSelectionPage selectionPage;
	private NewJavaScriptResultPage resultPage;

	private IProgressMonitor monitr;

    public NewJavaScriptWizard()
    {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.8344"));
    }

    /**
     * A PageTreeObject is used directly; for a JavaScriptTreeObject its parent, which must be a
     * PageTreeObject, is used. Any other object leaves both the tree object and pageInfo null.
     */
    public NewJavaScriptWizard(Object obj)
    {
      this();
      if (obj instanceof PageTreeObject) {
          pageTreeObject = (PageTreeObject)obj;
          pageInfo = pageTreeObject.getPage();
      } else  if (obj instanceof JavaScriptTreeObject) {
          pageTreeObject = (PageTreeObject)((JavaScriptTreeObject)obj).getParent();
          pageInfo = pageTreeObject.getPage();
      } 
    }
    
    
    /**
     * Adding the page to the wizard.
     */
    public void  addPages()
    {
        // Both pages receive the wizard so they can read and change the target page through
        // getPageInfo and setPageInfo.
        selectionPage = new NewJavaScriptPageSelectionPage(this);
        addPage(selectionPage);
        resultPage = new NewJavaScriptResultPage(this);
        addPage(resultPage);
    }
    
    /**
     * This method is called when 'Finish' button is pressed in the wizard. We
     * will create an operation and run it using wizard as execution context.
     */
    public boolean performFinish()
    {
        IRunnableWithProgress op = new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor) throws InvocationTargetException
            {
                try
                {
                    doFinish(monitor);
                }
                catch (Exception e)
                {
                    throw new InvocationTargetException(e);
                } finally
                {
                    monitor.done();
                }
            }
        };
        try
        {
            // Forked and not cancelable; a failure in doFinish shows its message and returns
            // false, so the wizard stays open.
            this.getContainer().run(true, false, op);
        } catch (InterruptedException e)
        {
            return false;
        } catch (java.lang.reflect.InvocationTargetException e)
        {
            Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(this.getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
            return false;
        }
        return true;
    }
    
    /**
     * The worker method. It creates the JavaScript file node of the page and
     * opens the file for editing.
     */
    
    private void  doFinish( IProgressMonitor   monitor )
    {
        monitr = monitor;
        // Needs pageInfo to be set; the task label is the page name followed by "Page.js".
        monitr.beginTask( WebConfigPlugin.getResourceString("mstrWeb.4138") + " " + pageInfo.getName() + "Page.js", 2 );
        final Exception[] failure = new Exception[1];
        
        try
        {
            WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable()
            {
                public void run()
                {
                    try
                    {
			            // The JavaScript node is found by its localized label among the page
			            // node's children, and it then creates the file node that is opened.
			            JavaScriptTreeObject jsNode = (JavaScriptTreeObject)pageTreeObject.getChild(
			                WebConfigPlugin.getResourceString("mstrWeb.4298"));
			            JavaScriptFileTreeObject tObj = jsNode.createJavaScriptTree();
			            monitr.worked(1);
	        			tObj.openJavaScriptFileForEditing(tObj);
			            monitr.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.4139"));
                    }
                    catch (Exception e)
                    {
                        // Failures are logged and recorded, so doFinish rethrows them and
                        // performFinish reports the error.
                        failure[0] = e;
                        e.printStackTrace();
                        Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));                  
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
        }
        // Checked after syncExec returns, so a failure recorded on the UI thread becomes a
        // RuntimeException here and then an error dialog in performFinish.
        if (failure[0] != null)
        {
            throw new RuntimeException(failure[0].getMessage(), failure[0]);
        }
        monitor.worked(1);
    }
    
    /**
     * Required by INewWizard; the workbench selection is not used.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }
    
    public PageInfo getPageInfo() { return pageInfo; }
    /**
     * Looks up the tree node by a label built from the name followed by the description in
     * parentheses, e.g. "Home(Start page)".
     */
    public void setPageInfo( PageInfo page ) { pageInfo = page; pageTreeObject = (PageTreeObject)PageTreeObject.getTreeObjectWithPage(page.getName() + "(" + page.getDescription() + ")");}
}
