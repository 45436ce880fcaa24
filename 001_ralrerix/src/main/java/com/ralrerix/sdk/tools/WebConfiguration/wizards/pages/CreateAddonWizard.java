/*
 * Drives the creation of a new addon through two pages: a properties page that collects the name
 * and generates the Java type, and a summary page. performFinish runs doFinish as a forked,
 * non-cancelable container operation, and doFinish moves its work onto the UI thread. There it
 * creates the type and builds an AddonInfo. When the wizard was opened from a page tree node, it
 * also registers a copy of that AddonInfo in the page's addon map and opens the editor for the
 * node. It then saves the page or admin page configuration. After a successful run the modified
 * resource, if there is one, is opened in an editor; errors are shown in a dialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageAddOnsProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.AddonInfo;
import com.ralrerix.web.app.PageInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * This wizard controls the creation of a new addon.
 * 
 */
public class CreateAddonWizard extends Wizard {

  /**
   * Set by addPages; getBasicPage, getCreatedElement and the finish steps all read it, so none of
   * them works before the pages are added.
   */
  private CreateAddonClassPropertiesPage classPage;
  
  /**
   * Tree node the wizard was opened from; it stays null when the PageAddOnsProperties constructor
   * is used.
   */
  private TreeObject __page;
  /**
   * Built in doFinish; getAddonInfo hands out clones of it, so it holds a value only after a
   * finish has reached that step.
   */
  private AddonInfo __aInfo;
  
  /**
   * Constructor for CreateAddonWizard.
   */
  public CreateAddonWizard(PageAddOnsProperties page) {
    // The page argument is not stored, so __page stays null, and doFinish skips registering the
    // addon on a page.
    super();
    setNeedsProgressMonitor(true);
    setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7132"));
  }
  
  public CreateAddonWizard(TreeObject page) {
	  super();
	  setNeedsProgressMonitor(true);
	  setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7132"));
	  __page = page;
  }
  
  /*
   * (non-Javadoc) Method declared on IWizard.
   */
  public void addPages() {
    // Kept in a field as well as added, because the results page and the finish steps reach it
    // through getBasicPage.
    classPage = new CreateAddonClassPropertiesPage();
    addPage(classPage);
    addPage(new CreateAddonResultsPage());
  }

  /*
   * (non-Javadoc) Method declared on IWizard.
   */
  public IWizardPage getNextPage(IWizardPage page) {
    return super.getNextPage(page);
  }

  /**
   * This method is run when this wizard is finished
   * 
   * @param monitor
   * @throws InterruptedException
   * @throws CoreException
   */
  protected void doFinish(IProgressMonitor monitor) throws InterruptedException, CoreException {
    // Runs on the UI thread, because performFinish forks this work off it. CoreException and
    // InterruptedException are passed back and rethrown here, so performFinish shows them and
    // returns false.
    final Exception[] failure = new Exception[1];
    WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() {
      public void run() {
        try {
			classPage.createType(monitor);
			
			// The new addon takes the name entered on the properties page.
			__aInfo = new AddonInfo(getBasicPage().getAddOnName());
			if(__page != null) {  // when clicked from context menu
				PageInfo pageInfo = null;
				// Any node that is not a PageTreeObject is cast to AdminPageTreeObject.
				if(__page instanceof PageTreeObject) {
					pageInfo = ((PageTreeObject) __page).getPage();
				}
				else {
					pageInfo = ((AdminPageTreeObject) __page).getPage();
				}
				// The merge id comes from the addons already on the page, before the new one is
				// added, so the new entry is not counted.
				__aInfo.setXmlMergeId(WebConfigUtils.getNextXMLMergeID(pageInfo.getAddOns()));
				// A clone goes into the map, so the stored entry stays separate from __aInfo and
				// from the copies returned by getAddonInfo.
				AddonInfo __addonInfo = (AddonInfo) __aInfo.clone();
			    pageInfo.getAddOns().put(__addonInfo.getKey().toString(), __addonInfo);
				MainView.getView().openEditorForMstrObject(__page);
			}
			// A null __page is not a PageTreeObject, so in that case this takes the else branch
			// and saves the admin page configuration.
			if(__page instanceof PageTreeObject) {
				WebConfigCatalog.getCatalog().savePageConfig(); 
			}
			else {
				WebConfigCatalog.getCatalog().saveAdminPageConfig();
			}
         
        } catch (CoreException ce) {
          failure[0] = ce;
        } catch (InterruptedException ie) {
          failure[0] = ie;
        }
      }
    });
    if (failure[0] instanceof CoreException) {
      throw (CoreException) failure[0];
    }
    if (failure[0] instanceof InterruptedException) {
      throw (InterruptedException) failure[0];
    }
  }

  /*
   * (non-Javadoc) Method declared on IWizard.
   */
  public boolean performFinish() {
    IRunnableWithProgress op = new IRunnableWithProgress() {
      public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException {
        try {
          doFinish(monitor);
        } catch (CoreException e) {
          throw new InvocationTargetException(e);
        } finally {
          monitor.done();
        }
      }
    };
    try {
      // fork=true runs op off the UI thread and cancelable=false gives no cancel; run returns only
      // after doFinish has ended.
      getContainer().run(true, false, op);
      // Reached only after a successful run; any exception skips to the error dialog and returns
      // false.
      IResource resource = classPage.getModifiedResource();
      if (resource != null) {
        openResource((IFile)resource);
      }
      return true;
    } catch (InterruptedException e) {
      MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), e.getMessage());
    } catch (InvocationTargetException e) {
      // A CoreException from doFinish arrives wrapped, so the message of its cause is shown.
      Throwable realException = e.getTargetException();
      MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
    }
    // Returning false keeps the wizard open.
    return false;
  }

  /**
   * This method opens the java source file of the newly created java object
   * in the content pane
   * 
   * @param resource - The Java Source file that is created
   */
  protected void openResource(final IFile resource) {
    final IWorkbenchPage activePage = WebConfigPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
    if (activePage != null) {
      final Display display = getShell().getDisplay();
      if (display != null) {
        // Queued with asyncExec, so the editor opens after the current UI event, including the
        // rest of performFinish, has finished.
        display.asyncExec(new Runnable() {
          public void run() {
            try {
              IDE.openEditor(activePage, resource, true);
            } catch (PartInitException e) {
              e.printStackTrace();
            }
          }
        });
      }
    }
  }

  public boolean performCancel() {
    return true;
  }

  public IJavaElement getCreatedElement() {
    return classPage.getCreatedType();
  }

  public void init(IWorkbench workbench, IStructuredSelection selection) {
  }
  
  public CreateAddonClassPropertiesPage getBasicPage() {
    return classPage; 
  }
  
  public AddonInfo getAddonInfo() {
	  // Returns a clone, so callers cannot change the wizard's AddonInfo; doFinish must have set
	  // __aInfo first.
	  return (AddonInfo) __aInfo.clone();
  }
  
}
