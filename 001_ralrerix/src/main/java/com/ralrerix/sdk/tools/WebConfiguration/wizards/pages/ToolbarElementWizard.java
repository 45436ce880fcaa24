/*
 * Drives a four-page Eclipse wizard that edits the toolbar elements of one page configuration,
 * with the pages in this order: selection, properties, event and results. When it is built from a
 * tree node, it takes that node's PageInfo and fills a toolbar list from the page's bean info
 * list; both are exposed through getters. getNextPage skips the event page unless the properties
 * page reports that an event is selected. On Finish, each page saves its results first. A forked
 * operation then refreshes the main view on the UI thread and saves the page configuration, and a
 * failed save is shown in an error dialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewPageInfoToolbarsPage;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.PageInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ToolbarElementWizard extends Wizard implements INewWizard {
    private ToolbarElementSelectionPage selectionPage;

    private ToolbarElementResultsPage resultsPage;

    private ToolbarElementPropertiesPage propertiesPage;

    private ToolbarElementEventPage eventPage;

    /**
     * Stays null when the no-argument constructor is used, until setPage is called.
     */
    private PageInfo __page = null;

    /**
     * Holds the monitor passed to doFinish so the anonymous Runnable, which runs on the display
     * thread, can report progress on it.
     */
    private IProgressMonitor monitr;
    /**
     * Filled only by the PageTreeObject constructor, so it stays empty with the no-argument
     * constructor.
     */
    private HashList __toolbarList = new HashList();
    
    /**
     * Constructor for ToolbarElementWizard.
     */
    public ToolbarElementWizard() {
        super();
        // Needed because performFinish runs its work through the container with a progress
        // monitor.
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7114"));
    }

    public ToolbarElementWizard(PageTreeObject page) {
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7114"));
        // The node must carry a PageInfo, because the next line reads its bean info list straight
        // away.
        __page = page.getPage();
        NewPageInfoToolbarsPage.getToolbarList(__page.getWebBeanInfoList(), __toolbarList);
    }

    /**
     * Adding the pages to the wizard.
     */
    public void addPages() {
        // Page order matters: getNextPage reaches the event page by index 2 and the results page
        // by index 3, so inserting a page ahead of them changes where Next leads.
        selectionPage = new ToolbarElementSelectionPage();
        addPage(selectionPage);
        selectionPage.setShowPage(true);

        propertiesPage = new ToolbarElementPropertiesPage();
        addPage(propertiesPage);
        propertiesPage.setShowPage(true);

        eventPage = new ToolbarElementEventPage();
        addPage(eventPage);
        eventPage.setShowPage(true);

        resultsPage = new ToolbarElementResultsPage();
        addPage(resultsPage);
        resultsPage.setShowPage(true);
    }

    /**
     * The properties page is queried on every call, whichever page is current, and any exception
     * is printed and treated as no event selected. For example, leaving the properties page with
     * no event returns index 3 and so skips the event page. Every other page uses the default
     * order, so the event page is followed by the results page.
     */
    public IWizardPage getNextPage(IWizardPage page) {
        boolean isEventSelected = false;
        try {
            isEventSelected = propertiesPage.isEventSelected();
        } catch (Exception iae) {
            iae.printStackTrace();
        }
        if (page instanceof ToolbarElementPropertiesPage) {
            if (isEventSelected)
                return getPages()[2];
            else
                return getPages()[3];
        }
        return super.getNextPage(page);
    }

    /**
     * This method is called when 'Finish' button is pressed in
     * the wizard. We will create an operation and run it
     * using wizard as execution context.
     */
    public boolean performFinish() {
        // Each page must be a NewWizardTemplatePage or this cast fails; page results are written
        // to the model here, before the background save runs.
        for (int i = 0; i < getPageCount(); i++)
            ((NewWizardTemplatePage) getPages()[i]).saveResults();
        // A CoreException is wrapped in InvocationTargetException because
        // IRunnableWithProgress.run may throw only that or InterruptedException; monitor.done runs
        // whether or not doFinish fails.
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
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
            // fork=true runs the operation off the UI thread, and cancelable=false gives the user
            // no cancel button.
            getContainer().run(true, false, op);
        } catch (InterruptedException e) {
            return false;
        } catch (InvocationTargetException e) {
            // Unwraps the CoreException built in doFinish so the dialog shows the underlying
            // message; returning false keeps the wizard open.
            Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(getShell(),
					     WebConfigPlugin.getResourceString("mstrWeb.96")
                                       ,realException.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The worker method. It refreshes the views and saves
     * the page configuration.
     */
    private void doFinish(IProgressMonitor monitor) throws CoreException {
        monitr = monitor;
        // Declares two units of work for the progress bar.
        monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7452"), 2);
        try {
            // syncExec is used because doFinish runs on a forked worker thread while
            // MainView.refresh works with widgets; it blocks until the refresh ends, so the save
            // always follows it.
            WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() {
                public void run() {
                    try {
                        MainView.refresh();
                        monitr.worked(1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Refresh failures are only printed. A failed save is reported as an error, and
            // performFinish returns false.
            WebConfigCatalog.getCatalog().savePageConfigOrFail();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including a runtime one from the save, becomes an ERROR status tagged
            // with the plug-in bundle's symbolic name.
            throw new CoreException(new Status(IStatus.ERROR, WebConfigPlugin.getDefault().getBundle()
                    .getSymbolicName(), 0, ex.getMessage(), ex));
        }
        // Reached only when the save did not throw.
        monitr.worked(2);
    }

    /**
     * Always lets the wizard close.
     */
    public boolean performCancel() {
        return true;
    }

    /**
     * Does nothing; the page comes from the constructor or from setPage.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public PageInfo getPage() {
        return __page;
    }

    public void setPage(PageInfo page) {
        this.__page = page;
    }

    public HashList getToolbarList() {
        return __toolbarList;
    }

    public ToolbarElementSelectionPage getSelectionPage() {
        return selectionPage;
    }

    public ToolbarElementPropertiesPage getPropertiesPage() {
        return propertiesPage;
    }

    public ToolbarElementResultsPage getResultsPage() {
        return resultsPage;
    }
}
