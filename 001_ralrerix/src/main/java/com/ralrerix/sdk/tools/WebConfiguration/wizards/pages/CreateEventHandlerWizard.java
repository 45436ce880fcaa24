/*
 * Drives the creation of a new event handler for a bean node in the tree, using a properties page
 * and a summary page. performFinish runs doFinish as a forked, non-cancelable container operation.
 * doFinish moves onto the UI thread, creates the XML event and then the Java type through the
 * properties page, and passes errors back so a dialog can show them. On success the generated
 * class and, if there is one, an enumeration file are each opened in an editor. The other getters
 * report on the bean (its event handler, handler type and name) and on the created type.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.BeanTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.WebEventHandler;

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
 * This wizard controls the creation of a new event handler.
 * 
 */
public class CreateEventHandlerWizard extends Wizard {

  /**
   * Set by addPages; the finish steps, getBasicPage and the type getters read it, so none of them
   * works before the pages are added.
   */
  private CreateEventHandlerPropertiesPage classPage;
  
  /**
   * Bean node the wizard was opened on; every bean getter reads through it.
   */
  private BeanTreeObject __bean;
  
  /**
   * Always true once constructed, because the only constructor sets it.
   */
  boolean _fromContextMenu = false;
  
  /**
   * Constructor for CreateEventHandlerWizard.
   */
  public CreateEventHandlerWizard(BeanTreeObject bean) {
    super();
    setNeedsProgressMonitor(true);
    setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7322"));  // NOI18N
    __bean = bean;
    _fromContextMenu = true;
  }

  /*
   * (non-Javadoc) Method declared on IWizard.
   */
  public void addPages() {
    // Kept in a field as well as added, because the results page reaches it through getBasicPage.
    classPage = new CreateEventHandlerPropertiesPage();
    addPage(classPage);
    addPage(new CreateEventHandlerResultsPage());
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
   */
  protected void doFinish(final IProgressMonitor monitor) throws InterruptedException, CoreException {
	  // Runs on the UI thread, because performFinish forks this work off it. The XML event is
	  // created before the Java type, so if createXMLEvent throws, createType is skipped. Errors
	  // are passed back and rethrown here, so performFinish shows them and returns false.
	  final Exception[] failure = new Exception[1];
	  WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec( new Runnable() {
	      public void run() {
	          try {
	          	classPage.createXMLEvent();
	            classPage.createType(monitor);
				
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
      // once doFinish has ended.
      getContainer().run(true, false, op);
      IResource resource = classPage.getModifiedResource();
      // Both resources are read only after a successful run; each non-null one opens in its own
      // editor, the class first.
      IResource enumResource = classPage.getEnumerationResource();
      if (resource != null) {
        openResource((IFile)resource);
      }
      if (enumResource != null) {
        openResource((IFile)enumResource);
      }
      return true;
    } catch (InterruptedException e) {
      MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), e.getMessage());
    } catch (InvocationTargetException e) {
      // A CoreException from doFinish arrives wrapped, so the message of its cause is shown;
      // returning false keeps the wizard open.
      Throwable realException = e.getTargetException();
      MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
    }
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
        // Queued with asyncExec, so each editor opens after the current UI event, including the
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
  
  public CreateEventHandlerPropertiesPage getBasicPage() {
    return classPage; 
  }
  
  /**
   * Falls back to 1024 both when the bean instance has no event handler and when creating the
   * instance or reading its type throws; otherwise it returns the handler's own type.
   */
  public int getBeanHandlerType() {
  	try {
  		if (__bean.getBean().createBeanInstance().getWebEventHandler() == null)
  			return 1024;
		// createBeanInstance is called a second time here; the instance from the null check above
		// is not kept.
		return __bean.getBean().createBeanInstance().getWebEventHandler().getHandlerType();
  	}catch(Exception we) 
  	{
		we.printStackTrace();
		return 1024;
	}
  }
  
  public WebEventHandler getWebEventHandler()
  {
  	// No exception is caught here, and a missing handler comes back as whatever getWebEventHandler
  	// returns, with no 1024 fallback.
  	return __bean.getBean().createBeanInstance().getWebEventHandler();
  }
  
  public String getBeanName() {
  	// Prefers the system bean name; when that is empty, the bean class name is used instead.
  	String beanName = __bean.getBean().getSysBeanName();
	if (StringUtils.isEmpty(beanName))
			beanName = __bean.getBean().getBeanClass();
	return beanName;
  }
  
  public String getEventHandlerClassName() {
  	// Reads the type made by the properties page's createType, so it relies on doFinish having
  	// run.
  	return classPage.getCreatedType().getFullyQualifiedName();
  }
  
  public boolean isBeanModified() {
  	return classPage.isBeanModified();
  }
  
}
