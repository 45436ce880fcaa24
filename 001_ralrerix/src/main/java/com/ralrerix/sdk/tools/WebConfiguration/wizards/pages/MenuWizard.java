package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewPageInfoMenusPage;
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

/**
 * This class implements INewWizard wizard and extends that class to implement the
 * functionality of the wizard and is used by the integration code of Web Configuration
 * tool to remove items from Page Menus.
 */

public class MenuWizard extends Wizard implements INewWizard {
	/**
	 * MenuSelectionPage to be displayed to the user at wizard start-up.
	 */
	private MenuSelectionPage selectionPage;

	/**
	 * MenuResultsPage to be displayed for results summary.
	 */
	private MenuResultsPage resultsPage;

	/**
	 * MenuItemsPage to be displayed for each menu that the user wishes to change.
	 */
	private MenuItemsPage[] itemsPage;

	/**
	 * PageInfo that points to the page that will be affected by the operation
	 */
	private PageInfo __page = null;

	/**
	 * monitor progress
	 */
	private IProgressMonitor monitr;

	/**
	 * a list of menus upon the page selection
	 */
	private HashList<String, String> __menuList = new HashList();

	/**
	 * Constructor for MenuWizard
	 */
	public MenuWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$
	}

	/**
	 * This constructor accepts the Page that the Wizard executes on.
	 * 
	 * @param page
	 *            PageTreeObject
	 */
	public MenuWizard(PageTreeObject page) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7257")); //$NON-NLS-1$

		// store the template to create the page with
		__page = page.getPage();

		// get list of menus that need to be modified
		NewPageInfoMenusPage.getMenuList(__page.getTemplateInfoList(), __menuList);
	}

	/**
	 * Adding the pages to the wizard.
	 */
	public void addPages() {

		// display MenuSelectionPage by default
		selectionPage = new MenuSelectionPage();
		// Page order is fixed: selection at index 0, items pages at 1..n in menu-list order,
		// results at n + 1. getNextPage relies on the i + 1 offset.
		addPage(selectionPage);
		selectionPage.setShowPage(true);

		// construct and add MenuItemsPage for each menu that needs to be modified
		itemsPage = new MenuItemsPage[__menuList.size()];
		for (int i = 0; i < __menuList.size(); i++) {
			itemsPage[i] = new MenuItemsPage(__menuList.getKey(i).toString());
			addPage(itemsPage[i]);
			// Items pages stay hidden until their menu is checked on the selection page.
			itemsPage[i].setShowPage(false);
		}

		// finally, construct and add the MenuResultsPage
		resultsPage = new MenuResultsPage();
		addPage(resultsPage);
		resultsPage.setShowPage(true);
	}

	/**
	 * This method is a helper method, used to find on the basis of the current Page set
	 * , the next visible page.
	 * 
	 * @return IWizardPage
	 */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {

		try {
			MenuSelectionPage selectionPage = getSelectionPage();
			ArrayList<Integer> __list = selectionPage.getMenuSelectionIndices();

			// Visibility is recomputed from the current checkboxes on every call. A menu unchecked
			// after going back has its page hidden again.
			for (int i = 0; i < __menuList.size(); i++) {
				if (__list.contains(new Integer(i))) {
					((NewWizardTemplatePage) getPages()[i + 1]).setShowPage(true);
				} else {
					((NewWizardTemplatePage) getPages()[i + 1]).setShowPage(false);
				}

			}
		} catch (Exception iae) {
			// On an exception, the show flags from the previous call remain in effect.
			iae.printStackTrace();
		}

		// super.getNextPage steps by index; the loop skips hidden pages. The results page is
		// always shown, so the walk stops there. From the results page itself, the result is null.
		NewWizardTemplatePage nextPage = (NewWizardTemplatePage) super.getNextPage(page);
		if (nextPage == null) {
			return null;
		}

		while (nextPage != null) {
			if (!nextPage.getShowPage()) {
				nextPage = (NewWizardTemplatePage) super.getNextPage(nextPage);
			} else {
				return nextPage;
			}
		}

		return nextPage;
	}

	/**
	 * A method called on click of finish button.
	 * 
	 * @return boolean
	 */
	public boolean performFinish() {

		// Pages save before the operation runs, because saveResults reads tree widgets on the UI
		// thread, while the operation runs forked off it. The catalog's menu sets are edited here,
		// before savePageConfigOrFail writes them.
		for (int i = 0; i < getPageCount(); i++) {
			((NewWizardTemplatePage) getPages()[i]).saveResults();
		}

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
			// fork is true and cancelable is false. InterruptedException returns false so the
			// wizard stays open.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {

			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MstrMessageDialog.openError(getShell(), WebConfigPlugin
					.getResourceString("mstrWeb.96"), realException.getMessage()); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private void doFinish(IProgressMonitor monitor) throws CoreException {
		monitr = monitor;
		monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.7405"), 2); //$NON-NLS-1$
		try {
			// doFinish runs on a worker thread, so the view refresh is sent to the display thread
			// with syncExec.
			WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					try {
						MainView.refresh();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			// Failures in the refresh are only printed. A failed save is reported as an error, and
			// performFinish returns false.
			WebConfigCatalog.getCatalog().savePageConfigOrFail();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CoreException(new Status(IStatus.ERROR, WebConfigPlugin.getDefault().getBundle()
					.getSymbolicName(), 0, ex.getMessage(), ex));
		}
		monitr.worked(1);
	}

	/**
	 * Menu sets change only in performFinish, so cancelling leaves the catalog untouched.
	 */
	public boolean performCancel() {
		return true;
	}

	/**
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Accesor for PageInfo
	 * 
	 * @return PageInfo
	 */
	public PageInfo getPage() {
		return __page;
	}

	/**
	 * Mutator for PageInfo
	 * 
	 * @param page
	 *            PageInfo
	 */
	public void setPage(PageInfo page) {
		this.__page = page;
	}

	/**
	 * Method to return the menu list
	 * 
	 * @return HashList
	 */
	public HashList<String, String> getMenuList() {

		return __menuList;
	}

	/**
	 * Method to return the selection page
	 * 
	 * @return MenuSelectionPage
	 */
	public MenuSelectionPage getSelectionPage() {
		return selectionPage;
	}

}
// End MenuWizard
