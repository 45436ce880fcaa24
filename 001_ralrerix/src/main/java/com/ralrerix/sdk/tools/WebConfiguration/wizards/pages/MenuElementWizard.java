/*
 * Adds a new element to a menu through four pages: item selection, properties, event and results.
 * getNextPage skips the event page unless the properties page has its event radio selected. On
 * Finish each page's saveResults runs in page order, and the properties page attaches the new
 * Shortcut to the chosen menu. doFinish then runs in the container on a forked thread, refreshing
 * the main view on the UI thread and saving the page configuration. A save failure shows an error
 * dialog and keeps the wizard open.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.ShortcutListSet;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
* Wizard that adds a new element to a menu.
*/

public class MenuElementWizard extends Wizard
implements INewWizard {
	
	/**
	 * getNextPage reaches these pages by their index in the order addPages adds them.
	 */
	private MenuElementResultsPage resultsPage;
	private MenuElementItemsPage itemsPage;
	private MenuElementPropertiesPage propertiesPage;
	private MenuElementEventPage eventPage;
	
	private PageInfo 		pageInfo = null;
	/**
	 * Keeps the monitor in a field so the anonymous Runnable in doFinish can report progress.
	 */
	private IProgressMonitor monitr;
	private ShortcutListSet menuSet = null;
	private boolean _forEditing = false;
	
	/**
	* Constructor.
	*/
	public MenuElementWizard() {
		
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
		_forEditing = false;
	}

	public MenuElementWizard(boolean forEditing) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
		_forEditing = forEditing;
	}
	
	/**
	 * Loads the page and the menu list set for its templates from the catalog; the other
	 * constructors leave both null.
	 */
	public MenuElementWizard(PageTreeObject page) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
		pageInfo = page.getPage();	
		menuSet = WebConfigCatalog.getCatalog().
			getMenuListSet(pageInfo.getTemplateInfoList());
	}
	
	/**
	* Adding the page to the wizard.
	*/

	public void addPages() {
		// The add order fixes the indices: items 0, properties 1, event 2, results 3.
		itemsPage = new MenuElementItemsPage();
		addPage(itemsPage);
		itemsPage.setShowPage(false);
		
		propertiesPage = new MenuElementPropertiesPage();
		addPage(propertiesPage);
		propertiesPage.setShowPage(false);
	
		eventPage = new MenuElementEventPage();
		addPage(eventPage);
		eventPage.setShowPage(false);

		resultsPage = new MenuElementResultsPage();
		addPage(resultsPage);
		resultsPage.setShowPage(true);
	}

	public IWizardPage getNextPage(IWizardPage page) {	
		boolean isEventSelected = false;
		// Before the properties page creates its controls, eventRadio is null, so the
		// NullPointerException is caught and the flag stays false.
		try{
			isEventSelected = propertiesPage.isEventSelected();
		}catch(Exception iae){
			iae.printStackTrace();
		}
		
		// Event radio selected: properties goes to index 2, the event page. Otherwise it goes to
		// index 3, skipping straight to results.
		if(page instanceof MenuElementPropertiesPage){
			if(isEventSelected)
				return getPages()[2]; /*Display the Event Page*/
			else
				return getPages()[3]; /*Display the Results Page directly if 
										a custom event is not selected*/
		} 
		return super.getNextPage(page);
	}
	
	/**
	* This method is called when 'Finish' button is pressed in
	* the wizard. We will create an operation and run it
	* using wizard as execution context.
	*/

	public boolean performFinish() {	
		// Saves run items, properties, event, results; each page must extend
		// NewWizardTemplatePage.
		for(int i=0; i<getPageCount(); i++){
			((NewWizardTemplatePage)getPages()[i]).saveResults();
		}

		IRunnableWithProgress op =	   
			new IRunnableWithProgress(){	
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
		   		try {
		   			doFinish(monitor);
		   		} finally {
		   			monitor.done();
		   		}
		   	}
		};
		
		try {
			// fork=true runs doFinish off the UI thread; cancelable=false disables cancelling.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// Unwraps the RuntimeException thrown by doFinish so the dialog shows its message.
			Throwable realException = e.getTargetException();
			MstrMessageDialog.openError(getShell(), 
					WebConfigPlugin.getResourceString("mstrWeb.96"), //$NON-NLS-1$
					realException.getMessage());
			return false;
		}
		return true;
	}
	
	private void doFinish(IProgressMonitor monitor) {
			monitr = monitor;		
			monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7404"), 2); //$NON-NLS-1$

			try {
				WebConfigPlugin.getDefault().getWorkbench().
					getDisplay().syncExec(new Runnable() {
					public void run() {
						try{		
							MainView.refresh();
							monitr.worked(1);
						}catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				});
				// A failure while refreshing is only printed. A failure while saving makes Finish
				// fail, so the wizard stays open.
				WebConfigCatalog.getCatalog().savePageConfigOrFail();
			} catch(Exception ex) {
				ex.printStackTrace();
				// Rethrowing makes the container report an InvocationTargetException, so
				// performFinish shows the error and returns false.
				throw new RuntimeException(ex.getMessage(), ex);
			}	
			monitr.worked(2);
	}
	
	public boolean performCancel() {
		// Cancel is always allowed.
		return true;
	}
	
	/**
	* @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	*/

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public PageInfo getPage()
	{
		return pageInfo;
	}
	
	public void setPage(PageInfo page)
	{
		pageInfo = page;
	}
	
	public ShortcutListSet getMenuList()
	{
		return menuSet;
	}
	
	public MenuElementPropertiesPage getPropertiesPage()
	{
		return propertiesPage;
	}
	public MenuElementItemsPage getMenuSelectionPage()
	{
		return itemsPage;
	}
	
	public boolean isForEditing()
	{
		return _forEditing;
	}

	public void setForEditing(boolean forEditing)
	{
		_forEditing = forEditing;
	}
	public MenuElementResultsPage getResultsPage(){
		return resultsPage;
	}
}
