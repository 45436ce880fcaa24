package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.tasks.SimpleTaskFactoryEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskFactorySettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.config.ActualParameterInfo;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.app.tasks.config.EventInfo;
import com.ralrerix.web.app.tasks.config.StyleInfo;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.tasks.config.AggregatingTaskFactoryConfig;
import com.ralrerix.web.tasks.config.TaskInfo;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

import java.util.ArrayList;
import java.util.Enumeration;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for a new task with two paths: an XML (bean) based task registered through a
 * BeanTaskConfig, or a programming based task registered with the aggregating task factory. The
 * start page picks the path.
 */
public class NewTaskWizard extends Wizard implements INewWizard {

	// NewTaskStartPage comntains information regarding XML based Task or
	// Programming based tasks
	private NewTaskStartPage startPage;
	private XMLTaskBasicPage xmlBasicPage;
	private CodeTaskBasicPage codeBasicPage;
	private XMLTaskEventsPage xmlEventsPage;
	private XMLTaskBeansParametersPage xmlBeanParamPage;
	private XMLTaskStyleParametersPage xmlStyleParamPage;
	private XMLTaskAdditionalParametersPage xmlAdditionalParamPage;
	private CreateXMLBasedJavaClassPage xmlBasedJavapage;
	private ProgrammingBasedMethodsTaskPage progMethodsPage;
	private NewXMLTaskResultsPage resultPage;

