/*
 * Opens the settings editor from the Settings node of a fresh sample application, changes one
 * field on each of its four pages and saves. It then renames the web and admin servlets through
 * tree actions. The results are checked after reloadView through the catalog's WebXmlParser, per
 * controller and in the global parameters. Editor internals are reached by reflection through
 * field and call, so the names used here must match the editor's private members.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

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
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebXmlParser;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MstrSettingsTreeObject;
import com.ralrerix.web.platform.ControllerInfoList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings of the sample web application (WEB-INF/ralrerix.xml) are edited in the settings
 * editor, the web and admin servlets renamed from the Settings node, and the file read back.
 */
public class RalreRixSettingsEditorTest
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
	public void settingsAreEditedAndServletsRenamed() throws Exception
	{
		MstrSettingsTreeObject settings = (MstrSettingsTreeObject) child(child(MainView.getViewContentProvider().getRootObject(), text("6957")),
				text("6375"));
		run(settings, MstrSettingsTreeObject.open);
		// run opens the editor, and MainView.EditorHashMap maps the tree object to that editor
		// instance.
		RalreRixSettingsEditor editor = (RalreRixSettingsEditor) MainView.EditorHashMap.get(settings);
		List<?> pages = field(editor, "pages");
		// Each of the four pages is activated once so that its controls exist before their fields
		// are read.
		for (int i = 0; i < 4; i++)
		{
			call(editor, "setActivePage", i);
		}
		((Text) field(pages.get(0), "localesText")).setText(" locales_de.xml ");
		((Text) field(pages.get(1), "pdfImagesText")).setText("images/export");
		// The check box is flipped rather than set; the later assert of "true" implies it started
		// unselected.
		Button excel = field(pages.get(1), "directExportToExcel");
		excel.setSelection(!excel.getSelection());
		((Text) field(pages.get(2), "defaultEventText")).setText("3011");
		((Text) field(pages.get(3), "graphResourceText")).setText("chart");
		// isDirty shows the field edits reached the editor, and false after doSave shows that the
		// save cleared it.
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());

		// a servlet name in use is refused, then the web servlet renamed; the admin servlet too
		final List<Boolean> okEnabled = new ArrayList<Boolean>();
		// The name "mstrWebAdmin" is refused, so press records false and the dialog stays open for
		// the second name "myWeb", which is accepted with true.
		answer(shell -> {
			type(shell, "mstrWebAdmin");
			okEnabled.add(press(shell, Window.OK));
			type(shell, "myWeb");
			okEnabled.add(press(shell, Window.OK));
		});
		run(settings, MstrSettingsTreeObject.renameServlet);
		assertEquals(Arrays.asList(false, true), okEnabled);
		// answerOk with a text answers the admin rename dialog with that name.
		answerOk("myAdmin");
		run(settings, MstrSettingsTreeObject.renameAdminServlet);

		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/ralrerix.xml").contains("myWeb"));
		view().reloadView();
		WebXmlParser reader = WebConfigCatalog.getCatalog().getXMLReader();
		assertEquals("myWeb", reader.getServletControllerName());
		assertEquals("myAdmin", reader.getAdminServletControllerName());
		ControllerInfoList controllers = reader.getControllerInfoList();
		// The old controller name is gone both as a controller entry and from the name list, not
		// only from one of them.
		assertNull(controllers.getControllerInfo("mstrWeb"));
		assertFalse(reader.getControllerNameList().contains("mstrWeb"));
		assertEquals("myWeb", controllers.getControllerInfo("myWeb").getParameterValue("servletDeploymentName"));
		assertEquals("images/export", controllers.getControllerInfo("myWeb").getParameterValue("defaultPDFImagesFolder"));
		assertEquals("true", controllers.getControllerInfo("myWeb").getParameterValue("excelDirectExport"));
		// The value from the third page lands on the renamed admin controller, and the graph
		// loader's mainServletPath follows the web servlet rename.
		assertEquals("3011", controllers.getControllerInfo("myAdmin").getParameterValue("defaultEvent"));
		assertEquals("chart", controllers.getControllerInfo("mstrWeb72GraphLoader").getParameterValue("resourceName"));
		assertEquals("myWeb", controllers.getControllerInfo("mstrWeb72GraphLoader").getParameterValue("mainServletPath"));
		// The locales value was typed with surrounding spaces and is stored trimmed.
		assertEquals("locales_de.xml", reader.getGlobalParameters().getParameterValue("localesFile"));
		// the renamed controller keeps its page configuration
		assertEquals("/WEB-INF/xml/pageConfig.xml", reader.getPageConfig());
		// The page tree still lists four pages, read through the page configuration the renamed
		// controller kept.
		assertEquals(4, MainView.getViewContentProvider().getPageObject().getChildren().length);
	}
}
