/*
 * Runs the page menu's JavaScript action on the folder and report pages, neither of which has a
 * script yet, and drives the wizard that each run opens to Finish. The first combo's text is
 * recorded from each wizard, so the test can check which page each wizard was for. The action is
 * then run again on folder, whose file now exists, and no handler is set up for that run. The test
 * checks both .js files in the DefaultPlugIn customization, that the report page has a single
 * script child, and that folderPage.js is the active editor after the last run.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.page;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.JavaScriptTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page menu's JavaScript action runs the New JavaScript wizard for a page without a script file, which
 * writes plugins/&lt;customization&gt;/javascript/&lt;page&gt;Page.js and opens it; for a page with one it opens the
 * file directly.
 */
public class NewJavaScriptWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void scriptFilesAreCreatedOnceAndOpened() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		TreeObject pages = MainView.getViewContentProvider().getPageObject();
		final List<String> shown = new ArrayList<String>();
		for (String name : new String[] { "folder(Folder)", "report(Report)" })
		{
			// A new handler is given on each pass, before open runs the action, so each of the two
			// wizards gets its own.
			answer(s -> {
				shown.add(find(page(s), Combo.class, 0).getText());
				press(s, IDialogConstants.NEXT_ID);
				press(s, IDialogConstants.FINISH_ID);
			});
			open(child(pages, name));
		}
		// the file exists now: no wizard
		open(child(pages, "folder(Folder)"));

		// The order follows the loop: folder first, then report.
		assertEquals(Arrays.asList("folder", "report"), shown);
		assertTrue(new File(root, "plugins/DefaultPlugIn/javascript/folderPage.js").exists());
		assertTrue(new File(root, "plugins/DefaultPlugIn/javascript/reportPage.js").exists());
		// A single child shows the script was added to the report node once.
		assertEquals(1, ((PageTreeObject) child(pages, "report(Report)")).getJavaScriptTreeObject().getChildren().length);
		assertEquals("folderPage.js", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle());
	}

	/**
	 * Runs the page's JavaScript action; the file opens once the action's event is done.
	 */
	private static void open(TreeObject page)
	{
		run(page, JavaScriptTreeObject.newJavaScript);
		// Events are dispatched for a fixed two seconds rather than until readAndDispatch returns
		// false, so events queued later by the action still run. The loop spins without sleeping
		// while the queue is empty.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;)
		{
			Display.getCurrent().readAndDispatch();
		}
	}
}
