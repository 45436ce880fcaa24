/*
 * Collects a new AddOn through up to four wizard pages and, on Finish, attaches it either to an
 * AddOns properties page or directly to the page behind a tree node. The constructor used decides
 * the target: the PageAddOnsProperties one sets addonPage, and the TreeObject one sets __page and
 * the _fromContextMenu flag. getNextPage skips the parameter-properties page when there are no
 * parameters to edit. performFinish reads the AddOn from the first page and saves parameters from
 * the properties page. It then runs doFinish in a forked operation, which switches to the UI
 * thread to change the model and save the configuration.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageAddOnsProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.AddonInfo;
import com.ralrerix.web.app.PageInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that creates a new AddOn, either from the AddOns properties page of a
 * page editor or from the context menu of a page in the tree.
 */

public class NewAddonWizard extends Wizard {
	private NewAddonWizardPage basicPage;
	private NewAddonParameterWizardPage paramPage;
	private NewAddonParamPropertiesPage propertiesPage;
	private ISelection selection;
	private IProgressMonitor   monitr;
	private PageAddOnsProperties addonPage;
	/**
	 * Tree node of the target page; only the context-menu constructor sets it, and it is expected
	 * to be a PageTreeObject or an AdminPageTreeObject.
	 */
	private TreeObject __page;
	/**
	 * AddOn taken from the first page when Finish is pressed; the target receives clones of it,
	 * not the object itself.
	 */
	private AddonInfo __aInfo;
	/**
	 * Selects the target in doFinish: false adds the AddOn to addonPage, and true writes it into
	 * the page model of __page and saves the catalog.
	 */
	private boolean     _fromContextMenu = false;

	/**
	 * Constructor for New Wizard.
	 */
	public NewAddonWizard(PageAddOnsProperties page) {
		super();
		setNeedsProgressMonitor(true);
		this.setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7136"));
		addonPage = page;
	}
	
	public NewAddonWizard(TreeObject page) {
        super();
        setNeedsProgressMonitor(true);
        this.setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7136"));
        __page = page;
        _fromContextMenu = true;
    }

	/**
	 * Adding the page to the wizard.
	 */

	public void  addPages() {
		basicPage = new NewAddonWizardPage();
		this.addPage(basicPage);
		paramPage = new NewAddonParameterWizardPage();
		this.addPage(paramPage);
		propertiesPage = new NewAddonParamPropertiesPage();
		this.addPage(propertiesPage);
		this.addPage(new NewAddonResultsPage());
	}

	/**
	 * Indexes follow the order in addPages: 2 is the parameter-properties page and 3 the results
	 * page. From the parameter page, an empty formal parameter list clears the properties page's
	 * list and jumps straight to results. From the first page, an empty property list on the
	 * parameter page also skips ahead to results. Any other case falls back to the default next
	 * page.
	 */
	public IWizardPage getNextPage(IWizardPage page) 
	{
		if (page instanceof NewAddonParameterWizardPage)
		{
			if (((NewAddonParameterWizardPage)page).getFormalParameters().size() <= 0) {
				getPropertiesPage().resetParameterList();
				return (getPages())[3];
			} else	
				return (getPages())[2];
		}
		else if (page instanceof NewAddonWizardPage)
		{
			if (getParameterPage().getPropertyList().size()<=0)
				return (getPages())[3];
		}
			
		return super.getNextPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {
		// Read before the operation starts, because doFinish runs on a worker thread and uses
		// __aInfo.
		__aInfo = basicPage.getAddonInfo();
		propertiesPage.saveAddonParameters();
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
			// Forked and not cancelable. Exceptions from doFinish come back wrapped in
			// InvocationTargetException, and their message is shown in an error dialog; returning
			// false keeps the wizard open.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
			return false;
		}
		return true;
	}


	/**
	 * The worker method. It adds the new AddOn to the target page and saves the
	 * page configuration.
	 */

	private void doFinish( IProgressMonitor monitor) {
		// Kept in a field so the anonymous Runnable can report progress.
		this.monitr = monitor;
		// A one-slot array lets the UI-thread Runnable hand its exception back to this worker
		// thread, where it is rethrown as a RuntimeException and surfaces through performFinish.
		final Exception[] failure = new Exception[1];
		monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.4138") + " " + __aInfo.getName(), 2);
		// Model and editor changes run on the display thread; syncExec blocks until they finish,
		// so failure[0] is filled before it is checked.
		WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					try {
						monitr.worked(1);
						monitr.setTaskName( WebConfigPlugin.getResourceString("mstrWeb.4139") );
						if (!_fromContextMenu) {
							addonPage.addNewAddon((AddonInfo)__aInfo.clone());
						} else {
							if (__page != null) {
							    PageInfo pageInfo;
							    if (__page instanceof PageTreeObject) {
							        pageInfo = ((PageTreeObject) __page).getPage();
							    } else {
							        pageInfo = ((AdminPageTreeObject) __page).getPage();
							    }
							    // The merge id is computed from the add-ons already on the page
							    // and set before cloning, so the stored copy carries it.
							    __aInfo.setXmlMergeId(WebConfigUtils.getNextXMLMergeID(pageInfo.getAddOns()));
							    AddonInfo __addonInfo = (AddonInfo) __aInfo.clone();
							    pageInfo.getAddOns().put(__addonInfo.getKey().toString(), __addonInfo);
							    MainView.getView().openEditorForMstrObject(__page);
							    // Saves the catalog file that matches the node type: ordinary
							    // pages use the page config and admin pages the admin page config.
							    if (__page instanceof PageTreeObject) {
							        WebConfigCatalog.getCatalog().savePageConfig();
							    } else {
							        WebConfigCatalog.getCatalog().saveAdminPageConfig();
							    }
							} else {
                                if (addonPage.isAdminPage())
                                    WebConfigCatalog.getCatalog().saveAdminPageConfig();
                                else
                                    WebConfigCatalog.getCatalog().savePageConfig();
							}
						}
						monitr.worked(2);
					} catch (Exception ex) {
						ex.printStackTrace();
						failure[0] = ex;
					}
				}
			});
		if (failure[0] != null) {
			throw new RuntimeException(failure[0].getMessage(), failure[0]);
		}
	}

	public boolean performCancel() {
		return true;
	}

	/**
	 * We will accept the selection in the workbench to see if we can
	 * initialize from it.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	/**
	 * @return Returns the basicPage.
	 */
	public NewAddonWizardPage getBasicPage() {
		return basicPage;
	}
	/**
	 * @return Returns the paramPage.
	 */
	public NewAddonParameterWizardPage getParameterPage() {
		return paramPage;
	}
	/**
	 * @return Returns the propertiesPage.
	 */
	public NewAddonParamPropertiesPage getPropertiesPage() {
		return propertiesPage;
	}

	/**
	 * @return Returns the addonInfo as it holds the information from the simple page.
	 */
	public AddonInfo getAddonInfo() {
		// Valid only after performFinish has set __aInfo; each call returns a fresh clone.
		return (AddonInfo)__aInfo.clone();
	}
}
