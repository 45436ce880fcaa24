/*
 * Drives a multi-page wizard that edits the toolbars of a page configuration. The constructor that
 * takes a tree object loads the page's toolbars into __toolbarList. addPages then builds a
 * selection page, one items page per toolbar in list order, and a results page, so page index i+1
 * always belongs to toolbar i. getNextPage shows only the items pages whose toolbar indices the
 * selection page reports and walks past the hidden ones. performFinish has every page save its
 * results, then runs doFinish in the container's progress dialog, which refreshes the main view
 * and saves the page configuration.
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
import java.util.ArrayList;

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

public class ToolbarWizard extends Wizard implements INewWizard {
	private ToolbarSelectionPage selectionPage;
	private ToolbarResultsPage resultsPage;
	/**
	 * Sized in addPages to the toolbar count, one entry per toolbar.
	 */
	private ToolbarItemsPage[] itemsPage;
	private PageInfo __page = null;
	private IProgressMonitor monitr;
	/**
	 * Toolbar name keys in the order the constructor reads them; this order fixes the order of the
	 * items pages.
	 */
	private HashList<String, Object[]> __toolbarList = new HashList<String, Object[]>();
	boolean isNew = false;
	boolean _fromContextMenu = false;

	/**
	 * With this constructor __page stays null until setPage is called, and doFinish reads its
	 * name.
	 */
	public ToolbarWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7297"));
	}

	public ToolbarWizard(PageTreeObject page) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7297"));
		// getToolbarList adds the toolbars found in the page's bean info list into __toolbarList.
		__page = page.getPage();
		NewPageInfoToolbarsPage.getToolbarList(__page.getWebBeanInfoList(),
				__toolbarList);
	}

	public void addPages() {
		selectionPage = new ToolbarSelectionPage();

		addPage(selectionPage);
		selectionPage.setShowPage(true);
		// Items pages start hidden and are shown only once getNextPage finds their toolbar
		// selected.
		itemsPage = new ToolbarItemsPage[__toolbarList.size()];
		for (int i = 0; i < __toolbarList.size(); i++) {
			itemsPage[i] = new ToolbarItemsPage(__toolbarList.getKey(i)
					.toString());
			addPage(itemsPage[i]);
			itemsPage[i].setShowPage(false);
		}

		resultsPage = new ToolbarResultsPage();
		addPage(resultsPage);
		resultsPage.setShowPage(true);
	}

	/**
	 * Skip the toolbar item pages for the toolbars that were not selected
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		try {
			// Visibility is recomputed on every Next press, so changing the selection and going
			// forward again updates which items pages appear.
			ToolbarSelectionPage selectionPage = getSelectionPage();
			ArrayList<Integer> __list = selectionPage
					.getToolbarSelectionIndices();
			for(int i=0; i<__toolbarList.size(); i++){
				// Offset by one because page 0 is the selection page: with three toolbars and
				// selection indices [0, 2], pages 1 and 3 are shown and page 2 is hidden.
				if (__list.contains(new Integer(i))) {
					((NewWizardTemplatePage) getPages()[i + 1]).setShowPage(true);
				}else{
					((NewWizardTemplatePage) getPages()[i + 1]).setShowPage(false);
				}
			}
		} catch (Exception e) {
			// A failure here is only printed, and every items page keeps the visibility it had
			// before.
			e.printStackTrace();
		}

		// get the default next page
		NewWizardTemplatePage nextPage = (NewWizardTemplatePage) super
				.getNextPage(page);

		if (nextPage == null) {
			return null;
		}

		// skip the pages that are hidden
		while (nextPage != null && nextPage.getShowPage() == false) {
			nextPage = (NewWizardTemplatePage) super.getNextPage(nextPage);
		}

		return nextPage;
	}

	public boolean performFinish() {
		// Every page is cast to NewWizardTemplatePage, and hidden items pages save their results
		// too.
		for (int i = 0; i < getPageCount(); i++) {
			((NewWizardTemplatePage) getPages()[i]).saveResults();
		}

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(monitor);
				} catch (CoreException e) {
					// CoreException is wrapped so it can leave run; the catch below unwraps it to
					// show the message.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Forked to a separate thread and not cancelable, so InterruptedException returns
			// false without any message.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MstrMessageDialog.openError(
					getShell(),
					WebConfigPlugin
							.getResourceString("mstrWeb.96"),
					realException.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The worker method. It refreshes the main view and saves the page
	 * configuration.
	 */
	private void doFinish(IProgressMonitor monitor) throws CoreException {
		monitr = monitor;
		// The task is declared as two units of work, but only one is reported when doFinish ends.
		monitr.beginTask(
				WebConfigPlugin.getResourceString("mstrWeb.4138")
						+ " " + __page.getName(), 2);

		try {
			// MainView.refresh touches widgets, so it has to run on the display thread. A failure
			// in it is only printed. A failed save is reported as an error, and performFinish
			// returns false.
			WebConfigPlugin.getDefault().getWorkbench().getDisplay()
					.syncExec(new Runnable() {
						public void run() {
							try {
								MainView.refresh();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
			// Runs after the refresh; a failure here reaches the catch below and becomes a
			// CoreException.
			WebConfigCatalog.getCatalog().savePageConfigOrFail();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CoreException(new Status(IStatus.ERROR, WebConfigPlugin.getDefault().getBundle()
					.getSymbolicName(), 0, ex.getMessage(), ex));
		}
		monitr.worked(1);
	}

	/**
	 * Nothing is taken from the workbench or the selection; all setup happens in the constructors
	 * and addPages.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {	}

	/**
	 * Cancel is always allowed and saves nothing.
	 */
	public boolean performCancel() {
		return true;
	}


	public PageInfo getPage() {
		return __page;
	}

	public void setPage(PageInfo page) {
		__page = page;
	}

	public HashList<String, Object[]> getToolbarList() {
		return __toolbarList;
	}

	public ToolbarSelectionPage getSelectionPage() {
		return selectionPage;
	}
}
