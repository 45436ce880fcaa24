/*
 * Runs the task-editing features of the configuration tool against a sample web application that
 * is opened in a fresh temporary folder before each test and closed after it. The long test drives
 * the real UI in order: it double-clicks tree nodes, edits and saves editor pages, and runs
 * task-menu actions whose dialogs are answered by handlers set up just before each action. It then
 * calls reloadView so the final assertions read the saved files back into the catalog. The second
 * test calls the catalog's saveBeanTask directly to check how a file name that is already taken is
 * numbered.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskFactorySettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tasks of the sample web application are opened from the tree (XML-based ones in the task
 * editor, registered ones in their Java source), edited, duplicated, renamed and deleted from the task
 * menu, their class changed with the modify task class wizard, and read back after a reload.
 */
public class SimpleTaskEditorTest
{
	/**
	 * Folder of the customization's task files, relative to the sample root; the stock task files
	 * checked in the second test live under WEB-INF/xml/tasks instead.
	 */
	private static final String CUSTOM_TASKS = "plugins/DefaultPlugIn/WEB-INF/xml/tasks/";

	/**
	 * Gives each test its own folder, which JUnit deletes afterwards, so files saved by one test
	 * are never seen by another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		// Every read and File check below resolves its path against the root that open returns for
		// this folder.
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		// Runs even when a test fails, so the sample is always closed before the next test opens
		// its own.
		SampleWebApplication.close();
	}

	@Test
	public void tasksAreEditedFromTheTreeTheTaskMenuAndTheTaskEditor() throws Exception
	{
		// an XML-based task opens in the task editor with its four pages
		doubleClick(child(tasks(), "reportDataTask"));
		// The double-click put the opened editor into MainView.EditorHashMap, keyed by the tree
		// node, so looking up the same child again finds it.
		SimpleTaskEditor editor = (SimpleTaskEditor) MainView.EditorHashMap.get(child(tasks(), "reportDataTask"));
		// Read through reflection; below, page 0 holds the basic-info widgets and page 1 the event
		// parameter table.
		List<?> pages = field(editor, "pages");
		assertEquals(4, call(editor, "getPageCount"));
		// Activates every page, ending on the first, before widgets of pages 0 and 1 are read.
		for (int i = 3; i >= 0; i--)
		{
			call(editor, "setActivePage", i);
		}
		// the report parameter is listed once, as the argument of the same name
		assertEquals(1, ((Table) field(pages.get(1), "evtsParamTable")).getItemCount());
		((Text) field(pages.get(0), "basicInfoDescText")).setText("Returns the rows of a report");
		((Button) field(pages.get(0), "adminTaskBtn")).setSelection(true);
		// A null progress monitor is passed; the save writes reportDataTask.xml under
		// CUSTOM_TASKS, which the next line checks.
		editor.doSave(null);
		assertTrue(read(root, CUSTOM_TASKS + "reportDataTask.xml").contains("Returns the rows of a report"));

		// a registered task opens its Java source
		doubleClick(child(tasks(), "getFolderContents"));
		// A registered task has no task editor, so the active editor's input is its Java source
		// file.
		assertEquals("GetFolderContentsTask.java", activeEditor().getEditorInput().getName());

		// duplicate: the ID of another task is refused first
		final List<Boolean> okEnabled = new ArrayList<Boolean>();
		// Types an ID that is already in use, then a free one, and records after each whether OK
		// took effect; the expected result is [false, true].
		answer(shell -> {
			type(shell, "reportDataTask");
			okEnabled.add(press(shell, Window.OK));
			type(shell, "folderListTask");
			okEnabled.add(press(shell, Window.OK));
		});
		// The duplicate's file is named after the typed ID, and its registerAs carries the same
		// ID.
		run(child(tasks(), "folderBrowseTask"), TaskSettingsTreeObject.duplicateTask);
		assertEquals(Arrays.asList(false, true), okEnabled);
		assertTrue(read(root, CUSTOM_TASKS + "folderListTask.xml").contains("registerAs=\"folderListTask\""));

		answerOk("folderTreeTask");
		// Renaming changes only registerAs; the file keeps the name folderListTask.xml.
		run(child(tasks(), "folderListTask"), TaskSettingsTreeObject.renameTaskAction);
		assertTrue(read(root, CUSTOM_TASKS + "folderListTask.xml").contains("registerAs=\"folderTreeTask\""));

		// a copy of a registered task, then deleted again
		answerOk("findObjects");
		run(child(tasks(), "searchObjects"), TaskSettingsTreeObject.duplicateTask);
		// Each answerOk(null) confirms the delete question of the action that follows.
		answerOk(null);
		run(child(tasks(), "findObjects"), TaskSettingsTreeObject.deleteTask);
		answerOk(null);
		// Deleting folderTreeTask removes folderListTask.xml, so the file is found by its
		// registerAs value, not by its name.
		run(child(tasks(), "folderTreeTask"), TaskSettingsTreeObject.deleteTask);
		assertFalse(new File(root, CUSTOM_TASKS + "folderListTask.xml").exists());

		// the modify task class wizard
		answer(shell -> {
			type(shell, "com.ralrerix.web.app.tasks.ListFolderTask");
			press(shell, IDialogConstants.FINISH_ID);
		});
		run(child(tasks(), "getFolderContents"), TaskSettingsTreeObject.modifyClass);
		// The wizard writes the new class into the customization's tasks.xml, not into a per-task
		// file.
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/tasks.xml").contains("com.ralrerix.web.app.tasks.ListFolderTask"));

		// Reloading reads everything back from disk, so the checks below see only what was saved:
		// the copies and the deleted tasks are gone.
		view().reloadView();
		assertEquals("[changeServerSettings, folderBrowseTask, getFolderContents, reportDataTask, searchObjects]", names(tasks()));
		BeanTaskConfig reportData = ((TaskSettingsTreeObject) child(tasks(), "reportDataTask")).getBeanTaskConfig();
		assertEquals("Returns the rows of a report", reportData.getMetadata().getDescription());
		assertTrue(reportData.isAdminTask());
		// The showTitle parameter and event 4001 were never edited here; they come from the
		// sample's own reportDataTask and must survive the editor's save.
		assertEquals("false", reportData.getBeanInfo().getStyleInfo().getActualParameters().get("showTitle").getValue());
		assertEquals("4001", reportData.getEventInfoArray()[0].getEventID());
		assertEquals("com.ralrerix.web.app.tasks.ListFolderTask",
				((TaskSettingsTreeObject) child(tasks(), "getFolderContents")).getTaskInfo().getTaskClass());
		// The deleted copy must also be gone from the aggregated task list, not just from the
		// tree.
		assertNull(WebConfigCatalog.getCatalog().getAggregatingTaskFactoryConfig().getTasksList().getTask("findObjects"));

		// the changed registered task is now customized and can be deleted; it stays out of the tree
		// and of the task factory editor after a reload
		answerOk(null);
		// Changing its class made getFolderContents a customized task, which is why it can now be
		// deleted.
		run(child(tasks(), "getFolderContents"), TaskSettingsTreeObject.deleteTask);
		view().reloadView();
		assertEquals("[changeServerSettings, folderBrowseTask, reportDataTask, searchObjects]", names(tasks()));
		run(tasks(), TaskFactorySettingsTreeObject.editTaskFactories);
		Table registered = field(((SimpleTaskFactoryEditor) MainView.EditorHashMap.get(tasks())).getTaskFactorySettingsListPropertiesPage(), "regTasksTable");
		// With getFolderContents removed, the registered-task table of the factory editor lists
		// two rows.
		assertEquals(2, registered.getItemCount());
	}

	@Test
	public void aNewTaskWhoseFileNameIsTakenGetsANumberedFile() throws Exception
	{
		BeanTaskConfig copy = new BeanTaskConfig();
		copy.getBeanInfo().setBeanName("fb");
		// The first save lands in folderBrowseTask(2).xml and the second in
		// folderBrowseTask(3).xml, so neither replaces an existing file, and the stock file under
		// WEB-INF stays in place.
		WebConfigCatalog.getCatalog().saveBeanTask(copy, "folderBrowseTask");
		BeanTaskConfig next = new BeanTaskConfig();
		WebConfigCatalog.getCatalog().saveBeanTask(next, "folderBrowseTask");

		assertTrue(read(root, CUSTOM_TASKS + "folderBrowseTask(2).xml").contains("registerAs=\"folderBrowseTask\""));
		assertTrue(new File(root, CUSTOM_TASKS + "folderBrowseTask(3).xml").isFile());
		assertTrue(new File(root, "WEB-INF/xml/tasks/folderBrowseTask.xml").isFile());
	}

	private static TreeObject tasks()
	{
		// Finds the tasks node under the tree root by the label that text returns for this key.
		return child(MainView.getViewContentProvider().getRootObject(), text("6552"));
	}

	/**
	 * Selects the node and double-clicks it as the tree does.
	 */
	private static void doubleClick(TreeObject node) throws Exception
	{
		// The selection is set first because the event carries the viewer's current selection into
		// handleDoubleClick, which is reached through reflection.
		MainView.getTreeViewer().setSelection(new StructuredSelection(node));
		call(view(), "handleDoubleClick", new DoubleClickEvent(MainView.getTreeViewer(), MainView.getTreeViewer().getSelection()));
	}

	private static IEditorPart activeEditor()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	private static String names(TreeObject parent)
	{
		List<String> names = new ArrayList<String>();
		for (TreeObject c : parent.getChildren())
		{
			names.add(c.getName());
		}
		// Sorting makes the result independent of tree order, so it can be compared as one string.
		Collections.sort(names);
		return names.toString();
	}
}
