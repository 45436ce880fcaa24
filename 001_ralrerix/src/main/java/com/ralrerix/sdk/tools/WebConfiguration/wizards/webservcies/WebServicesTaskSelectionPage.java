package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.tasks.config.TaskInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * WebServicesTaskSelectionPage is the wizard page for selecting the tasks that
 * the user wants to define in the web service.
 */
public class WebServicesTaskSelectionPage extends NewWizardTemplatePage
        implements ISelectionChangedListener {
	private ShoppingCartComposite sCart = null;

	private HashMap<String, AbstractConfigurationElement> taskMap;

	private WebConfigCatalog sc;

	private List<TaskInfo> factoryList;

	private IWebBrowser browser;

	public WebServicesTaskSelectionPage(String title, String desc) {
		super("wizardPage");
		setTitle(title);
		setDescription(desc);
		taskMap = new HashMap<String, AbstractConfigurationElement>();
	}

	public ShoppingCartComposite getShoppingCart() {
		return sCart;
	}

	public void setVisible(boolean visible) {
		// whenever the page becomes visible, populate the task lists
		if (visible) {
			// Both lists are rebuilt from the wizard's web service object each time the page is
			// shown, replacing any earlier cart contents.
			initTasksInfo();

			// As in fireSelectionChanged, Next is enabled only while at least one task is
			// selected.
			if (sCart.getConsumerList().size() > 0)
				this.canFlipToNextPage = true;
			else
				this.canFlipToNextPage = false;
		}
		super.setVisible(visible);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);
		// Now create a composite set up with a 2-column grid
		Composite container = FormGuiToolkit.createComposite(scrollComposite,
				2, 1, SWT.NONE);

		WebServiceWizard wizard = (WebServiceWizard) getWizard();
		String lblText;
		// WEB_SERVICE_MODIFY_MODE gets a different introductory label; every other mode uses the
		// second text.
		if (wizard.getWizardMode() == WebServiceWizard.WEB_SERVICE_MODIFY_MODE)
			lblText = WebConfigPlugin.getResourceString("mstrWeb.6680");
		else
			lblText = WebConfigPlugin.getResourceString("mstrWeb.6681");
		// add information label
		FormGuiToolkit.createLabel(container, 2, 1, 130, 5, lblText);
		FormGuiToolkit.createLabel(container, 1, 1, 85, 30, WebConfigPlugin
				.getResourceString("mstrWeb.6682"));
		FormGuiToolkit.createLabel(container, 1, 1, 130, 30, WebConfigPlugin
				.getResourceString("mstrWeb.6683"));
		sCart = new ShoppingCartComposite(this, container, SWT.LEFT, 180,
				200, false, false);
		sCart.setBackground(parent.getBackground());
		GridData gd = new GridData();
		gd.verticalIndent = 5;
		gd.horizontalIndent = 40;
		gd.horizontalSpan = 2;
		sCart.setLayoutData(gd);
		initTaskMap();
		initialize();
		// set initial status
		updateStatus(null, IMessageProvider.INFORMATION);
		// The minimum size is computed after all children exist, so the scrolled area covers the
		// full content.
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		setControl(scrollComposite);
	}

	/**
	 * Populates the already chosen tasks in the consumer list of shopping cart
	 */
	public void initConsumerList() {
		WebServiceWizard wizard = (WebServiceWizard) getWizard();
		// Only EDIT_MODE preloads the cart from the original web service object.
		if (wizard.getWizardMode() == WebServiceWizard.EDIT_MODE) {
			WebServiceObject webServiceObj = wizard
					.getOriginalWebServiceObject();
			ArrayList<String> consList = new ArrayList<String>();
			for (int i = 0; i < webServiceObj.size(); i++)
				consList.add(webServiceObj.getKey(i));
			sCart.setConsumerList(consList);
		}
	}

	/**
	 * populates the taskMap with the tasks registered as factories and the list
	 * of tasks specified by bean task
	 */
	public void initTaskMap() {
		// get the registered factories and bean tasks from the web catalog
		sc = WebConfigCatalog.getCatalog();

		// get the list of factories and the associated api info
		factoryList = sc.getRegisteredTasks();

		for (int i = 0; i < factoryList.size(); i++) {
			TaskInfo taskInfo = factoryList.get(i);
			// Factories go in first, so a bean task with the same registered name replaces the
			// factory entry.
			taskMap.put(taskInfo.getRegisterAs(), taskInfo);
		}

		// now the list of xmlbased(or bean task) configurations
		List<BeanTaskConfig> tasksList = sc.getXMLBasedTasks();

		for (int i = 0; i < tasksList.size(); i++) {
			BeanTaskConfig btc = tasksList.get(i);
			// name of the task as registered
			String initPath = btc.getSelfInitPath();
			// The regex matches one backslash, so Windows separators become "/" and lastIndexOf
			// finds the last separator either way. With no separator, lastIndexOf gives -1 and the
			// whole string is kept.
			initPath = initPath.replaceAll("\\\\", "/");
			String fileName = initPath.substring(initPath.lastIndexOf("/") + 1);
			// Drops the last four characters, the extension, to get the registered name:
			// "conf\tasks\MyTask.xml" becomes "MyTask". The file name must be at least four
			// characters long or substring throws.
			fileName = fileName.substring(0, fileName.length() - 4);
			// now put this object in the map
			taskMap.put(fileName, btc);
		}
	}

	/**
	 * This method is called whenever the page is visible and it populates the
	 * producer and consumer lists of the shopping cart. It is called from the
	 * setVisible() method of this page
	 */
	public void initTasksInfo() {
		ArrayList<String> taskList = new ArrayList<String>(10);
		ArrayList<String> consList = null;
		WebServiceWizard wizard = (WebServiceWizard) getWizard();

		// factoryList and sc are only set by initTaskMap during createControl, so this must not
		// run before the control exists.
		for (int i = 0; i < factoryList.size(); i++) {
			TaskInfo taskInfo = factoryList.get(i);
			taskList.add(taskInfo.getRegisterAs());
		}
		// now the list of xmlbased(or bean task) configurations
		List<BeanTaskConfig> tasksList = sc.getXMLBasedTasks();
		for (int i = 0; i < tasksList.size(); i++) {
			BeanTaskConfig btc = tasksList.get(i);
			// name of the task as registered
			String initPath = btc.getSelfInitPath();
			initPath = initPath.replaceAll("\\\\", "/");
			// This must derive names exactly as initTaskMap does, or producer entries would not
			// resolve through getTaskObject.
			String fileName = initPath.substring(initPath.lastIndexOf("/") + 1);
			fileName = fileName.substring(0, fileName.length() - 4);
			taskList.add(fileName);
		}

		// set shopping cart producer and consumer
		WebServiceObject webServiceObj = wizard.getWebServiceObject();
		consList = new ArrayList<String>(5);
		for (int i = 0; i < webServiceObj.size(); i++) {
			String name = webServiceObj.getKey(i);
			// Tasks already in the web service move to the consumer list and are removed from the
			// producer list. remove drops only the first match and does nothing for a name not
			// offered.
			taskList.remove(name);
			consList.add(name);
		}

		// the list of tasks are now availables for configuration
		// assign that list to the producerlist
		sCart.setProducerList(taskList);
		// if there is any consumer present, assign them
		sCart.setConsumerList(consList);
	}

	/**
	 * initializes the page
	 */
	public void initialize() {
		super.initialize();
	}

	/**
	 * Gets the AbstractConfigurationElement from the taskMap given the
	 * registerAs name of the task
	 * 
	 * @param taskRegisterAsName
	 *            String
	 * @return task AbstractConfigurationElement
	 */
	public AbstractConfigurationElement getTaskObject(String taskRegisterAsName) {
		return taskMap.get(taskRegisterAsName);
	}

	/**
	 * Returns the tasks that are selected in the shopping cart
	 * 
	 * @return ArrayList object containing a list of tasks that are selected
	 */
	public ArrayList<String> getSelectedTasks() {
		return sCart.getConsumerList();
	}

	/**
	 * @see NewWizardTemplatePage#saveResults()
	 */
	public void saveResults() {
	}

	/**
	 * Enables the next button whenever the user has selected at least one task.
	 */
	public void fireSelectionChanged(Object[] objects) {
		if (sCart.getConsumerList().size() > 0) {
			this.canFlipToNextPage = true;
			updateStatus(null, IMessageProvider.INFORMATION);
		} else {
			this.canFlipToNextPage = false;
			updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6684"),
					IMessageProvider.INFORMATION);
		}
	}

	public void performHelp() {
		try {
			// The browser is created once and reused for later help requests.
			if (browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport()
						.createBrowser("myBrowser");
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.63")));
		} catch (PartInitException e) {
			// Failures are only printed; the help page just does not open.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