	public NewTaskWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
	}

	/*
	 * @see IWizard#addPages
	 */
	public void addPages() {
		// getNextPage picks pages by index, so this order is a contract: 0 start, 1 XML basic, 2
		// code basic, 3 events, 4 bean parameters, 5 style parameters, 6 additional parameters, 7
		// XML Java class, 8 programming methods, 9 results. Reordering or inserting pages breaks
		// navigation.
		startPage = new NewTaskStartPage();
		addPage(startPage);
		xmlBasicPage = new XMLTaskBasicPage();
		addPage(xmlBasicPage);
		codeBasicPage = new CodeTaskBasicPage();
		addPage(codeBasicPage);
		xmlEventsPage = new XMLTaskEventsPage();
		addPage(xmlEventsPage);
		xmlBeanParamPage = new XMLTaskBeansParametersPage();
		addPage(xmlBeanParamPage);
		xmlStyleParamPage = new XMLTaskStyleParametersPage();
		addPage(xmlStyleParamPage);
		xmlAdditionalParamPage = new XMLTaskAdditionalParametersPage();
		addPage(xmlAdditionalParamPage);
		xmlBasedJavapage = new CreateXMLBasedJavaClassPage();
		addPage(xmlBasedJavapage);
		progMethodsPage = new ProgrammingBasedMethodsTaskPage();
		addPage(progMethodsPage);
		resultPage = new NewXMLTaskResultsPage();
		addPage(resultPage);

	}

	/*
	 * @see Wizard#performFinish
	 */
	public boolean performFinish() {
		// Check if its a xml task

		if (startPage.hasXMLTask()) {
			// Writes nothing unless "create Java class" was chosen on the XML basic page; the bean
			// XML is saved either way.
			if (!saveXMLBasedJavaClass()) // Save the java class
				return false;
			saveBeanXML(); // save/register the bean xml
		} else if (!saveProgrammingBasedJavaClass()) {
			return false;
		}

		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		return;
	}

	public XMLTaskBasicPage getXMLTaskBasicPage() {
		return xmlBasicPage;
	}

	public XMLTaskEventsPage getXMLTaskEventsPage() {
		return xmlEventsPage;
	}

	public XMLTaskBeansParametersPage getXMLTaskBeansParametersPage() {
		return xmlBeanParamPage;
	}

	public XMLTaskStyleParametersPage getXMLTaskStyleParametersPage() {
		return xmlStyleParamPage;
	}

	public XMLTaskAdditionalParametersPage getXMLTaskAdditionalParametersPage() {
		return xmlAdditionalParamPage;
	}

	public CodeTaskBasicPage getCodeTaskBasicPage() {
		return codeBasicPage;
	}

	public ProgrammingBasedMethodsTaskPage getProgrammingBasedMethodsTaskPage() {
		return progMethodsPage;
	}

	/**
	 * Returning the page passed in keeps the user on it; that is how each step rejects invalid
	 * input. Steps also push data forward here (producer lists, parameter lists), so a page is
	 * only filled in when it is reached through this method.
	 */
	public IWizardPage getNextPage(IWizardPage page) {

		boolean hasXMLTask = false;

		try {
			// If the start page throws, hasXMLTask stays false and the wizard follows the
			// programming based path.
			hasXMLTask = startPage.hasXMLTask();
		} catch (Exception iae) {
			iae.printStackTrace();
		}

		if (page instanceof NewTaskStartPage) {

			// If XML based task then get XMLTaskBasicPage
			if (hasXMLTask) {
				return this.getPages()[1];
			} else {
				return this.getPages()[2];
			}
		} else if (page instanceof XMLTaskBasicPage) {

			// Both the bean type and the style selection must be valid before the events page is
			// shown.
			if (xmlBasicPage.isValidBeanType() && xmlBasicPage.isValidStyleSelection()) {
				// Ensure if the super class entered by the user is valid or
				// not?
				xmlBasicPage.ensureValidSuperClass();

				// Set the producer list to the Events Page
				xmlEventsPage.setProducerList();

				return this.getPages()[3];
			} else {
				return this.getPages()[1];
			}

		} else if (page instanceof XMLTaskEventsPage) {
			// Set the producer list to the Bean Parameters Page
			xmlBeanParamPage.setProducerList();

			// If no events were selected, skip the bean parameters page.
			// otherwise return the bean parameters page.
			if (xmlEventsPage.getConsumerList().size() == 0) {
				// Going through the bean parameters branch means its update still runs. If that
				// update fails, the bean parameters page is shown even though no events were
				// selected.
				return getNextPage(this.getPages()[4]);
			} else {
				return (this.getPages()[4]);
			}
		} else if (page instanceof XMLTaskBeansParametersPage) {

			// A false result keeps the user on the bean parameters page.
			if (xmlBeanParamPage.updateCurrentGuiElement()) {

				// If Style name is present, then set producer list to style
				// parameter page
				if (StringUtils.isNotEmpty(xmlBasicPage.getStyleName())) {

					xmlStyleParamPage.setProducerList();

					return this.getPages()[5];
				} else {
					// No style name  . .
					// Before returning the next page, update the listbox in
					// Additional parameter page
					xmlAdditionalParamPage.updateExistingParameters();

					// Hit the additional parameters page
					return this.getPages()[6];
				}

			} else {
				return this.getPages()[4];
			}

		} else if (page instanceof XMLTaskStyleParametersPage) {
			if (xmlStyleParamPage.updateCurrentGuiElement()) {
				// Before returning the next page, update the listbox in
				// Additional parameter page
				xmlAdditionalParamPage.updateExistingParameters();

				// Hit the additional parameters page
				return this.getPages()[6];
			} else {
				return this.getPages()[5];
			}
		} else if (page instanceof XMLTaskAdditionalParametersPage) {
			// Invalid additional parameters keep the user on this page.
			if (!xmlAdditionalParamPage.checkValidParams()) {
				return this.getPages()[6];
			} else if (xmlBasicPage.isCreateJavaClass()) { // Here if Create
															// Javaclass = true,
															// then go to xml
															// based java class
															// creation page.
															// otherwise
															// dirrectly finish.
				// Set the producer list to the same
				xmlBasedJavapage.setProducersList();
				return this.getPages()[7];
			} else {
				// Without a Java class, pages 7 and 8 are skipped and the results page comes next.
				return this.getPages()[9];
			}
		} else if (page instanceof CreateXMLBasedJavaClassPage) {
			// Directly go to the finish page.
			return this.getPages()[9];
		} else if (page instanceof CodeTaskBasicPage) {
			progMethodsPage.setProducersList();
			// From the programming methods page, the fallback below returns the next page in list
			// order, which is the results page.
			return this.getPages()[8];
		}

		// The default returns the page after this one in add order, or null after the last page.
		return super.getNextPage(page);
	}

	/**
	 * Builds the task metadata in this order: bean parameters, style name parameter, style
	 * parameters, additional parameters. Then it attaches the selected events and the style's
	 * actual parameters, saves through the catalog and opens an editor for the new task.
	 */
	private void saveBeanXML() {

		BeanTaskConfig btc = xmlBasicPage.getBeanTaskConfig();
		String taskName = xmlBasicPage.getTaskName();

		// Set the TaskMetadata
		TaskMetadataImpl metadata = btc.getMetadata();

		// Add all the parameters to the metadata
		HashList<String, TaskParameterMetadataImpl> parameters = xmlBeanParamPage.getParameters();
		for (int i = 0; i < parameters.size(); i++) {
			metadata.addParameterMetadata(parameters.get(i));
		}

		// Add all the Web Events to the btc
		ArrayList<WebEvent> webEvents = xmlBeanParamPage.getWebEvents();
		HashList<String, ArgumentInfo> argList = xmlBeanParamPage.getArguments();
		// Keyed by the event ID as a decimal string, so the IDs in the events page consumer list
		// can look the entries up.
		HashList<String, EventInfo> addedEvents = new HashList<String, EventInfo>();

		// Creates EventInfo for all the webEvents
		for (int i = 0; i < webEvents.size(); i++) {
			WebEvent event = webEvents.get(i);
			// For example, an event with ID 2048 gets the key "2048".
			EventInfo eventInfo = new EventInfo(Integer.toString(event.getID()));
			Enumeration<WebEvent.Argument> args = event.getArguments();

			// Creates ArgumentInfo for all the arguments
			while (args.hasMoreElements()) {
				WebEvent.Argument argument = args.nextElement();
				// Arguments with no ArgumentInfo on the bean parameters page are left off the
				// event.
				if (argList.containsKey(argument.getName())) {
					eventInfo.addArgumentInfo(argList.get(argument.getName()));
				}
			}
			addedEvents.add(eventInfo.getEventID(), eventInfo);
		}

		// Create the payer list of WebEvent Ids
		ArrayList<String> selectedEvents = xmlEventsPage.getConsumerList();
		for (int i = 0; i < selectedEvents.size(); i++) {
			// Only events selected on the events page are added, in consumer list order. The rest
			// of addedEvents is discarded.
			btc.addEventInfo(addedEvents.get(selectedEvents.get(i)));
		}

		// Add the style name parameter metadata
		if (xmlBasicPage.getStyleParameter() != null) {
			metadata.addParameterMetadata(xmlBasicPage.getStyleParameter());
		}

		// Add all the parameters to the metadata
		parameters = xmlStyleParamPage.getParameters();
		for (int i = 0; i < parameters.size(); i++) {
			metadata.addParameterMetadata(parameters.get(i));
		}

		// The cast relies on the bean info's "style" element being a StyleInfo.
		StyleInfo styleInfo = (StyleInfo) btc.getBeanInfo().getElement("style");
		HashList<String, ActualParameterInfo> params = xmlStyleParamPage.getActualParameters();
		for (int i = 0; i < params.size(); i++) {
			styleInfo.addActualParameter(params.get(i));
		}

		// Add all the parameters to the metadata
		parameters = xmlAdditionalParamPage.getParameters();
		for (int i = 0; i < parameters.size(); i++) {
			metadata.addParameterMetadata(parameters.get(i));
		}

		// Save the bean task through the catalog.
		WebConfigCatalog.getCatalog().saveBeanTask(btc, taskName);

		// No editor is opened when the tree does not return an object for the task.
		TreeObject tObj = TaskFactorySettingsTreeObject.addTask(btc);
		if (tObj != null) {
			MainView.getView().openEditorForMstrObject(tObj);
		}

	}

	private boolean saveXMLBasedJavaClass() {

		if (!xmlBasicPage.isCreateJavaClass()) {
			return true;
		}

		return xmlBasedJavapage.saveJavaClassFile();
	}

	private boolean saveProgrammingBasedJavaClass() {
		// Save the java class
		if (!codeBasicPage.saveJavaClassFile())
			return false;

		// The task is added to the shared aggregating config and the whole config is saved, not a
		// separate file.
		AggregatingTaskFactoryConfig tfc = WebConfigCatalog.getCatalog().getAggregatingTaskFactoryConfig();

		// Register a task with aggregating task factory

		String taskRegisterAs = codeBasicPage.getTaskID();
		String taskFQCN = codeBasicPage.getTaskFQCN();
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.setRegisterAs(taskRegisterAs);
		taskInfo.setTaskClass(taskFQCN);
		// Set the admin task
		if (taskInfo.isAdminTask() != codeBasicPage.isAdminTask()) {
			taskInfo.setAdminTask(codeBasicPage.isAdminTask());
		}
		tfc.getTasksList().addTask(taskRegisterAs, taskInfo);

		// Save the tfc final changes through the catalog
		WebConfigCatalog.getCatalog().saveAggregatingTaskFactoryConfig();

		TaskFactorySettingsTreeObject.addTask(taskInfo);

		// Refersh the main View
		MainView.refresh();
		TaskFactorySettingsTreeObject treeParent = MainView.getViewContentProvider().getTasksTreeObject();
		// The task table is only updated when an editor is already open for the tasks tree node.
		if (MainView.EditorHashMap.containsKey(treeParent)) {
			SimpleTaskFactoryEditor editor = (SimpleTaskFactoryEditor) MainView.EditorHashMap.get(treeParent);
			if (editor != null) {
				editor.getTaskFactorySettingsListPropertiesPage().updateOrAddTaskToTable(taskInfo);
			}
		}
		return true;

	}
}
