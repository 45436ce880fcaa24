/*
 * Exercises the shortcut-list-set, shortcut-list and shortcut editors and the tree menu actions on
 * the menus, toolbars, grid context menus and system pickers of a sample web application in a
 * temporary folder. Before opening the sample, openSample turns on two preferences, and
 * closeSample resets them to their defaults before closing. Dialogs are answered by handlers set
 * with answer or answerOk before the action that opens them. Widgets are reached by field name
 * through field, and methods through call. Results are checked after reloadView by looking nodes
 * up again, and some by reading the saved XML files directly.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlistset;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.click;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.type;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.shortcut.SimpleShortcutEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlist.SimpleShortcutListEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListSetTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.ViewContentProvider;
import com.ralrerix.utils.config.AbstractConfigurationElement.FilteredList;
import com.ralrerix.web.app.ShortcutArgument;
import com.ralrerix.web.app.ShortcutEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The menus, toolbars, context menus and system pickers of the sample web application are
 * edited from the tree and the shortcut editors, and read back after a reload.
 */
public class ShortcutEditorsTest
{
	/**
	 * The saved id of an added event is this class name, a dot and the picked field name, as the
	 * last event check shows.
	 */
	private static final String FOLDER_EVENTS = "com.ralrerix.web.beans.EnumFolderBeanEvents";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Values set in this store outlast the test unless reset, which closeSample does with
	 * setToDefault.
	 */
	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		// Set before open, so they are in place while the sample is loaded.
		store.setValue("booleanPreference", true);
		store.setValue("SystemPicker", true);
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		// Reset before closing, so the next test starts with the default preferences.
		store.setToDefault("booleanPreference");
		store.setToDefault("SystemPicker");
		SampleWebApplication.close();
	}

	@Test
	public void shortcutsAreEditedFromTheTreeAndTheEditors() throws Exception
	{
		ViewContentProvider vcp = MainView.getViewContentProvider();
		ShortcutListSetTreeObject home = (ShortcutListSetTreeObject) child(vcp.getMenusTreeObject(), "HomeMenus");

		// the set editor
		SimpleShortcutListSetEditor setEditor = (SimpleShortcutListSetEditor) edit(home);
		((Text) field(setEditor.getShortcutListSetPropertiesPage(), "baseBeanText")).setText("folderBean");
		setEditor.doSave(null);
		// Saving the base bean change must clear the dirty state.
		assertFalse(setEditor.isDirty());

		// a new shortcut: a name with a blank is refused, then a free one taken
		final List<Boolean> okEnabled = new ArrayList<Boolean>();
		// The handler tries a name with a blank, then newReport, and keeps what press returns for
		// each OK; false then true is expected.
		answer(shell -> {
			type(shell, "new report");
			okEnabled.add(press(shell, Window.OK));
			type(shell, "newReport");
			okEnabled.add(press(shell, Window.OK));
		});
		TreeObject file = child(home, "File");
		run(file, ShortcutTreeObject.newItem);
		assertEquals(Arrays.asList(false, true), okEnabled);

		// copy, paste, rename, delete
		run(child(file, "logout (Log out )"), ShortcutTreeObject.copy);
		TreeObject viewList = child(home, "View");
		// logout is copied from File and pasted into View, and the reloaded View lists it first.
		run(viewList, ShortcutListSetTreeObject.paste);
		answerOk("detailView");
		// The rename changes only the name: the node keeps its List label and shows as detailView
		// (List ) after the reload.
		run(child(viewList, "listView (List )"), ShortcutTreeObject.rename);
		answerOk(null);
		// iconView is deleted, so View ends as logout and detailView.
		run(child(viewList, "iconView (Icons )"), ShortcutTreeObject.delete);

		// the shortcut editor: an argument of its event changed, a second event added; OK without
		// an event is refused first
		SimpleShortcutEditor shortcutEditor = (SimpleShortcutEditor) edit(child(file, "newFolder (New folder )"));
		// call switches the editor to page index 1, which is then taken from the pages list as the
		// advanced page.
		call(shortcutEditor, "setActivePage", 1);
		Object advanced = ((List<?>) field(shortcutEditor, "pages")).get(1);
		((Table) field(advanced, "eventsTable")).select(0);
		// Row 0 of the events table is selected, so editEvent works on the first event. The
		// handler selects argument row 0 and fires Selection by hand, because selecting in code
		// fires no listeners, then sets the value to parentID.
		answer(shell -> {
			try
			{
				Table args = field(shell.getData(), "argTable");
				args.select(0);
				args.notifyListeners(SWT.Selection, new Event());
				((Text) field(shell.getData(), "argValueText")).setText("parentID");
				press(shell, Window.OK);
			}
			catch (Exception e)
			{
				// A failure inside the handler is rethrown unchecked, with its cause kept.
				throw new IllegalStateException(e);
			}
		});
		call(advanced, "editEvent");
		final List<Boolean> errorShown = new ArrayList<Boolean>();
		// OK is pressed first with no event class, and the dialog must stay open with its error
		// label visible. After the class is set and FOLDER_EVENT_SORT is picked, OK must close the
		// dialog, so both records are expected to be true.
		answer(shell -> {
			try
			{
				press(shell, Window.OK);
				errorShown.add(((Label) field(shell.getData(), "error")).getVisible());
				((Text) field(shell.getData(), "eventClassText")).setText(FOLDER_EVENTS);
				// the class's fields are offered
				CCombo eventCombo = field(shell.getData(), "eventCombo");
				// If FOLDER_EVENT_SORT is not offered, indexOf gives -1 and CCombo ignores the
				// out-of-range select, so nothing is picked.
				eventCombo.select(Arrays.asList(eventCombo.getItems()).indexOf("FOLDER_EVENT_SORT"));
				press(shell, Window.OK);
				errorShown.add(shell.isDisposed());
				// A dialog still open is cancelled, so the test goes on to the failing assert
				// instead of leaving it up.
				if (!shell.isDisposed())
				{
					press(shell, Window.CANCEL);
				}
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		call(advanced, "addEventToTable");
		assertEquals(Arrays.asList(true, true), errorShown);
		// Saves both event edits; the reload finds two events, the first with argument parentID.
		shortcutEditor.doSave(null);

		// a new list in a toolbar set, a context menu shortcut deleted, a picker shortcut added
		ShortcutListSetTreeObject toolbars = (ShortcutListSetTreeObject) child(vcp.getToolBarsTreeObject(), "ReportToolbars");
		answerOk("Extras");
		// Adds the list Extras to ReportToolbars, which has three children after the reload.
		run(toolbars, ShortcutListTreeObject.newItem);
		TreeObject grid = child(child(view().getViewContentProvider().getRootObject(), SampleWebApplication.text("6958")), "GridContextMenus");
		answerOk(null);
		// Deleting pivot leaves headerMenu with one child and is written to gridContextMenus.xml
		// with a deleted="true" attribute.
		run(child(child(grid, "headerMenu"), "pivot (Pivot )"), ShortcutTreeObject.delete);
		answerOk("yellow");
		// yellow is added to ColorPicker, which has four children after the reload.
		run(child(vcp.getSystemPickersTreeObject(), "ColorPicker"), ShortcutTreeObject.newItem);

		view().reloadView();
		// The content provider and nodes are taken again after the reload rather than reused.
		vcp = MainView.getViewContentProvider();
		home = (ShortcutListSetTreeObject) child(vcp.getMenusTreeObject(), "HomeMenus");
		assertEquals("folderBean", home.getShortcutListSet().getBaseBean());
		assertEquals(3, child(home, "File").getChildren().length);
		assertEquals("[logout (Log out ), detailView (List )]", Arrays.toString(child(home, "View").getChildren()));
		assertEquals(3, child(vcp.getToolBarsTreeObject(), "ReportToolbars").getChildren().length);
		assertEquals(4, child(vcp.getSystemPickersTreeObject(), "ColorPicker").getChildren().length);
		grid = child(child(vcp.getRootObject(), SampleWebApplication.text("6958")), "GridContextMenus");
		assertEquals(1, child(grid, "headerMenu").getChildren().length);
		FilteredList events = ((ShortcutTreeObject) child(child(home, "File"), "newFolder (New folder )")).getShortcut().getShortcutEvents();
		assertEquals(2, events.size());
		assertEquals("parentID", ((ShortcutArgument) events.get(0).getList("argument").get(0)).getValue());
		assertEquals(FOLDER_EVENTS + ".FOLDER_EVENT_SORT", ((ShortcutEvent) events.get(1)).getEventId());
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/config/gridContextMenus.xml").contains("deleted=\"true\""));
	}

	@Test
	public void movedListKeepsItsPlaceAfterReload() throws Exception
	{
		// Row 1 of the set's list table t is selected and moved up, so the reload must list View
		// before File.
		SimpleShortcutListSetEditor setEditor = (SimpleShortcutListSetEditor) edit(child(MainView.getViewContentProvider().getMenusTreeObject(), "HomeMenus"));
		Object page = setEditor.getShortcutListSetPropertiesPage();
		((Table) field(page, "t")).setSelection(1);
		click((Button) field(page, "shortcutUp"));
		setEditor.doSave(null);

		view().reloadView();
		assertEquals("[View, File]", Arrays.toString(child(MainView.getViewContentProvider().getMenusTreeObject(), "HomeMenus").getChildren()));
	}

	@Test
	public void newSetIsSavedToItsOwnFile() throws Exception
	{
		TreeObject menus = MainView.getViewContentProvider().getMenusTreeObject();
		answerOk("MyMenus");
		// newSLSItem on HomeMenus creates the set MyMenus beside it under the menus node.
		run(child(menus, "HomeMenus"), ShortcutListSetTreeObject.newSLSItem);
		answerOk("Tools");
		run(child(menus, "MyMenus"), ShortcutListTreeObject.newItem);

		// The new set's list goes to its own MyMenus.xml and must not appear in pageConfig.xml.
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/config/MyMenus.xml").contains("name=\"Tools\""));
		assertFalse(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml").contains("Tools"));
		view().reloadView();
		assertEquals("[Tools]", Arrays.toString(child(MainView.getViewContentProvider().getMenusTreeObject(), "MyMenus").getChildren()));
	}

	@Test
	public void listAttributesStayWhenTheListIsSavedAgain() throws Exception
	{
		TreeObject home = child(MainView.getViewContentProvider().getMenusTreeObject(), "HomeMenus");
		SimpleShortcutListEditor listEditor = (SimpleShortcutListEditor) edit(child(home, "View"));
		// addPropertyToTable adds a row, and row 0 of table t2 is then given the name class and
		// the value viewMenu.
		call(listEditor.getShortcutListPropertiesPage(), "addPropertyToTable");
		((Table) field(listEditor.getShortcutListPropertiesPage(), "t2")).getItem(0).setText(new String[] { "class", "viewMenu" });
		listEditor.doSave(null);
		// The editor is closed without saving again, so the second edit call opens a new editor on
		// the list.
		listEditor.getSite().getPage().closeEditor(listEditor, false);

		listEditor = (SimpleShortcutListEditor) edit(child(home, "View"));
		((Text) field(listEditor.getShortcutListPropertiesPage(), "descText")).setText("Views");
		listEditor.doSave(null);

		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		// The second save changed only the description, yet it must keep the property written by
		// the first; the saved text is the failure message.
		assertTrue(saved, saved.contains("desc=\"Views\"") && saved.contains("name=\"class\" value=\"viewMenu\""));
	}

	// deleting a shortcut whose parent shortcut's editor is open is saved
	@Test
	public void nestedShortcutDeletedWithItsParentOpenIsSaved() throws Exception
	{
		TreeObject export = child(child(child(MainView.getViewContentProvider().getMenusTreeObject(), "ReportMenus"), "Data"), "export (Export )");
		// The parent shortcut's editor stays open while its child exportPDF is deleted from the
		// tree.
		edit(export);
		answerOk(null);
		run(child(export, "exportPDF (PDF )"), ShortcutTreeObject.delete);

		view().reloadView();
		export = child(child(child(MainView.getViewContentProvider().getMenusTreeObject(), "ReportMenus"), "Data"), "export (Export )");
		assertEquals("[exportExcel (Excel )]", Arrays.toString(export.getChildren()));
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		// The deletion is saved as a deleted marker for exportPDF, and after the reload export
		// keeps only exportExcel.
		assertTrue(saved, saved.contains("deleted=\"true\" name=\"exportPDF\""));
	}
}
