package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.transform.Layout;
import com.ralrerix.web.transform.Style;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that builds a new style. getNextPage relies on the page order set in addPages: basic 0,
 * parameters 1, properties 2, layout 3, results 4.
 */
public class NewStyleWizard extends Wizard implements INewWizard {
	NewStyleWizardPage basicPage;		
	NewStyleParameterWizardPage paramPage;    
	NewStyleParamPropertiesPage propertiesPage;
	NewStyleLayoutPage layoutPage;
	
	public ISelection selection;	
	Layout layout = null;
	Style  style = null;
	TreeObject tObj;   
	IProgressMonitor monitr;
	private boolean dirty = false;
	private boolean selectedTransforms = false;
	private String [] transDef;
	
	/**
	 * Constructor for NewStyleWizard.
	 */
	public NewStyleWizard() {
		super();
		setNeedsProgressMonitor(true);		
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.4137")); //$NON-NLS-1$
	}
	
	public void setSelectionTransforms(String [] tranDef){
		// The array is cloned, so later changes by the caller have no effect. It must be set
		// before addPages to reach the basic page.
		transDef = tranDef.clone();
		selectedTransforms = true;
	}
	
	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		basicPage = new NewStyleWizardPage(selection);
		if (selectedTransforms)
			basicPage.setSelectionTransforms(transDef);
		
		addPage(basicPage);		
		paramPage = new NewStyleParameterWizardPage(selection);
		addPage(paramPage);		
		propertiesPage = new NewStyleParamPropertiesPage(selection);
		addPage(propertiesPage);
		layoutPage = new NewStyleLayoutPage(selection);		
		addPage(layoutPage);		
		// Keep this order. getNextPage jumps to the pages by index 3 and 4.
		addPage(new NewStyleResultsPage(selection));
	}
	
	/**
	 * Override to allow layout Page to be skipped.
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		boolean layoutAware = false; 
		
		// If reading the basic page fails, the style is treated as not layout-aware.
		try {
			NewStyleWizardPage namePage = getBasicPage();
			layoutAware = namePage.isStyleLayoutAware();
		}catch(Exception iae){
			// the name page was not created so no layout
		}
				
		// After the properties page, the wizard goes to the layout page only for a layout-aware
		// transform, else straight to results.
		if (page instanceof NewStyleParamPropertiesPage){
			if (layoutAware){
				return getPages()[3];
			}else return getPages()[4];
		}else if (page instanceof NewStyleParameterWizardPage){
			// With no formal parameters the properties page is skipped as well.
			if (((NewStyleParameterWizardPage)page).getFormalParameters().size() <= 0){
				if (layoutAware){
					return getPages()[3];
				}else return getPages()[4];
			}else return super.getNextPage(page);
		}else{			        	
        	return super.getNextPage(page);
        }        
		
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		// Widget values are read here on the UI thread. The operation below runs forked, and SWT
		// widgets can't be read from another thread.
		final String styleDesc = basicPage.getStyleDesc();
		final String styleTransform = basicPage.getStyleTransform();
		final String styleName = basicPage.getStyleName();
			
		// The style was created by the basic page. Finish is reached only after that.
		style.setDescription(styleDesc);
		style.setTransformName(styleTransform);			
		if (basicPage.isStyleLayoutAware()){
			// A blank layout name adds no layout. Otherwise the untrimmed name becomes the
			// locator.
			if(!layoutPage.getLayoutName().trim().equalsIgnoreCase("")) {
				layout = style.getLayouts().newLayout();
				layout.setLayoutLocator(layoutPage.getLayoutName()); 
				layout.setLayoutSourceName("AppLayoutSourceFile"); //$NON-NLS-1$
			}
		}		
		
		propertiesPage.saveActualParameters();		
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					doFinish(styleName, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// The operation forks off the UI thread and cannot be cancelled.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// The wrapped CoreException is unwrapped so its own message is shown.
			Throwable realException = e.getTargetException();
			MstrMessageDialog.openError(getShell(), WebConfigPlugin.
					getResourceString("mstrWeb.96"), realException.getMessage()); //$NON-NLS-1$
			return false;
		}
		return true;		
	}
	
	/**
	 * The worker method. It adds the style to the catalog and the
	 * style tree, opens the editor on it unless transforms were
	 * preselected, and saves the style catalog.
	 */
	private void doFinish( 
		final String styleName,
		IProgressMonitor monitor)
		throws CoreException {		
					
		// Kept in a field because the Runnable below reads it and the parameter is not final.
		monitr = monitor;
		// Two units of work: one after the catalog and tree are updated, one at the end.
		monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.4138") +    //$NON-NLS-1$
				" " + styleName, 2); //$NON-NLS-1$		
		try {
			// The catalog, tree and editor are touched on the UI thread. The worker waits until
			// this finishes. Failures here are reported to performFinish, which then returns false.
			WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(
						new Runnable() {
							public void run() {	
								WebConfigCatalog.getCatalog().getStylesEditable().addStyle(getStyle());					
								tObj = StyleTreeObject.addStyleObject(style);		
								monitr.worked(1);
								monitr.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.4139")); //$NON-NLS-1$	
								// The editor opens only when the wizard was not started with
								// preselected transforms.
								if (!selectedTransforms){
									MainView.getView().openEditorForMstrObject(tObj);
								}								
								
								WebConfigCatalog.getCatalog().saveStyleCatalog();							
									
							}
			});	
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CoreException(new Status(IStatus.ERROR,
					WebConfigPlugin.getDefault().getBundle().getSymbolicName(),
					IStatus.ERROR, String.valueOf(ex.getMessage()), ex));
		}
		monitr.worked(1);			
	}
	
	public boolean performCancel() {
		return true;
	}
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {		
		this.selection = selection;
	}
	
	/**
	 * @param dirty The dirty to set.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * @return Returns the dirty.
	 */
	public boolean isDirty() {
		return dirty;
	}
	/**
	 * @return Returns the style.
	 */
	public Style getStyle() {
		return style;
	}
	/**
	 * @param style The style to set.
	 */
	public void setStyle(Style style) {
		this.style = style;
	}
	/**
	 * @return Returns the propertiesPage.
	 */
	public NewStyleParamPropertiesPage getPropertiesPage() {
		return propertiesPage;
	}
	/**
	 * @return Returns the paramPage.
	 */
	public NewStyleParameterWizardPage getParametersPage() {
		return paramPage;
	}
	
	/**
	 * @return Returns the layoutPage.
	 */
	public NewStyleLayoutPage getLayoutPage() {
		return layoutPage;
	}
	
	/**
	 * @return Returns the basicPage.
	 */
	public NewStyleWizardPage getBasicPage() {
		return basicPage;
	}	
}
