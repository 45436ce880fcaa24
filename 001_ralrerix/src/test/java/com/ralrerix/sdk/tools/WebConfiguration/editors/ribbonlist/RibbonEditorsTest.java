/*
 * Drives the ribbon-list editor, the ribbon editor and the ribbon tree menu actions on a sample
 * web application copied into a temporary folder. It then reloads the view and checks the rebuilt
 * tree, the list models and the saved page configuration. Each dialog an action raises is answered
 * by a handler set with answer or answerOk before the run call that raises it. Menu actions are
 * read from static fields by the action helper, so non-public ones can be run too.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.ribbonlist;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.type;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ribbon.SimpleRibbonEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonListTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.RibbonInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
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
 * The ribbon lists and ribbons of the sample web application are edited from the Ribbons node
 * and the two ribbon editors, and read back after a reload.
 */
public class RibbonEditorsTest
{
	/**
	 * JUnit creates a fresh folder before the test and deletes it afterwards, so edits written
	 * into the sample never carry over to another run.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Passed to read, with paths relative to it, to check the files that saves write.
	 */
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
	public void ribbonListsAndRibbonsAreEditedFromTheTreeAndTheEditors() throws Exception
	{
		TreeObject ribbons = child(MainView.getViewContentProvider().getRootObject(), text("401"));
		RibbonListTreeObject home = (RibbonListTreeObject) child(ribbons, "HomeRibbons");

		// the list editor: a new preference, the second ribbon moved up
		SimpleRibbonListEditor listEditor = (SimpleRibbonListEditor) edit(home);
		// The page's widgets are taken by field name, so renaming preferenceText, ribbonTable or
		// shortcutUp in RibbonListProperties breaks this test.
		RibbonListProperties listPage = listEditor.getRibbonListPropertiesPage();
		((Text) field(listPage, "preferenceText")).setText("startRibbon");
		((Table) field(listPage, "ribbonTable")).select(1);
		((Button) field(listPage, "shortcutUp")).notifyListeners(SWT.Selection, new Event());
		// The up button is sent a Selection event by hand, because setting a selection in code
		// fires no listeners; the save passes no progress monitor.
		listEditor.doSave(null);

		// the ribbon editor
		SimpleRibbonEditor ribbonEditor = (SimpleRibbonEditor) edit(child(home, "homeRibbon"));
		((Text) field(((List<?>) field(ribbonEditor, "pages")).get(0), "descText")).setText("Start");
		ribbonEditor.doSave(null);
		// Saving must clear the dirty state set by the description change.
		assertFalse(ribbonEditor.isDirty());

		// a new ribbon: the name of a ribbon of the list is refused first
		final List<Boolean> okEnabled = new ArrayList<Boolean>();
		// The handler tries exportRibbon, already a ribbon of the list, then viewRibbon, and keeps
		// what press returns for each OK.
		answer(shell -> {
			type(shell, "exportRibbon");
			okEnabled.add(press(shell, Window.OK));
			type(shell, "viewRibbon");
			okEnabled.add(press(shell, Window.OK));
		});
		run(home, RibbonTreeObject.newRibbon);
		// Only the second name may be taken: false for the existing name, true for the free one.
		assertEquals(Arrays.asList(false, true), okEnabled);
		answerOk("shareRibbon");
		// Renaming exportRibbon to shareRibbon keeps its other attributes: the reload below finds
		// the ExportMenu menu model on the list entry at index 2, which is shareRibbon.
		run(child(home, "exportRibbon"), action(RibbonTreeObject.class, "rename"));

		// duplicate, rename and delete lists, delete a ribbon
		RibbonListTreeObject report = (RibbonListTreeObject) child(ribbons, "ReportRibbons");
		answerOk(null);
		// answerOk(null) accepts the duplicate dialog without typing a name, and the copy is then
		// found as ReportRibbons1.
		run(report, action(RibbonListTreeObject.class, "duplicate"));
		answerOk("SharedRibbons");
		run(child(ribbons, "ReportRibbons1"), action(RibbonListTreeObject.class, "rename"));
		answerOk("AdminRibbons");
		// Adds a list named AdminRibbons under the Ribbons node, which is deleted again just
		// below, so the reload must not show it.
		run(home, action(RibbonListTreeObject.class, "newItem"));
		answerOk(null);
		run(child(ribbons, "AdminRibbons"), action(RibbonListTreeObject.class, "delete"));
		answerOk(null);
		// fileRibbon is deleted from ReportRibbons only after the duplication, so the copy
		// SharedRibbons still holds it and ReportRibbons ends with reportRibbon alone.
		run(child(report, "fileRibbon"), action(RibbonTreeObject.class, "delete"));

		// Checked before any reload: the list rename has already been written to pageConfig.xml.
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml").contains("SharedRibbons"));
		view().reloadView();
		// Nodes are looked up again from the new root after the reload instead of reusing the
		// earlier ones.
		ribbons = child(MainView.getViewContentProvider().getRootObject(), text("401"));
		assertEquals("[HomeRibbons, ReportRibbons, SharedRibbons]", Arrays.toString(ribbons.getChildren()));
		home = (RibbonListTreeObject) child(ribbons, "HomeRibbons");
		assertEquals("startRibbon", home.getRibbonList().getSelectedPreferenceName());
		assertEquals("[homeRibbon, viewRibbon, shareRibbon]", Arrays.toString(home.getChildren()));
		assertEquals("Start", ((RibbonTreeObject) child(home, "homeRibbon")).getRibbonInfo().getDescriptor());
		assertEquals("ExportMenu", ((RibbonInfo) home.getRibbonList().get(2)).getMenuModel());
		assertEquals("[reportRibbon]", Arrays.toString(child(ribbons, "ReportRibbons").getChildren()));
		assertEquals("[reportRibbon, fileRibbon]", Arrays.toString(child(ribbons, "SharedRibbons").getChildren()));
	}

	/**
	 * A menu action of the tree nodes of this type.
	 */
	private static Action action(Class<?> type, String name) throws Exception
	{
		// getDeclaredField finds only fields declared on type itself, not inherited ones, and
		// throws NoSuchFieldException for any other name.
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		// get(null) works only on a static field, and the cast fails with ClassCastException if
		// the field does not hold an Action.
		return (Action) f.get(null);
	}
}
