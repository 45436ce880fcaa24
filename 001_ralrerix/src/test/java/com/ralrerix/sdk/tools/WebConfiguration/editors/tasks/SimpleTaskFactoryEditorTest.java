/*
 * Runs the task factory editor against a sample web application that is opened in a fresh
 * temporary folder before each test and closed after it. openEditor runs the tree action and takes
 * the factory list page from the editor that MainView.EditorHashMap holds for the tasks node. Each
 * dialog the page opens is answered by a handler set up just before the call that shows it. The
 * first test saves the page and reloads the view, so its final checks read tasks.xml back through
 * the catalog. The second test checks that the factory table cannot be emptied.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.type;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskFactorySettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.tasks.config.AggregatingTaskFactoryConfig;
import com.ralrerix.web.tasks.config.TaskFactoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The task factory editor of the sample web application adds a registered task with the
 * registered task wizard, adds and removes task factories, and the task factory file is read back.
 */
public class SimpleTaskFactoryEditorTest
{
	/**
	 * Each test gets its own folder, which JUnit removes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		// The saved tasks.xml below is read under this root.
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void registeredTasksAndFactoriesAreEditedInTheTaskFactoryEditor() throws Exception
	{
		// The page is opened through the tree action, just as a user would open it.
		TaskFactorySettingsListProperties page = openEditor();

		// a new registered task: an ID in use is refused first
		final List<Boolean> finishEnabled = new ArrayList<Boolean>();
		// Sets the class, then tries a task ID that is already in use and a free one, recording
		// whether Finish took effect each time; expected [false, true].
		answer(shell -> {
			type(shell, "com.ralrerix.web.app.tasks.ExportReportTask");
			List<Text> texts = all(shell, Text.class);
			texts.get(1).setText("searchObjects");
			finishEnabled.add(press(shell, IDialogConstants.FINISH_ID));
			texts.get(1).setText("exportReport");
			finishEnabled.add(press(shell, IDialogConstants.FINISH_ID));
		});
		((Button) field(page, "addTask")).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(false, true), finishEnabled);

		// a new factory (a class already listed is refused first), and the REST task factory removed
		final List<Boolean> closed = new ArrayList<Boolean>();
		// Records whether the dialog closed after OK: a class already in the table keeps it open
		// (false), a new one closes it (true).
		answer(shell -> {
			type(shell, "com.ralrerix.web.app.tasks.BeanTaskFactory");
			press(shell, Window.OK);
			closed.add(shell.isDisposed());
			type(shell, "com.ralrerix.web.app.tasks.ExportTaskFactory");
			press(shell, Window.OK);
			closed.add(shell.isDisposed());
		});
		call(page, "addClassNameToTable");
		assertEquals(Arrays.asList(false, true), closed);
		((Table) field(page, "classTable")).select(1);
		// Removes the class in the second row of the table, which was just selected.
		call(page, "deleteClassNameFromTable");
		// A null progress monitor is passed; the save writes the new task and the new factory into
		// the customization's tasks.xml.
		page.getEditor().doSave(null);

		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/tasks.xml");
		// The file's text is the failure message, so a failed check shows what was written.
		assertTrue(saved, saved.contains("registerAs=\"exportReport\""));
		assertTrue(saved, saved.contains("com.ralrerix.web.app.tasks.ExportTaskFactory"));
		view().reloadView();
		assertEquals("com.ralrerix.web.app.tasks.ExportReportTask", taskFactoryConfig().getTasksList().getTask("exportReport").getTaskClass());
		// A task added through the registered task wizard shows in the tree as a programming task.
		assertTrue(((TaskSettingsTreeObject) child(tasks(), "exportReport")).isProgrammingTask());
		// factories lists only active factories, so the factory deleted by the customization is
		// left out.
		assertEquals("[com.ralrerix.web.app.tasks.BeanTaskFactory, com.ralrerix.web.app.tasks.ExportTaskFactory]", factories());
		// the factory the customization deleted is not shown again
		assertEquals(2, ((Table) field(openEditor(), "classTable")).getItemCount());
	}

	@Test
	public void theLastFactoryIsNotRemoved() throws Exception
	{
		TaskFactorySettingsListProperties page = openEditor();
		// The table is read before any deletion so its row count can be checked at the end.
		Table classTable = field(page, "classTable");
		// This first call runs with no dialog handler set up.
		call(page, "deleteClassNameFromTable");
		final List<String> warnings = new ArrayList<String>();
		answer(shell -> {
			warnings.add(shell.getText());
			press(shell, Window.OK);
		});
		// Now exactly one warning dialog must appear, closed with OK, and the table must keep one
		// row.
		call(page, "deleteClassNameFromTable");
		assertEquals(1, warnings.size());
		assertEquals(1, classTable.getItemCount());
	}

	private static TaskFactorySettingsListProperties openEditor() throws Exception
	{
		// Opening through the tree action registers the editor in MainView.EditorHashMap under the
		// tasks node, which the next line looks up.
		run(tasks(), TaskFactorySettingsTreeObject.editTaskFactories);
		return ((SimpleTaskFactoryEditor) MainView.EditorHashMap.get(tasks())).getTaskFactorySettingsListPropertiesPage();
	}

	private static TreeObject tasks()
	{
		// The tasks node is found under the tree root by the label that text returns for this key.
		return child(MainView.getViewContentProvider().getRootObject(), text("6552"));
	}

	private static AggregatingTaskFactoryConfig taskFactoryConfig()
	{
		return WebConfigCatalog.getCatalog().getAggregatingTaskFactoryConfig();
	}

	private static String factories()
	{
		List<String> classes = new ArrayList<String>();
		// The catalog returns plain objects, so each is cast; inactive factories are skipped, and
		// the list keeps the catalog's order.
		for (Object f : WebConfigCatalog.getCatalog().getRegisteredTaskFactories())
		{
			if (((TaskFactoryInfo) f).isActive())
			{
				classes.add(((TaskFactoryInfo) f).getFactoryClass());
			}
		}
		return classes.toString();
	}
}
