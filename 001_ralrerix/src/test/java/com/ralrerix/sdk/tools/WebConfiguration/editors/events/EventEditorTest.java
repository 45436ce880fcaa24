/*
 * Drives SimpleEventEditor on one handler's event of a fresh sample application, deletes an event
 * and a handler through tree actions, and checks both the written events.xml and the tree that
 * reloadView rebuilds. openSample copies the sample into a new temporary folder before each test,
 * and close tears it down afterwards, so edits never carry over between tests.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.events;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.EventHandlerTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.EventTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.beans.EventInfo;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An event of the sample web application's events catalog is edited in SimpleEventEditor, an
 * event and a handler are deleted from the tree, and the customization copy is read back.
 */
public class EventEditorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void eventIsEditedAndEventAndHandlerAreDeleted() throws Exception
	{
		// Handler nodes are labelled text("6952") followed by their type in parentheses, so "(3)"
		// picks the handler of type 3, and "(7)" below picks the one whose deletion is written as
		// type="7".
		TreeObject folderHandler = child(handlers(), text("6952") + "(3)");
		SimpleEventEditor editor = (SimpleEventEditor) edit(child(folderHandler, "openFolder"));
		Object page = editor.getActivePageInstance();
		((Text) field(page, "targetText")).setText("folderPage");
		// one new argument keeps the placeholder ID, which is no number, so the save skips it
		call(page, "addArgumentToTable");
		// The asserts imply the event had two rows before these two adds. Index 3 is then the last
		// of four rows and gets ID 3, the other new row is skipped on save, and the event reloads
		// with 3 arguments.
		call(page, "addArgumentToTable");
		Table args = field(page, "argsTable");
		args.getItem(3).setText(new String[] { "3", "viewMode", "0", "", "list" });
		editor.doSave(null);

		// answerOk is queued before each run so that the confirmation the delete action opens is
		// accepted.
		answerOk(null);
		run(child(folderHandler, "renameObject"), EventTreeObject.delete);
		answerOk(null);
		run(child(handlers(), text("6952") + "(7)"), EventHandlerTreeObject.deleteHandler);

		// Both deletions appear in the customization copy as elements marked deleted="true" that
		// carry only the event id or the handler type.
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/config/events.xml");
		assertTrue(saved, saved.contains("<event deleted=\"true\" id=\"2003\"/>"));
		assertTrue(saved, saved.contains("<eventHandler deleted=\"true\" type=\"7\"/>"));

		// The tree is rebuilt from disk, so the checks below see what was saved rather than the
		// editor's in-memory state.
		view().reloadView();
		assertEquals(2, handlers().getChildren().length);
		folderHandler = child(handlers(), text("6952") + "(3)");
		assertEquals("[openFolder, sortFolder]", Arrays.toString(folderHandler.getChildren()));
		EventInfo openFolder = ((EventTreeObject) child(folderHandler, "openFolder")).getEventInfo();
		assertEquals("folderPage", openFolder.getTarget());
		assertEquals(3, openFolder.getArguments().size());
		assertEquals("list", openFolder.getArguments().getArgument(3).getValue());
	}

	private static TreeObject handlers()
	{
		return child(MainView.getViewContentProvider().getRootObject(), text("6395"));
	}
}
