/*
 * Eclipse wizard that creates or edits one WebGuiComponent across four pages: basic properties,
 * features, events and a summary. Pages reach the shared component through getWebComponent, which
 * creates it lazily when the wizard was opened without one. Finish calls saveResults on every page
 * in order, adds the component to the template tab when it is new, and then runs doFinish in the
 * container to mark the editor dirty on the UI thread. getNextPage skips the features page when
 * the basic page reports features as disabled.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageTemplateProperties;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.TemplateTab;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.WebGuiComponent;
import com.ralrerix.web.app.WebGuiComponentList;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class WebComponentWizard extends Wizard implements INewWizard {
    private WebComponentBasicPropertiesPage basicPage;
    private WebComponentFeaturesPage featurePage;
    private WebComponentEventsPage eventPage;
    private WebComponentResultsPage resultPage;
    /**
     * Null when creating a component until getWebComponent fills it in.
     */
    private WebGuiComponent	__item = null;
    private TemplateTab tTab = null;
    private PageInfo __page;
    /**
     * Kept in a field so the runnable passed to syncExec can report progress.
     */
    private IProgressMonitor monitr; 
    /**
     * Set by the constructors and read in addPages, so setNew has to run before the pages are
     * added to change their titles and help.
     */
    private boolean isNew = false;
    
    /**
     * Constructor for WebComponentWizard.
     */
    public WebComponentWizard() {
        // Leaves the tab, page info and component null; getWebGuiComponentList then returns null.
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
    }

    public WebComponentWizard(WebGuiComponent item, TemplateTab tTab, PageTemplateProperties page) {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
        this.__item = item;
        this.tTab = tTab;
        // The page argument must not be null, since its page info is read right away.
        this.__page = page.getPageInfo();
        isNew = false;
    }
    
    public WebComponentWizard(TemplateTab tTab, PageTemplateProperties page) {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
        this.__page = page.getPageInfo();
        this.tTab = tTab;
        isNew = true;
    }
    
    public boolean isNew(){
    	return isNew;
    }
    
    public void setNew(boolean p_isNew){
    	isNew = p_isNew;
    }
    /**
     * Adding the pages to the wizard.
     */

    public void addPages() {
        basicPage = new WebComponentBasicPropertiesPage(isNew);
		featurePage = new WebComponentFeaturesPage(isNew);
        eventPage = new WebComponentEventsPage(isNew);
        resultPage = new WebComponentResultsPage(isNew);

        addPage(basicPage);
        addPage(featurePage);
        addPage(eventPage);
        addPage(resultPage);
    }
    
    public IWizardPage getNextPage(IWizardPage page) {
        boolean __featuresIncluded=false;
		try {
			// An exception from the basic page is printed and counted as features disabled.
			__featuresIncluded = basicPage.isFeatureEnabled() ;
		} catch (Exception iae) {
		    iae.printStackTrace();
		}
		// From the basic page, index 1 is the features page and index 2 the events page; from
		// every other page the default order applies, so features leads to events.
		if (page instanceof WebComponentBasicPropertiesPage) {
            if (__featuresIncluded)
				return this.getPages()[1]; // go to features page directly. 
			else
				return this.getPages()[2]; // go to Events page directly
        } else
            return super.getNextPage(page);

    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. We
     * will create an operation and run it using wizard as execution context.
     */

    public boolean performFinish() {
    	// Pages save in the order they were added: basic, features, events, results; the cast
    	// needs every page to be a NewWizardTemplatePage.
    	for (int i = 0; i < this.getPageCount(); i++) {
            NewWizardTemplatePage page = (NewWizardTemplatePage) this.getPages()[i];

            page.saveResults();
        }
    	
    	// The component is added only after every page has saved, so the tab receives it with the
    	// entered values.
    	if(isNew() && tTab!=null)
        	tTab.addWebComponent(__item);

        IRunnableWithProgress op = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    doFinish(monitor);
                } catch (Exception e) {
                    throw new InvocationTargetException(e);
                } finally {
                    monitor.done();
                }
            }
        };

        try {
            // fork true and cancelable false: doFinish runs off the UI thread, which is why it
            // touches the editor through syncExec.
            getContainer().run(true, false, op);
        } catch (InterruptedException e) {
            return false;
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Failures inside doFinish arrive wrapped; the cause's message is shown and false
            // keeps the wizard open, though a new component was already added to the tab.
            Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The worker method. It marks the template editor dirty on the UI thread
     * and reports progress.
     */

    private void doFinish(IProgressMonitor monitor){
  
        monitr = monitor;
        // Two units of work: one inside the UI runnable and one after syncExec returns.
        monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7449"), 2);
        
        try {
            // syncExec blocks this worker thread until the runnable ends on the UI thread, so the
            // two progress steps happen in order.
            WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() {
    			
                public void run() {
	                try {
	                	tTab.setEditorDirty(true);
	                    monitr.worked(1);
						monitr.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.4139"));
							    		
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
	            }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        monitor.worked(1);
    }
    
    public boolean performCancel() {
        return true;
        
    }


    /**
     * Nothing is taken from the workbench selection.
     * 
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }
    
    public WebComponentBasicPropertiesPage getBasicPage() {
        return basicPage;
    }

    public WebComponentFeaturesPage getFeaturesPage() {
        return featurePage;
    }

    public WebComponentEventsPage getEventsPage() {
        return eventPage;
    }
    
    public WebGuiComponent getWebComponent() {
    	// Creating it once and keeping it makes every page share the same instance.
    	if(__item == null)
    		__item = new WebGuiComponent();
        return __item;
    }
    
    public PageInfo getPage(){
        return __page;
    }
    
    public WebGuiComponentList getWebGuiComponentList(){
    	// Null when the wizard was built without a template tab.
    	if(tTab == null)
    		return null;
    	
    	return tTab.getWebGuiComponentList();
    }
 
}
