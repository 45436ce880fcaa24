/*
 * Opens SimplePageEditor on page nodes of a fresh sample application, edits the basic tab, saves,
 * and checks both the written configuration file and the tree label, which has the form
 * name(desc). There is no @Before because each test opens the sample itself: one test must set the
 * AdminPages preference before opening, and @After restores that preference. Fields are located as
 * the control that follows a text() label, so the label keys must match the layout of the basic
 * tab.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.after;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.enter;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page editor opened from the tree (pages, and admin pages with the AdminPages preference) shows its five
 * tabs; Save writes the page into the working customization and renames the node when the name changed.
 */
public class SimplePageEditorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeSample() throws Exception
	{
		WebConfigPlugin.getDefault().getPreferenceStore().setToDefault("AdminPages");
		SampleWebApplication.close();
	}

	@Test
	public void saveWritesThePageAndRenamesItsNode() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		TreeObject pages = MainView.getViewContentProvider().getPageObject();
		SimplePageEditor editor = (SimplePageEditor) edit(child(pages, "home(Home)"));
		// Index 4 is the fifth tab; a non-null result shows that all five were built.
		assertNotNull(tab(editor, 4));
		Composite basic = tab(editor, 0);
		// The two label keys pick the description field and then the name field, which gives the
		// node label start(Start page) after the save.
		enter(after(basic, "4215"), "Start page");
		enter(after(basic, "2211"), "start");
		assertTrue(editor.isDirty());
		editor.doSave(null);

		assertNotNull(child(pages, "start(Start page)"));
		assertFalse(Arrays.toString(pages.getChildren()).contains("home("));
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("desc=\"Start page\""));
		assertTrue(saved, saved.contains("name=\"start\""));
		// The content JSP of the original page is still in the output, so the save writes the
		// whole page and not only the changed fields.
		assertTrue(saved, saved.contains("/jsp/Home_Content.jsp"));
	}

	@Test
	public void adminPageGoesToTheAdminConfiguration() throws Exception
	{
		WebConfigPlugin.getDefault().getPreferenceStore().setValue("AdminPages", true);
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		TreeObject admin = MainView.getViewContentProvider().getAdminPageObject();
		TreeObject servers = child(admin, "adminServers(Connected servers)");
		SimplePageEditor editor = (SimplePageEditor) edit(servers);
		// Opening from the admin node marks the editor as an admin page, and the save then goes to
		// adminPageConfig.xml.
		assertTrue(editor.isAdminPage());
		enter(after(tab(editor, 0), "4215"), "Servers");
		editor.doSave(null);

		assertFalse(editor.isDirty());
		assertEquals("adminServers(Servers)", servers.getName());
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/adminPageConfig.xml").contains("desc=\"Servers\""));
		// pageConfig.xml staying absent shows that the admin save created no other configuration
		// file.
		assertFalse(new File(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml").exists());
	}

	@Test
	public void pageWithPrototypeKeepsInheritedPartsOut() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		SimplePageEditor editor = (SimplePageEditor) edit(child(MainView.getViewContentProvider().getPageObject(), "myReport(My report)"));
		enter(after(tab(editor, 0), "4215"), "Mine");
		editor.doSave(null);

		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("desc=\"Mine\""));
		// For a page with a prototype, the beans stay out of the saved page and
		// gridContextMenus.xml is not created.
		assertFalse(saved, saved.contains("<beans"));
		assertFalse(new File(root, "plugins/DefaultPlugIn/WEB-INF/xml/config/gridContextMenus.xml").exists());
	}

	// a renamed page that has a prototype is kept, under its new name only
	@Test
	public void renamedPageWithPrototypeIsKept() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		SimplePageEditor editor = (SimplePageEditor) edit(child(MainView.getViewContentProvider().getPageObject(), "myReport(My report)"));
		enter(after(tab(editor, 0), "2211"), "myReport2");
		editor.doSave(null);

		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("name=\"myReport2\""));
		// The tree is rebuilt from disk, so only the saved name can appear and no node keeps the
		// old name myReport.
		MainView.getView().reloadView();
		TreeObject pages = MainView.getViewContentProvider().getPageObject();
		assertNotNull(child(pages, "myReport2(My report)"));
		assertFalse(Arrays.toString(pages.getChildren()).contains("myReport("));
	}
}
