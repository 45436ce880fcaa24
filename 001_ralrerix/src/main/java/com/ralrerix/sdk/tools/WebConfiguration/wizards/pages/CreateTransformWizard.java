/*
 * Collects a new transform's settings over three pages, then creates its Java class, registers it
 * in the web configuration catalog and opens the class in an editor. getNextPage sends the user
 * from the properties page straight to the results page unless a superclass or an interface was
 * chosen. performFinish first checks the catalog for a transform with the same name and sets the
 * implementation class name. It then runs doFinish through the wizard container, and doFinish
 * moves the class creation and catalog save onto the UI thread. When that succeeds, it opens the
 * created file and, if the user asked for it, a style wizard.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageAddOnsProperties;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewStyleWizard;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.AddonInfo;
import com.ralrerix.web.transform.TransformDefn;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class CreateTransformWizard extends Wizard {
	public ISelection selection;
	CreateTransformPropertiesPage classPage;
	CreateTransformMethodsPage methodsPage;
	CreateTransformResultsPage resultsPage;
	
	PageAddOnsProperties addonPage;
	AddonInfo addonInfo;
	/**
	 * Set to true only by the no-argument constructor; the page-based constructor leaves it false
	 * and stores the add-ons page instead.
	 */
	boolean _fromContextMenu=false;
	

	public CreateTransformWizard(PageAddOnsProperties page) {
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7136"));
		addonPage=page;
	}

    public CreateTransformWizard(){
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7353"));
        _fromContextMenu = true;
    }

	
	/**
	 * The order matters because getNextPage reaches the methods and results pages by the fixed
	 * indexes 1 and 2.
	 */
	public void addPages() {
		classPage=new CreateTransformPropertiesPage();
		addPage(classPage);
		methodsPage=new CreateTransformMethodsPage();
		addPage(methodsPage);
		resultsPage=new CreateTransformResultsPage();
		addPage(resultsPage);
	}
	
	
	/**
	 * Returns the next applicable page in wizard based on selections made on 
	 * CreateTransformPropertiesPage.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page instanceof CreateTransformPropertiesPage) {
			// Skip the Methods Page if the Superclass for the Transform is not selected,
			// and an Interface is not chosen
			if(classPage.getTransformSuperClass()!=null || classPage.hasInterface()){
				return getPages()[1];
						
			}else{
				// Neither a superclass nor an interface means there are no methods to choose, so
				// the methods page is skipped.
				return getPages()[2];
			}
				
		}else{
		    // From the methods page the default JFace behaviour returns the next page in added
		    // order, which is the results page.
		    return super.getNextPage(page);
		}
		
	}
	
	
	/**
	 * The worker method. Creates the transform class on the UI thread
	 * and saves the style catalog.
	 */

	protected void doFinish(IProgressMonitor monitor) throws InterruptedException, CoreException {
		// performFinish runs this in a forked thread, so the page work is moved back onto the UI
		// thread. Errors are passed back and rethrown here, so the container run reports them.
		final Exception[] failure = new Exception[1];
		WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable(){
			public void run(){
				try {
					classPage.createType(monitor);		
					WebConfigCatalog.getCatalog().saveStyleCatalog();
				} catch (CoreException ce) {
					failure[0] = ce;
				} catch (InterruptedException ie) {
					failure[0] = ie;
				}
			}
		});
		// Only the two checked types the catch blocks store can be here, so a null slot means the
		// work succeeded.
		if (failure[0] instanceof CoreException) {
			throw (CoreException) failure[0];
		}
		if (failure[0] instanceof InterruptedException) {
			throw (InterruptedException) failure[0];
		}
	}
	
	
	/**
	 * Registers the transform definition in the catalog, creates the class
	 * and opens it, optionally followed by the style wizard.
	 */
	public boolean performFinish() {
		
		WebConfigCatalog catalg = WebConfigCatalog.getCatalog();
		
		// A transform name already in the catalog is handled by the branches below, and a new name
		// falls to the else branch and gets a fresh definition.
		TransformDefn transformDefn = catalg.getTransformDefns().getTransformDefn(getBasicPage().getTransformName());
	    
		if (transformDefn!=null){
			
			// check to see if we can override
			if(((AbstractConfigurationElement)transformDefn).isCustomized()){
				boolean canOverride = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(),
						WebConfigPlugin.getResourceString("mstrWeb.7354"),
						WebConfigPlugin.getResourceString("mstrWeb.7355"));
				if (!canOverride){
					resultsPage.setPageComplete(false);
					return false;
				}
			}
			else{
				// A non-customized definition with this name cannot be overridden, so finishing is
				// refused outright.
				MstrMessageDialog.openError(WebConfigPlugin.getShell(),
						WebConfigPlugin.getResourceString("mstrWeb.7354"),
						WebConfigPlugin.getResourceString("mstrWeb.7356"));
				resultsPage.setPageComplete(false);
				return false;
			}
			
		}else{
			transformDefn = catalg.getTransformDefns().newTransformDefn(getBasicPage().getTransformName());
		}
		
		// This applies to both the reused and the new definition, before the class exists on disk.
		transformDefn.setImplClassName(getBasicPage().getFullyQualifiedTransformName());
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			 public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException {
				try {
					doFinish(monitor);
				} catch (CoreException e) {
					// IRunnableWithProgress.run can only throw InterruptedException or
					// InvocationTargetException, so the CoreException is wrapped and unwrapped
					// again in the catch below.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		
		try {
			// create the class
			getContainer().run(true, false, op);
			
			// open the created class in an editor
			IResource res = classPage.getModifiedResource();
			if ( null != res ) {
				// A null resource means the properties page reported no changed file, so no editor
				// is opened.
				openResource( (IFile) res );
			}
			
						
			if ( getBasicPage().openStyleWizard() ) {
				// style wizard
				NewStyleWizard styleWizard = new NewStyleWizard();
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), styleWizard);
				
				dialog.open();				
			}
			
		} catch (InterruptedException e) {
			MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), e.getMessage());
			return false;
		} catch (InvocationTargetException e) {
			// The CoreException wrapped in op is unwrapped so its own message is shown.
			Throwable realException = e.getTargetException();
			MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
			return false;
		}
		
		return true;
	}
	
	
	
	/**
     ** Opens a resource in an editor
     */
	protected void openResource(final IFile resource) {
		final IWorkbenchPage activePage = WebConfigPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (activePage != null) {
			final Display display = getShell().getDisplay();
			if (display != null) {
				// Opening the editor is queued on the UI thread rather than run inline; a
				// PartInitException is only printed and does not affect the finish result.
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
		// Returns null if called before addPages has created the properties page.
		return classPage.getCreatedType();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
	
	
	public CreateTransformPropertiesPage getBasicPage() {
		return classPage;
	}
	
	public CreateTransformMethodsPage getMethodsPage() {
		return methodsPage;
	}
	

}
