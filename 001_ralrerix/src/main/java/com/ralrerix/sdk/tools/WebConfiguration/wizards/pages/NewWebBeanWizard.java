/*
 * Collects a new web bean's settings over six wizard pages into one WebBeanInfo, then attaches it
 * to the tree node the wizard was opened on and saves the matching configuration. The TreeObject
 * constructor picks the target: a BeanTreeObject is used directly, while any other node is treated
 * as a GenericTreeObject whose enclosing page is kept if it is a normal or admin page. On finish,
 * each page first stores its values through saveResults. Then doFinish runs on a worker thread and
 * switches to the UI thread to add the bean and save the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminPageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BeanTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.GenericTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.web.app.WebBeanInfo;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Adds a WebBean to a Page.
 */
public class NewWebBeanWizard extends Wizard implements INewWizard {
	private NewWebBeanBasicPropertiesPage basicPage;
	private NewWebBeanFeaturesPage featuresPage;
	private NewWebBeanEventHandlerPage eventHandlerPage;
	private NewWebBeanInitPropertiesPage initPropertiesPage;
	private NewWebBeanRequestPropertiesPage requestPropertiesPage;

	private NewWebBeanResultsPage resultsPage;
	private TreeObject tObj;
	private IProgressMonitor monitr;
	/**
	 * Stays null when the enclosing page is neither page type; doFinish then adds the bean nowhere
	 * but still saves the page config.
	 */
	private TreeObject pageTreeObject = null;
	private boolean _fromContextMenu = false;
	private boolean fromBean = false;
	/**
	 * The single bean instance that getBean returns; doFinish attaches this same object to the
	 * target node.
	 */
	private WebBeanInfo webBean = null;

	public NewWebBeanWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7406"));
	}

	public NewWebBeanWizard(TreeObject obj) {
		super();

		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7406"));
		tObj = obj;

		if (obj instanceof BeanTreeObject)
			fromBean = true;
		else {
			// Precondition: any node that is not a BeanTreeObject must be a GenericTreeObject, or
			// this cast throws ClassCastException.
			TreeObject treeObj = ((GenericTreeObject) obj).getPageTreeObject();
			if (treeObj instanceof PageTreeObject || treeObj instanceof AdminPageTreeObject)
				pageTreeObject = treeObj;
			else
				pageTreeObject = null;
			fromBean = false;
		}
		createBean();
	}

	private void createBean() {
		webBean = new WebBeanInfo();
	}

	public WebBeanInfo getBean() {
		return webBean;
	}

	/**
	 * Pages are shown in this order, and performFinish calls saveResults on them in the same
	 * order.
	 */
	public void addPages() {

		basicPage = new NewWebBeanBasicPropertiesPage();
		addPage(basicPage);
		
		featuresPage = new NewWebBeanFeaturesPage();
		addPage(featuresPage);
		
		eventHandlerPage = new NewWebBeanEventHandlerPage();
		addPage(eventHandlerPage);

		initPropertiesPage = new NewWebBeanInitPropertiesPage();
		addPage(initPropertiesPage);

		requestPropertiesPage = new NewWebBeanRequestPropertiesPage();
		addPage(requestPropertiesPage);

		resultsPage = new NewWebBeanResultsPage();
		addPage(resultsPage);

	}

	public boolean performFinish() {
		// Runs on the UI thread before the worker starts. Every page must extend
		// NewWizardTemplatePage for the cast to hold.
		for (int i = 0; i < getPageCount(); i++) {
			(((NewWizardTemplatePage) getPages()[i])).saveResults();
		}

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					doFinish(monitor);
				}
				catch (CoreException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Passing true forks a worker thread, so doFinish must use syncExec for UI-bound work.
			// Passing false means the run cannot be cancelled.
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e) {
			return false;
		}
		catch (InvocationTargetException e) {
			// Unwraps the CoreException from the runnable so the dialog shows its own message.
			Throwable realException = e.getTargetException();
			MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"), realException.getMessage());
			return false;
		}
		return true;
	}

	private void doFinish(IProgressMonitor monitor) throws CoreException {
		monitr = monitor;
		// A one-slot array lets the inner Runnable pass an exception back out, because captured
		// locals must be effectively final.
		final Exception[] failure = new Exception[1];
		// Two units of work: one after the bean is added and saved, one after syncExec returns.
		monitr.beginTask(WebConfigPlugin.getResourceString("mstrWeb.4138") + " " + getBean().getName(), 2);
		try {
			WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					try {
						boolean isSaveAdmin = false;
						// For example, a bean node on an admin page, or an AdminPageTreeObject
						// target, sets isSaveAdmin, so only the admin page config is written.
						if (fromBean) {
							((BeanTreeObject) tObj).newWebBean(getBean());
							if (((BeanTreeObject) tObj).isAdminPage()) {
								isSaveAdmin = true;
							}
						} else {
							if (pageTreeObject != null) {
								if (pageTreeObject instanceof PageTreeObject) {
									((PageTreeObject) pageTreeObject).newWebBean(getBean());
								} else {
									((AdminPageTreeObject) pageTreeObject).newWebBean(getBean());
									isSaveAdmin = true;
								}
							}
						}

						if (isSaveAdmin) {
							WebConfigCatalog.getCatalog().saveAdminPageConfig();
						} else {
							WebConfigCatalog.getCatalog().savePageConfig();
						}

						monitr.worked(1);
						monitr.setTaskName(WebConfigPlugin.getResourceString("mstrWeb.4139"));
					}
					catch (Exception ex) {
						ex.printStackTrace();
						failure[0] = ex;
					}
				}
			});
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Rethrows the exception captured on the UI thread as unchecked and keeps the original as
		// its cause.
		if (failure[0] != null) {
			throw new RuntimeException(failure[0].getMessage(), failure[0]);
		}
		monitr.worked(1);
	}

	/**
	 * Cancelling is always allowed because nothing is added or saved before finish.
	 */
	public boolean performCancel() {
		return true;
	}

	/**
	 * Does nothing; the target node comes from the constructor, not from the selection.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public NewWebBeanBasicPropertiesPage getBasicPage() {
		return basicPage;
	}

	public NewWebBeanInitPropertiesPage getInitPage() {
		return initPropertiesPage;
	}

	public NewWebBeanRequestPropertiesPage getRequestPage() {
		return requestPropertiesPage;
	}

	public NewWebBeanEventHandlerPage getEventHandlerPage () {
		return eventHandlerPage;
	}

	public boolean fromContextMenu() {
		return _fromContextMenu;
	}
}
