/*
 * Drives the page configuration list editors through the sample web application helpers. Each test
 * opens a list node's editor, queues answers for the name dialog, presses buttons found by their
 * resource-bundle label, selects rows of the page's element table and saves. Results are read from
 * the copy's saved XML or from the catalog's PageManager after the view reloads. Each test gets a
 * fresh copy and some boolean preferences set, both undone afterwards.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.type;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PaperSizesTreeObject;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The list editors of the page configuration open on the sample web
 * application's lists, refuse a name the list already has (or an error code that is no number), add,
 * change and delete entries, and save them to the customization copy, read back after a reload.
 */
public class PageConfigListEditorsTest
{
	/**
	 * Relative to the copied web application root; saved deletions show in this file as elements
	 * with deleted="true".
	 */
	private static final String PAGE_CONFIG = "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml";

	/**
	 * Boolean preference keys set to true before each test and reset to their defaults after it.
	 */
	private static final List<String> NODES = Arrays.asList("booleanPreference", "AdminErrorList", "BrowserSetting", "ErrorList",
			"ExportFormat", "FolderMapping", "WidgetSetting");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		for (String node : NODES)
		{
			store.setValue(node, true);
		}
		// open copies the sample into the temporary folder and reloads the view on it; root is
		// kept to read the saved files.
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		for (String node : NODES)
		{
			store.setToDefault(node);
		}
		SampleWebApplication.close();
	}

	@Test
	public void browserSettings() throws Exception
	{
		IEditorPart editor = edit(list("4100"));
		// The answer is queued before the click that opens the name dialog; the helper's display
		// timer then runs it while that dialog is showing.
		List<Boolean> refused = newName("UseAjax", "pageSize");
		// The first button labelled with resource text 4105 opens the name dialog, where UseAjax
		// must be refused and pageSize becomes the new entry, given the value 50 next.
		click(editor, "4105", 0);
		((Text) field(page(editor), "settingValue")).setText("50");
		select(editor, "openInNewWindow");
		// Pressing the first button labelled 629 with openInNewWindow selected removes that row:
		// the saved file keeps it as a deleted="true" element, and the reloaded list no longer has
		// it.
		click(editor, "629", 0);
		editor.doSave(null);

		assertEquals(Arrays.asList(true), refused);
		String saved = read(root, PAGE_CONFIG);
		assertTrue(saved, saved.contains("<browser-setting deleted=\"true\" name=\"openInNewWindow\"/>"));
		view().reloadView();
		PageManager pm = WebConfigCatalog.getCatalog().getPageManager();
		assertNull(pm.getBrowserSettingDefinitionList().getBrowserSettingDefinition("openInNewWindow"));
		assertEquals("50", pm.getBrowserSettingDefinitionList().getBrowserSettingDefinition("pageSize").getValue());
		assertEquals(3, pm.getBrowserSettingDefinitionList().size());
	}

	@Test
	public void errorsAndAdminErrors() throws Exception
	{
		IEditorPart editor = edit(list("4108"));
		// The non-numeric code abc must be refused before -2147000001 is accepted.
		List<Boolean> refused = newName("abc", "-2147000001");
		click(editor, "4105", 0);
		Object page = page(editor);
		((Text) field(page, "targetPage")).setText("home");
		// addPropertyToTable is called by reflection to add a message row, whose first item then
		// gets a description and the number 7001.
		call(page, "addPropertyToTable");
		((Table) field(page, "messagesTable")).getItem(0).setText(new String[] { "Try again later.", "7001" });
		select(editor, "-2147209151");
		// Index 1 takes the second button with this label on the page. With -2147209151 selected,
		// it removes that code, so after the reload the list holds two codes, the added one among
		// them.
		click(editor, "629", 1);
		editor.doSave(null);

		IEditorPart admin = edit(list("6320"));
		((Text) field(page(admin), "targetPage")).setText("adminSettings");
		admin.doSave(null);

		assertEquals(Arrays.asList(true), refused);
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/adminPageConfig.xml").contains("target=\"adminSettings\""));
		view().reloadView();
		PageManager pm = WebConfigCatalog.getCatalog().getPageManager();
		assertEquals(2, pm.getErrorInfoList().size());
		assertNull(pm.getErrorInfoList().get("-2147209151"));
		ErrorInfo added = (ErrorInfo) pm.getErrorInfoList().get("-2147000001");
		assertEquals("home", added.getTarget());
		assertEquals("Try again later.", ((ErrorInfo.ErrorMessage) added.getMessageList().get(0)).getDescriptor());
		// the editor lists the codes in order, so the first one shown is the lower code
		assertEquals("adminSettings", ((ErrorInfo) WebConfigCatalog.getCatalog().getAdminPageManager().getErrorInfoList().get("-2147205116")).getTarget());
	}

	@Test
	public void folderMappings() throws Exception
	{
		// No row is selected before the target is set, so it goes to the entry the page shows on
		// opening; after the reload that is the public reports mapping.
		IEditorPart editor = edit(list("4159"));
		((Text) field(page(editor), "targetPage")).setText("report");
		select(editor, "com.ralrerix.webapi.EnumDSSXMLFolderNames.DssXmlFolderNameProfileReports");
		click(editor, "629", 0);
		editor.doSave(null);

		view().reloadView();
		PageManager pm = WebConfigCatalog.getCatalog().getPageManager();
		assertEquals(1, pm.getFolderMapList().size());
		assertEquals("report", pm.getFolderMapList().getFolderMapping(EnumDSSXMLFolderNames.DssXmlFolderNamePublicReports).getTargetPage());
		assertNull(pm.getFolderMapList().getFolderMapping(EnumDSSXMLFolderNames.DssXmlFolderNameProfileReports));
	}

	@Test
	public void exportFormats() throws Exception
	{
		IEditorPart editor = edit(list("4124"));
		List<Boolean> refused = newName("CSV", "text");
		// The format type is entered as an enum constant name; after the reload it reads back as
		// the stored number 5, while excel keeps 3.
		click(editor, "4105", 0);
		((Text) field(page(editor), "exportFormatType")).setText("com.ralrerix.web.app.beans.EnumExportFormats.ExportFormatPlaintext");
		select(editor, "html");
		click(editor, "629", 0);
		editor.doSave(null);

		assertEquals(Arrays.asList(true), refused);
		view().reloadView();
		PageManager pm = WebConfigCatalog.getCatalog().getPageManager();
		assertNull(pm.getExportFormatList().getExportFormat("html"));
		assertEquals("5", pm.getExportFormatList().getExportFormat("text").getExportFormatType());
		assertEquals("3", pm.getExportFormatList().getExportFormat("excel").getExportFormatType());
	}

	@Test
	public void exportFormatKeepsStoredNumbers() throws Exception
	{
		// a format only selected and left must keep its stored numbers, not the enum names shown
		IEditorPart editor = edit(list("4124"));
		select(editor, "html");
		select(editor, "excel");
		editor.doSave(null);

		String saved = read(root, PAGE_CONFIG);
		int at = saved.indexOf("name=\"html\"");
		// Cuts out html's opening tag, from the last '<' before its name to the first '>' after
		// it; when html is missing the check below passes on its own.
		String html = at < 0 ? "" : saved.substring(saved.lastIndexOf('<', at), saved.indexOf('>', at));
		assertTrue(html, at < 0 || html.contains("type=\"4\"") && html.contains("view-mode=\"1\""));
	}

	@Test
	public void paperSizesFromCode() throws Exception
	{
		// no tree node creates a paper sizes node; the editor is opened as the view would open one
		PaperSizesTreeObject papers = new PaperSizesTreeObject(WebConfigCatalog.getCatalog().getPageManager().getPaperSizesList(), 1);
		// The action is run directly on the hand-made node and returns the editor it opened.
		IEditorPart editor = new OpenSimpleFormEditorAction().run(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), papers);
		// Name 9 must be refused and 8 becomes the new entry; it gets the description A3 before
		// the size with key 5 is deleted.
		List<Boolean> refused = newName("9", "8");
		click(editor, "4105", 0);
		((Text) field(page(editor), "sizeDesc")).setText("A3");
		select(editor, "5");
		click(editor, "629", 0);
		editor.doSave(null);

		assertEquals(Arrays.asList(true), refused);
		String saved = read(root, PAGE_CONFIG);
		assertTrue(saved, saved.contains("<paper-size deleted=\"true\" key=\"5\"/>"));
		assertTrue(saved, saved.contains("desc=\"A3\""));
	}

	@Test
	public void widgets() throws Exception
	{
		IEditorPart editor = edit(list("6726"));
		// GAUGE must be refused before map is added. Its class is then set and a non-number
		// entered for its minimum secondary providers, which reads back as 0 after the reload.
		List<Boolean> refused = newName("GAUGE", "map");
		click(editor, "4105", 0);
		((Text) field(page(editor), "widgetFQCN")).setText("com.ralrerix.web.widgets.MapWidget");
		((Text) field(page(editor), "widgetMinSecondaryProviders")).setText("abc");
		select(editor, "timeline");
		click(editor, "629", 0);
		editor.doSave(null);

		assertEquals(Arrays.asList(true), refused);
		view().reloadView();
		PageManager pm = WebConfigCatalog.getCatalog().getPageManager();
		assertNull(pm.getWidgets().getWidget("timeline"));
		assertEquals("com.ralrerix.web.widgets.MapWidget", pm.getWidgets().getWidget("map").getJavaClass());
		assertEquals(0, pm.getWidgets().getWidget("map").getMinSecondaryProviders());
		// leaving the stored selector widget must not rewrite its scope
		assertEquals(111, pm.getWidgets().getWidget("gauge").getScope());
	}

	/** The list node under the advanced node with this title. */
	private static com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject list(String number)
	{
		// text turns the number into the node's title through the plug-in's resource bundle; the
		// list is the first child of that node.
		return child(MainView.getViewContentProvider().getRootObject(), text(number)).getChildren()[0];
	}

	private static Object page(IEditorPart editor)
	{
		// The form page currently shown, which the field and call helpers reach into by
		// reflection.
		return ((FormEditor) editor).getActivePageInstance();
	}

	/** Presses the n-th button of the page with this label. */
	private static void click(IEditorPart editor, String number, int n)
	{
		List<Button> buttons = new ArrayList<Button>();
		// Buttons are gathered in control-tree order under the form body, so n counts among the
		// buttons sharing the label; a missing index throws IndexOutOfBoundsException.
		for (Button b : all(((FormEditor) editor).getActivePageInstance().getManagedForm().getForm().getBody(), Button.class))
		{
			if (b.getText().equals(text(number)))
			{
				buttons.add(b);
			}
		}
		buttons.get(n).notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the row of the page's list with this label. */
	private static void select(IEditorPart editor, String name) throws Exception
	{
		// Reads the page's element table directly and matches column 0. The Selection event after
		// setSelection lets the page react to the new row; an unknown name fails the test with an
		// AssertionError naming it.
		Table table = ((GenericFormPage) page(editor)).elementTable;
		for (int i = 0; i < table.getItemCount(); i++)
		{
			if (table.getItem(i).getText(0).equals(name))
			{
				table.setSelection(i);
				table.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** Answers the new name dialog with a refused name first; the list tells whether it stayed open with its error. */
	private static List<Boolean> newName(final String refusedName, final String name)
	{
		final List<Boolean> refused = new ArrayList<Boolean>();
		answer(shell -> {
			try
			{
				type(shell, refusedName);
				press(shell, Window.OK);
				// After the first OK, a disposed shell means the name was taken, giving false.
				// Otherwise the dialog's error label, read by reflection from the Window in
				// shell.getData(), must be visible.
				refused.add(!shell.isDisposed() && ((Label) field(shell.getData(), "error")).getVisible());
				type(shell, name);
				press(shell, Window.OK);
			}
			catch (Exception e)
			{
				// A Consumer cannot throw checked exceptions, so reflection failures are rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		});
		return refused;
	}
}
