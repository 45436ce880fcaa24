/*
 * Drives the new task wizard from the main view's Tasks node and checks the files it writes. Each
 * test queues a callback with answer, which receives the wizard dialog's shell, and then starts
 * the node's new-task action with run. The callback fills the pages and presses their buttons. The
 * outcome of each checked Next or Finish press, and any Throwable a callback raises, goes into
 * steps in order, and each test compares that list at the end. The written XML, Java and tasks.xml
 * files are then read from the sample copy, and the view is reloaded to check the task
 * configuration the tree builds from them.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskFactorySettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.tasks.config.ArgumentInfo;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.app.tasks.config.EventInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The new task wizard creates an XML-based task (its file in the bean-task folder) and a coded
 * task (its Java class in the workspace project and its registration in the task factory file) in
 * the sample web application; both are read back after a reload.
 */
public class NewTaskWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Base folder of the opened sample copy; all read paths below are relative to it.
	 */
	private File root;

	/**
	 * Holds Booleans from checked presses and Throwables caught in step, in the order they happen,
	 * so a failure inside the dialog's callback reaches the test as an unexpected list element.
	 */
	private final List<Object> steps = new ArrayList<Object>();

	@Before
	public void openSample() throws Exception
	{
		// Each test gets a fresh copy under its own temporary folder, so files written by one test
		// never reach another.
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		// Closing here lets the next test open its own copy.
		SampleWebApplication.close();
	}

	@Test
	public void xmlBasedAndCodedTasksAreCreated() throws Exception
	{
		// First pass: the XML-based task branch of the wizard.
		answer(shell -> step(shell, () -> {
			NewTaskWizard wizard = wizard(shell);
			// The first page's choice is left unchanged, and Next leads to the XML task basic page
			// used below.
			next(shell);
			// basic page: the ID of another task is refused; a class without package goes to the
			// custom tasks package
			XMLTaskBasicPage basic = wizard.getXMLTaskBasicPage();
			((Text) field(basic, "taskIDText")).setText("reportDataTask");
			// The task ID reportDataTask is already taken, so Next must stay refused; false is the
			// first expected element of steps.
			steps.add(press(shell, IDialogConstants.NEXT_ID));
			((Text) field(basic, "taskIDText")).setText("reportGraphTask");
			((Text) field(basic, "taskClassText")).setText("ReportGraphTask");
			((Text) field(basic, "taskDescText")).setText("Returns a report as a graph");
			((Text) field(basic, "beanNameText")).setText("rb");
			((Text) field(basic, "beanTypeText")).setText("ReportBean");
			// The style is chosen by its position among the combo's items, so ReportGraphStyle
			// must be one of them or the style assertion after the reload fails.
			CCombo styles = field(basic, "styleCombo");
			styles.select(Arrays.asList(styles.getItems()).indexOf("ReportGraphStyle"));
			next(shell);
			// events page: the first event of the report bean
			TaskShoppingCartComposite events = field(wizard.getXMLTaskEventsPage(), "sCart");
			// Selecting a row programmatically fires no SWT event, so the Selection event is sent
			// to the right-arrow button by hand to move the event into the cart.
			events.producerTable.select(0);
			((Button) field(events, "eventRight")).notifyListeners(SWT.Selection, new Event());
			next(shell);
			// bean parameters page: the report argument is exposed as the parameter "report"
			XMLTaskBeansParametersPage beanParameters = wizard.getXMLTaskBeansParametersPage();
			((Text) field(beanParameters, "aliasText")).setText("report");
			// The remaining pages keep their defaults; next throws, and step records the error, if
			// any of them blocks Next.
			next(shell);
			next(shell);
			next(shell);
			// Finish must succeed; this is the second expected element, true.
			steps.add(press(shell, IDialogConstants.FINISH_ID));
		}));
		// Opens the wizard, and the answer queued above handles it.
		run(tasks(), TaskFactorySettingsTreeObject.newTask);

		// Second pass: the coded task branch.
		answer(shell -> step(shell, () -> {
			for (Button b : all(shell, Button.class))
			{
				// Among the radio buttons with this text prefix, only the one labelled
				// text("6594") is selected and the rest are cleared explicitly, because
				// setSelection on one SWT radio button does not clear its siblings.
				if ((b.getStyle() & SWT.RADIO) != 0 && b.getText().startsWith("mstrWeb.659"))
				{
					b.setSelection(b.getText().equals(text("6594")));
				}
			}
			next(shell);
			CodeTaskBasicPage code = wizard(shell).getCodeTaskBasicPage();
			IProject project = WebConfigCatalog.getCatalog().getProject();
			// The project's src folder becomes the source root, which is where the generated class
			// is expected at the path read below.
			IPackageFragmentRoot src = JavaCore.create(project).getPackageFragmentRoot(project.getFolder("src"));
			code.setPackageFragmentRoot(src, true);
			code.setPackageFragment(src.getPackageFragment("com.ralrerix.web.app.custom.tasks"), true);
			code.setSuperClass("com.ralrerix.web.tasks.AbstractBaseTask", true);
			code.setTypeName("ExportCsvTask", true);
			((Text) field(code, "taskDescText")).setText("Exports a \"report\" as CSV");
			((Text) field(code, "taskIDText")).setText("searchObjects");
			// searchObjects is the ID of an existing task, so Next is expected to be refused
			// (third element, false) before a free ID is entered.
			steps.add(press(shell, IDialogConstants.NEXT_ID));
			((Text) field(code, "taskIDText")).setText("exportCsv");
			next(shell);
			// Fourth expected element, true.
			steps.add(press(shell, IDialogConstants.FINISH_ID));
		}));
		run(tasks(), TaskFactorySettingsTreeObject.newTask);
		// A single recorded Throwable or a different press result breaks this equality.
		assertEquals(Arrays.asList(false, true, false, true), steps);

		String xml = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/tasks/reportGraphTask.xml");
		// The class was entered as ReportGraphTask with no package; the XML must name it in the
		// custom tasks package.
		assertTrue(xml, xml.contains("class=\"com.ralrerix.web.app.custom.tasks.ReportGraphTask\""));
		String java = read(root, "src/com/ralrerix/web/app/custom/tasks/ExportCsvTask.java");
		assertTrue(java, java.contains("public class ExportCsvTask extends AbstractBaseTask"));
		// The description's quotes are escaped inside the generated Java string literal, so the
		// file holds \"report\", written here with an extra level of escaping.
		assertTrue(java, java.contains("super(\"Exports a \\\"report\\\" as CSV\");"));
		assertTrue(java, java.contains("public void processRequest("));
		assertTrue(java, java.contains("import com.ralrerix.web.tasks.TaskOutput;"));
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/tasks.xml").contains("registerAs=\"exportCsv\""));

		// Rebuilds the tree from the saved files, so the checks below read what was persisted and
		// not the objects held in memory.
		view().reloadView();
		BeanTaskConfig graph = ((TaskSettingsTreeObject) child(tasks(), "reportGraphTask")).getBeanTaskConfig();
		assertEquals("ReportGraphStyle", graph.getBeanInfo().getStyleInfo().getName());
		EventInfo event = graph.getEventInfoArray()[0];
		// The first event's reportID argument is bound to the alias "report" entered on the bean
		// parameters page.
		assertEquals("report", ((ArgumentInfo) event.getArgumentInfo("reportID")).getValue());
		assertTrue(graph.getMetadata().getParameterMetadata("report").isRequired());
		assertEquals("com.ralrerix.web.app.custom.tasks.ExportCsvTask",
				((TaskSettingsTreeObject) child(tasks(), "exportCsv")).getTaskInfo().getTaskClass());
	}

	/**
	 * Leaves the style combo untouched to check that its default entry writes no style name.
	 */
	@Test
	public void styleLeftAtNoneNamesNoStyle() throws Exception
	{
		answer(shell -> step(shell, () -> {
			next(shell);
			XMLTaskBasicPage basic = wizard(shell).getXMLTaskBasicPage();
			((Text) field(basic, "taskIDText")).setText("reportPlainTask");
			((Text) field(basic, "taskClassText")).setText("ReportPlainTask");
			((Text) field(basic, "taskDescText")).setText("Returns a report");
			((Text) field(basic, "beanNameText")).setText("rb");
			((Text) field(basic, "beanTypeText")).setText("ReportBean");
			// Presses Next until it is refused, which reaches the last page whatever the number of
			// pages.
			while (press(shell, IDialogConstants.NEXT_ID))
			{
			}
			// Finish is the only checked press, so steps must be exactly [true].
			steps.add(press(shell, IDialogConstants.FINISH_ID));
		}));
		run(tasks(), TaskFactorySettingsTreeObject.newTask);
		assertEquals(Arrays.asList(true), steps);
		String xml = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/tasks/reportPlainTask.xml");
		// The default "None" entry must not appear as a quoted attribute value.
		assertFalse(xml, xml.contains("\"None\""));
	}

	/**
	 * Runs one answer; a failure is kept for the test and the wizard closed, so that the test goes on.
	 */
	private void step(Shell shell, Step step)
	{
		try
		{
			step.run();
		}
		catch (Throwable t)
		{
			// Printing the trace shows where the failure happened, because only the Throwable
			// object reaches the assertion.
			t.printStackTrace(System.out);
			steps.add(t);
			// Cancel closes the dialog, so the run call that opened it returns and the test can
			// report the recorded failure.
			press(shell, IDialogConstants.CANCEL_ID);
		}
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions, so the lambdas can call methods such as
	 * field directly.
	 */
	private interface Step
	{
		void run() throws Exception;
	}

	private static NewTaskWizard wizard(Shell shell)
	{
		// The shell's data is the WizardDialog that owns it, and the wizard is reached through its
		// current page.
		return (NewTaskWizard) ((WizardDialog) shell.getData()).getCurrentPage().getWizard();
	}

	private static void next(Shell shell)
	{
		// A false result from press means Next was not pressed because it is disabled; the
		// AssertionError names the page so the recorded failure shows where the wizard stopped.
		if (!press(shell, IDialogConstants.NEXT_ID))
		{
			throw new AssertionError("Next is disabled on " + ((WizardDialog) shell.getData()).getCurrentPage().getName());
		}
	}

	private static TreeObject tasks()
	{
		// The Tasks node is the root's child whose label is text("6552"); both wizards are started
		// from it.
		return child(MainView.getViewContentProvider().getRootObject(), text("6552"));
	}
}
