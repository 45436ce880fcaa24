/*
 * Opens a fresh copy of the sample web application before each test. Page wizards are driven by
 * handlers given to answer before each run of a page tree action. The first test copies the home
 * page under a new name, recording the validation message shown for each name tried, and checks
 * the tree and pageConfig.xml. The second runs Blank, Duplicate, Inherit, Rename and Delete, using
 * a names handler that records whether each name offered was refused. Both tests read the saved
 * file from the DefaultPlugIn customization.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.after;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.button;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.choose;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.click;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.enter;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.message;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.names;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.page;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The New Page wizard and the page menu's Blank, Duplicate, Inherit, Rename and Delete on a copy of the
 * sample web application; taken names are refused and pages are saved into the working customization.
 */
public class NewPageWizardTest
{
	/**
	 * Path under the application root of the page configuration that both tests read back after
	 * saving.
	 */
	private static final String PAGES = "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;
	/**
	 * Set for each test in openSample; its children are the page nodes, labelled as
	 * name(Description).
	 */
	private TreeObject pages;

	@Before
	public void openSample() throws Exception
	{
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
		pages = MainView.getViewContentProvider().getPageObject();
	}

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void newPageCopiesAPageUnderAFreeName() throws Exception
	{
		final List<String> messages = new ArrayList<String>();
		answer(s -> {
			click(button(page(s), "7179"));
			// The second combo picks home as the page to copy, which is why the saved page refers
			// to /jsp/Home_Content.jsp.
			choose(all(page(s), Combo.class).get(1), "home");
			press(s, IDialogConstants.NEXT_ID);
			// Four names are tried in turn. "home" and "home " get the same message, "a.b" gets a
			// different one, and "news" gets none, giving the list text(7166), text(7166),
			// text(7165), null.
			for (String name : new String[] { "home", "home ", "a.b", "news" })
			{
				enter(after(page(s), "2211"), name);
				messages.add(message(s));
			}
			enter(after(page(s), "1154"), "News");
			// press returns a boolean, and this loop keeps pressing Next until it returns false,
			// so every remaining page is passed whatever their number.
			while (press(s, IDialogConstants.NEXT_ID))
			{
			}
			press(s, IDialogConstants.FINISH_ID);
		});
		run(child(pages, "folder(Folder)"), PageTreeObject.newPage);

		assertEquals(Arrays.asList(text("7166"), text("7166"), text("7165"), null), messages);
		// Looks up the new page by its label, news(News): the name entered above followed by the
		// description in parentheses.
		child(pages, "news(News)");
		String saved = read(root, PAGES);
		assertTrue(saved, saved.contains("desc=\"News\""));
		assertTrue(saved, saved.contains("/jsp/Home_Content.jsp"));
	}

	@Test
	public void pageMenuRefusesTakenNames() throws Exception
	{
		List<Boolean> refused = new ArrayList<Boolean>();
		// Each names handler lists the names to offer in order; with the action's result, the
		// refused list becomes true for home and false for blank1.
		answer(names(refused, "home", "blank1"));
		run(child(pages, "home(Home)"), PageTreeObject.blankPage);
		PageTreeObject folder = (PageTreeObject) child(pages, "folder(Folder)");
		answer(names(refused, "home", "folder2"));
		run(folder, folder.duplicatePage);
		PageTreeObject report = (PageTreeObject) child(pages, "report(Report)");
		answer(names(refused, "report2"));
		run(report, report.inheritPage);
		// Looked up by label prefix because the duplicate's description, in the parentheses, is
		// not set by the test.
		PageTreeObject copy = (PageTreeObject) named(pages, "folder2(");
		answer(names(refused, "report", "folderCopy"));
		run(copy, copy.renamePage);
		PageTreeObject blank = (PageTreeObject) named(pages, "blank1(");
		// Presses the button with id 0 in the dialog that Delete opens; the checks below expect
		// blank1 to be gone afterwards.
		answer(s -> press(s, 0));
		run(blank, blank.deletePage);

		// Seven answers in call order: Blank refuses home and accepts blank1, Duplicate refuses
		// home and accepts folder2, Inherit accepts report2, and Rename refuses report and accepts
		// folderCopy.
		assertEquals(Arrays.asList(true, false, true, false, false, true, false), refused);
		String names = Arrays.toString(pages.getChildren());
		// folder2 is missing because it was renamed to folderCopy, and blank1 because it was
		// deleted.
		assertFalse(names, names.contains("blank1(") || names.contains("folder2("));
		String saved = read(root, PAGES);
		assertTrue(saved, saved.contains("name=\"report2\" prototype=\"report\""));
		assertTrue(saved, saved.contains("name=\"folderCopy\""));
		// The duplicate of folder keeps folder's content JSP under its new name, folderCopy.
		assertTrue(saved, saved.contains("/jsp/Folder_Content.jsp"));
		assertFalse(saved, saved.contains("blank1") || saved.contains("folder2"));
	}

	/**
	 * The page whose label starts so.
	 */
	private static TreeObject named(TreeObject pages, String start)
	{
		// Returns the first child whose label starts with the given text. If none matches, it
		// throws an AssertionError that lists every child label, so a failure shows what the tree
		// holds.
		for (TreeObject page : pages.getChildren())
		{
			if (page.getName().startsWith(start))
			{
				return page;
			}
		}
		throw new AssertionError(start + " is not a page: " + Arrays.toString(pages.getChildren()));
	}
}
