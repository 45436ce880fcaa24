package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageEventAndJScriptProperties;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.PageInfo;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is the class which present Java Script setting wizard page.
 */
public class JavaScriptWizard extends Wizard implements INewWizard {
    JavaScriptPropertiesPage basicPage;
    JavaScriptResultsPage resultsPage;
    JavaScriptFeaturesPage featuresPage;
    ToolbarItemsPage[] itemsPage;
    PageInfo pageInfo = null;
    TreeObject tObj;
    IProgressMonitor monitr;
    boolean isNew = false;
    boolean _fromContextMenu = false;
    private PageEventAndJScriptProperties jScriptPage;


    /**
     * Constructor for JavaScriptWizard.
     */
    public JavaScriptWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7377")); //$NON-NLS-1$
    }

    public JavaScriptWizard(PageTreeObject page) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7377")); //$NON-NLS-1$

		pageInfo = page.getPage();
    }
	
	/**
	 * Only this constructor sets jScriptPage, which performFinish hands the result to.
	 */
	public JavaScriptWizard(PageEventAndJScriptProperties jScriptPage) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7377")); //$NON-NLS-1$
		this.jScriptPage = jScriptPage;
		pageInfo = jScriptPage.getPage();
	}
	
    /**
	 * Adding the pages to the wizard.
	 */
	public void addPages() {
		// getNextPage picks pages by index, so the order of addPage calls must stay basic (0),
		// features (1), results (2).
		basicPage = new JavaScriptPropertiesPage();
		addPage(basicPage);
		basicPage.setShowPage(true);
		featuresPage = new JavaScriptFeaturesPage();
		addPage(featuresPage);
		featuresPage.setShowPage(true);
		resultsPage = new JavaScriptResultsPage();
		addPage(resultsPage);
		resultsPage.setShowPage(true);
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
	    boolean featuresIncluded = false;
	    
	    // If reading the flag throws, featuresIncluded stays false and the features page is
	    // skipped.
	    try {
		    featuresIncluded = basicPage.isFeatureSetIncluded();
	    } catch (Exception iae) {
	        iae.printStackTrace();
	    }
	    
		// From the basic page the features page is skipped unless a feature set is included. Every
		// other page falls back to the default next page.
		if (page instanceof JavaScriptPropertiesPage) {
		    if (featuresIncluded) {
				return getPages()[1];		        
		    } else {
		        return getPages()[2];
		    }
		}

		return super.getNextPage(page);
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It passes the entered script information to
	 * the JavaScript properties page.
	 */
	public boolean performFinish() {
	    String name = getBasicPage().getScriptName();
		String event = getBasicPage().getEventName();
		String code = getBasicPage().getScriptCode();
		// Bean and features stay empty strings when no feature set is included.
		String bean = "";

		StringBuilder feature = new StringBuilder();

		if (getBasicPage().isFeatureSetIncluded()) {
			bean = getBasicPage().getBeanText();
			ArrayList<String> featureList = getFeaturesPage().getFeatureList();
			
			// Features are joined with ";" and no trailing separator, e.g. ["a", "b", "c"] gives
			// "a;b;c". An empty list gives "".
			for (int i=0; i<featureList.size(); i++) {	
				if (i==0) {
					feature.append(featureList.get(i));				   
				   } else {
					feature.append(";");
					feature.append(featureList.get(i));
				   }					
			}
		}
		jScriptPage.addNewJavaScriptInfo(name, event, code, bean, feature.toString());
		return true;
	}
	

	
	/**
	 * Called when 'Cancel' is pressed in the wizard.
	 * @return always true
	 */	
	public boolean performCancel() {
		return true;
	}
	
	/**
	 * Does nothing.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	/**
	 * Returns the pageInfo.
	 * @return PageInfo
	 */
	public PageInfo getPage() {
		return pageInfo;
	}

	/**
	 * Sets the pageInfo.
	 * @param page The pageInfo to set.
	 */
	public void setPage(PageInfo page) {
		this.pageInfo = page;
	}
	
	/**
	 * Method getBasicPage.
	 * @return JavaScriptPropertiesPage
	 */
	public JavaScriptPropertiesPage getBasicPage() {
		return basicPage;
	}
	
	/**
	 * Method getFeaturesPage.
	 * @return JavaScriptFeaturesPage
	 */
	public JavaScriptFeaturesPage getFeaturesPage() {
		return featuresPage;
	}

}
