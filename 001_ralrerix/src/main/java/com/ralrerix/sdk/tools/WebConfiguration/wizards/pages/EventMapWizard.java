/*
 * Runs a three-page wizard that collects an event map (event ID, map ID, target bean name,
 * root-only flag and argument list) and passes it to a PageEventAndJScriptProperties editor page.
 * The pages are added in the order selection, arguments, results, and getNextPage relies on that
 * order to skip the arguments page when the selection page does not report both kinds of
 * arguments. A null event map means a new map is being added, and a non-null one means that map is
 * being edited. The choice also sets the title and description shared by all three pages.
 * performFinish depends on the two-argument constructor, which is the only one that sets
 * jScriptPage.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageEventAndJScriptProperties;
import com.ralrerix.web.app.EventMap;
import com.ralrerix.web.app.PageInfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class EventMapWizard extends Wizard implements INewWizard {
	/**
	 * Used as indices into getPages(), so they only hold while addPages keeps its order: index 1
	 * is the arguments page and MAP_TO_ARGS + 1 = 2 is the results page.
	 */
	protected static final int MAP_FROM_ARGS = 0;
	protected static final int MAP_TO_ARGS = 1;

	EventMapSelectionPage basicPage;
	EventMapResultsPage resultsPage;
	EventMapArgsPage argsPage;
	PageInfo page = null;
	IProgressMonitor monitr;
	private PageEventAndJScriptProperties jScriptPage;
	private EventMap evtMap;
	private String pageTitle;
	private String pageDescription;

	public EventMapWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7372")); 
	}

	public PageEventAndJScriptProperties getJScriptPage() {
		return jScriptPage;
	}

	public EventMapWizard(PageEventAndJScriptProperties jPage, EventMap evtMap) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7373")); 
		this.jScriptPage = jPage;
		this.page = jPage.getPage();
		this.evtMap = evtMap;

		if (evtMap == null) {
			this.pageTitle = WebConfigPlugin.getResourceString("mstrWeb.7372"); 
			this.pageDescription = WebConfigPlugin.getResourceString("mstrWeb.7374"); 
		} else {
			this.pageTitle = WebConfigPlugin.getResourceString("mstrWeb.7375"); 
			this.pageDescription = WebConfigPlugin.getResourceString("mstrWeb.7376"); 
		}
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		// All three pages get the title and description chosen in the constructor; with the
		// no-argument constructor both are still null here.
		basicPage = new EventMapSelectionPage(pageTitle, pageDescription);
		addPage(basicPage);
		basicPage.setShowPage(true);

		argsPage = new EventMapArgsPage(pageTitle, pageDescription);
		addPage(argsPage);
		argsPage.setShowPage(true);

		resultsPage = new EventMapResultsPage(pageTitle, pageDescription);
		addPage(resultsPage);
		resultsPage.setShowPage(true);
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Only the step out of the selection page is overridden; every other page follows the
		// default order, so the arguments page still leads to the results page.
		if (page instanceof EventMapSelectionPage) {
			if (hasArguments()) {
				return getPages()[MAP_TO_ARGS];
			} else {
				return getPages()[MAP_TO_ARGS + 1];
			}
		}

		return super.getNextPage(page);
	}

	public boolean hasArguments() {
		boolean result = false;
		try {
			EventMapSelectionPage basicPage = getBasicPage();
			// Arguments are shown only when the selection page reports both from-arguments and
			// to-arguments; any exception leaves the result false, so the wizard then skips
			// straight to the results page.
			result = basicPage.hasMapFromArgs() && basicPage.hasMapToArgs();
		} catch (Exception iae) {
			iae.printStackTrace();
		}
		return result;
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. It
	 * adds a new event map or updates the one being edited.
	 */
	public boolean performFinish() {
		// The mode comes from whether an event map was passed to the constructor; in edit mode the
		// original map is handed over along with the new values so the editor can replace it.
		if (!isEditMode()) {
			jScriptPage.addNewEventMap(getBasicPage().getEventID(), getBasicPage()
					.getMapID(), getBasicPage().getTargetBeanName(), getBasicPage()
					.isEventRootOnly(), getArgsPage().getArgumentList());
		} else {
			jScriptPage.editExistingEventMap(getEventMapToEdit(), getBasicPage()
					.getEventID(), getBasicPage().getMapID(), getBasicPage()
					.getTargetBeanName(), getBasicPage().isEventRootOnly(), getArgsPage()
					.getArgumentList());

		}
		return true;
	}

	public boolean performCancel() {
		return true;
	}

	/**
	 * Nothing is initialized from the workbench selection.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {

	}

	public EventMap getEventMapToEdit() {
		return evtMap;
	}

	/**
	 * True exactly when the constructor received a non-null event map; this flag decides both the
	 * page texts and which editor method performFinish calls.
	 */
	public boolean isEditMode() {
		return (evtMap != null);
	}

	public PageInfo getPage() {
		return page;
	}

	/**
	 * Replaces the PageInfo that the two-argument constructor took from the editor page.
	 */
	public void setPage(PageInfo page) {
		this.page = page;
	}

	public EventMapSelectionPage getBasicPage() {
		return basicPage;
	}

	public EventMapArgsPage getArgsPage() {
		return argsPage;
	}
}
