/*
 * Collects the definition of a web page through seven wizard pages and, on Finish, writes it into
 * the configuration tree and saves it. Each page first stores its values with saveResults.
 * doFinish then runs on a forked progress thread: tree changes and opening the editor happen on
 * the UI thread through syncExec, and the catalog save runs on the worker thread. The admin flag
 * comes from the constructor argument or from the type of the tree object passed in, and it picks
 * admin or regular tree objects and which catalog configuration is saved. The start page's
 * new-page flag chooses between adding a tree object and looking up the existing one.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DefaultPageRefreshDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.PageInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewPageWizard extends Wizard implements INewWizard {
	private NewPageInfoStartPage startPage;
	private NewPageInfoBasicPropertiesPage basicPage;
	private NewPageInfoSectionsPage sectionsPage;
	private NewPageInfoTemplateStatusPage statusPage;
	private NewPageInfoToolbarsPage toolbarsPage;
	private NewPageInfoMenusPage menusPage;
	private NewPageInfoResultsPage resultsPage;
	public ISelection selection;

	private PageInfo __page = null;
	private TreeObject tObj;
	/**
	 * Copy of doFinish's monitor, so the UI-thread runnable can report progress through it.
	 */
	private IProgressMonitor monitr;
	private boolean isNew = false;
	private TreeObject pageTreeObject;

	private boolean _fromContextMenu = false;
	private boolean __forEditing = false;
	private boolean isAdminPage;
	/**
	 * Captured when the wizard is opened from a tree node; doFinish builds the lookup key for an
	 * existing page from this value rather than from the page's current description.
	 */
	private String pageOriginalDescription;

	public NewPageWizard(boolean isAdmin) {
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7162"));
		isAdminPage = isAdmin;
	}

	/**
	 * The page argument must be a PageTreeObject or an AdminPageTreeObject, because any other type
	 * reaches the AdminPageTreeObject cast below and fails.
	 */
	public NewPageWizard( TreeObject page, boolean forEditing) {
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7162"));
		pageTreeObject = page;
		_fromContextMenu = true;
		__forEditing = forEditing;
		isAdminPage = page instanceof AdminPageTreeObject;
		if (page instanceof PageTreeObject) {
			pageOriginalDescription = ((PageTreeObject) page).getPage()
					.getDescription();
		} else {
			pageOriginalDescription = ((AdminPageTreeObject) page).getPage()
					.getDescription();
		}
	}

	/**
	 * Adding the page to the wizard.
	 */

	@Override
	public void addPages() {
		startPage = new NewPageInfoStartPage(selection);
		addPage(startPage);

		basicPage = new NewPageInfoBasicPropertiesPage(selection);
		addPage(basicPage);

		statusPage = new NewPageInfoTemplateStatusPage(selection);
		addPage(statusPage);

		sectionsPage = new NewPageInfoSectionsPage(selection);
		addPage(sectionsPage);

		toolbarsPage = new NewPageInfoToolbarsPage(selection);
		addPage(toolbarsPage);

		menusPage = new NewPageInfoMenusPage(selection);
		addPage(menusPage);

		resultsPage = new NewPageInfoResultsPage(selection);
		addPage(resultsPage);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	@Override
	public boolean performFinish() {

		// Every page must extend NewWizardTemplatePage, since each is cast to it. The results are
		// saved before the start page's PageInfo is read below.
		for (int i = 0; i < getPageCount(); i++) {
			((NewWizardTemplatePage) getPages()[i]).saveResults();
		}

		isNew = startPage.isNewPage();
		__page = getPage();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {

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
			// With fork set to true and cancelable set to false, doFinish runs off the UI thread
			// with no cancel option. Its exceptions arrive here wrapped in
			// InvocationTargetException.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// For save failures the error dialog shows the message that doFinish copied into its
			// RuntimeException.
			Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException
                            .getMessage());
			return false;
		}

		// This is reached only after a successful run; editing a page named "-1" also opens the
		// refresh dialog before the wizard closes.
		if (__forEditing) {
			if ("-1".equals(__page.getName())) {
				DefaultPageRefreshDialog dialog = new DefaultPageRefreshDialog(WebConfigPlugin.getShell());
				dialog.open();
			}
		}
		
		return true;
	}

	/**
	 * The worker method. It adds the page to the tree (or finds the existing
	 * one), opens the editor on it and saves the page configuration.
	 */

	private void doFinish(IProgressMonitor monitor) {
		this.monitr = monitor;
		// The task has two units of work: one after the tree update inside the UI runnable, and
		// one after the catalog save.
		monitor.beginTask(WebConfigPlugin.getResourceString("mstrWeb.4138") + " "
				+ __page.getName(), 2);
		try {
			// Tree objects and the editor are touched on the display thread. syncExec blocks until
			// the runnable finishes, so tObj is set before the save below runs.
			WebConfigPlugin.getDefault().getWorkbench().getDisplay()
					.syncExec(new Runnable() {
						public void run() {
							try {
								if (isNew) {
									if (isAdminPage) {
										tObj = AdminPageTreeObject
												.addPageObject(__page);
									} else {
										tObj = PageTreeObject
												.addPageObject(__page);
									}
								} else {
									if (isAdminPage) {
										// The lookup key has the form name(description); for
										// example, page "home" with original description "Main"
										// gives "home(Main)".
										tObj = AdminPageTreeObject
												.getTreeObjectWithPage(__page
														.getName()
														+ "("
														+ pageOriginalDescription
														+ ")");

									} else {
										tObj = PageTreeObject
												.getTreeObjectWithPage(__page
														.getName()
														+ "("
														+ pageOriginalDescription
														+ ")");
									}

								}
								// A null tObj, meaning the lookup found nothing, skips the rename
								// and the editor but still lets the save run.
								if (tObj != null && isAdminPage) {
									((AdminPageTreeObject) tObj).updateName();
								} else if (tObj != null) {
									((PageTreeObject) tObj).updateName();
								}
								
								monitr.worked(1);
								monitr.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.4139"));

								if (tObj != null) {
									MainView.getView()
											.openEditorForMstrObject(tObj);
								}
							} catch (Exception ex) {
								// Errors inside this runnable are only logged, so a failed tree
								// update neither stops the save nor fails the wizard.
								ex.printStackTrace();
								Policy.getLog().log(
										new Status(Status.ERROR,
												"org.eclipse.jface", ex//$NON-NLS-1$
														.getMessage(), ex));
							}
						}
					});

            // This runs on the worker thread after the UI work has finished; the admin flag picks
            // which catalog configuration is written.
            if (isAdminPage) {
                WebConfigCatalog.getCatalog().saveAdminPageConfig();
            } else {
                WebConfigCatalog.getCatalog().savePageConfig();
            }
		} catch (Exception ex) {
			// Failures are logged and rethrown, so performFinish reports the error and returns false.
			ex.printStackTrace();
			Policy.getLog().log(
					new Status(Status.ERROR, "org.eclipse.jface", ex//$NON-NLS-1$
							.getMessage(), ex));
			throw new RuntimeException(ex.getMessage(), ex);
		}
		monitor.worked(1);
	}

	@Override
	public boolean performCancel() {
		return true;
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	public PageInfo getPage() {
		return getStartPage().getPage();
	}

	public void setPage(PageInfo page) {
		__page = page;
	}

	public NewPageInfoBasicPropertiesPage getbasicPage() {
		return basicPage;
	}

	public NewPageInfoStartPage getStartPage() {
		return startPage;
	}

	public NewPageInfoTemplateStatusPage getStatusPage() {
		return statusPage;
	}

	public NewPageInfoToolbarsPage getToolbarsPage() {
		return toolbarsPage;
	}

	public NewPageInfoMenusPage getMenusPage() {
		return menusPage;
	}

	public boolean fromContextMenu() {
		return _fromContextMenu;
	}

	public boolean forEditing() {
		return __forEditing;
	}

	/**
	 * Returns an empty string when the wizard was built without a tree object.
	 */
	public String getSelectedPageName() {
		String pageName ="";
		if (pageTreeObject != null) {

			if (pageTreeObject instanceof PageTreeObject) {
				pageName = ((PageTreeObject) pageTreeObject).getPage().getName();
			} else {
				pageName = ((AdminPageTreeObject) pageTreeObject).getPage().getName();
			}
		}
		return pageName;

	}
	
	public boolean isAdminPage(){
		return isAdminPage;
	}

}
