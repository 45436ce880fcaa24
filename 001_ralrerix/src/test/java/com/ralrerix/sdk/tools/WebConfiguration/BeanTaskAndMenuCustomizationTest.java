/*
 * The test points the file loader's base path at a temporary folder that holds one bean task file
 * and one context menu file, and installs a new customization as the catalog's plug-in. Each test
 * loads a file, changes it, and saves it through the catalog or the shortcut set. It then reloads
 * the file with the customization applied and checks the change. The before method must run first
 * so the files exist and the base path is set. The after method puts back the earlier plug-in and
 * base path, because both live in shared singletons.
 */
package com.ralrerix.sdk.tools.WebConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.utils.CustomizationPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListSetTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TaskSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A bean task file and a context menu file of a small web application are loaded into the tree objects,
 * changed, saved into the working customization and read back with that customization applied.
 */
public class BeanTaskAndMenuCustomizationTest
{
	/**
	 * Paths are relative to the file loader's base path, so after setup they resolve inside the
	 * temporary folder.
	 */
	private static final String TASK = "/WEB-INF/xml/tasks/showReport.xml";
	private static final String MENU = "/WEB-INF/xml/config/gridContextMenu.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The previous base path and plug-in are kept so restore can undo the changes to the shared
	 * singletons.
	 */
	private String oldBase;
	private CustomizationPlugin oldPlugIn;
	private CustomizationInfo ci;

	@Before
	public void writeWebApplication() throws Exception
	{
		oldBase = FileLoader.getInstance().getBasePath();
		oldPlugIn = WebConfigCatalog.getCatalog().getPlugIn();
		File root = tmp.getRoot();
		write(new File(root, TASK), "<beanTask registerAs=\"showReport\" class=\"com.ralrerix.web.app.tasks.WebComponentTask\">"
				+ "<basicInfo desc=\"Shows a report\"/>"
				+ "<bean name=\"rb\" type=\"ReportBean\"><style name=\"ReportGridStyle\" source=\"const\"/></bean>"
				+ "<event id=\"2048\"><argument name=\"reportID\" value=\"reportID\" source=\"parameter\"/></event>"
				+ "</beanTask>");
		write(new File(root, MENU), "<shortcut-list-set name=\"gridContextMenu\">"
				+ "<shortcut-list name=\"main\"><shortcut name=\"sort\" desc=\"Sort\"/><shortcut name=\"pivot\" desc=\"Pivot\"/></shortcut-list>"
				+ "</shortcut-list-set>");
		// The base path is set only after the files are written, and every load in the tests reads
		// relative to it.
		FileLoader.getInstance().setBasePath(root.getAbsolutePath());
		ci = Customizations.getInstance().newCustomization("TestPlugIn");
		WebConfigCatalog.getCatalog().setPlugIn(new CustomizationPlugin(ci));
	}

	@After
	public void restore()
	{
		WebConfigCatalog.getCatalog().setPlugIn(oldPlugIn);
		// When no base path was recorded, the temporary one stays set.
		if (oldBase != null)
		{
			FileLoader.getInstance().setBasePath(oldBase);
		}
	}

	@Test
	public void beanTaskChangesAndDeletionGoToTheCustomization() throws Exception
	{
		BeanTaskConfig btc = new BeanTaskConfig();
		btc.load(TASK);
		// The tree object is named showReport, the registerAs value of the file.
		assertEquals("showReport", new TaskSettingsTreeObject(btc, 1).getName());

		btc.getBeanInfo().getStyleInfo().setName("ReportGraphStyle");
		// This removes the task's only event, id 2048, so the reread task has zero events.
		btc.delete("2048");
		WebConfigCatalog.getCatalog().saveBeanTask(btc, "showReport");

		// The base file is untouched; the customization copy holds the change.
		assertTrue(Files.readString(new File(tmp.getRoot(), TASK).toPath()).contains("ReportGridStyle"));
		assertTrue(ci.isFileCustomized(TASK));
		// The helper applies the customization, so the reread task shows the saved style even
		// though the base file still holds the old one.
		BeanTaskConfig reread = load(TASK);
		assertEquals("ReportGraphStyle", reread.getBeanInfo().getStyleInfo().getName());
		assertEquals(0, reread.getEventInfoArray().length);
		assertFalse(reread.isDeleted());

		// Deleting the task under a customization marks it deleted there, the base file stays.
		reread.setDeleted(true);
		WebConfigCatalog.getCatalog().saveBeanTask(reread, "showReport");
		// A deletion under a customization leaves the base file in place.
		assertTrue(new File(tmp.getRoot(), TASK).isFile());
		assertTrue(load(TASK).isDeleted());
	}

	@Test
	public void contextMenuChangesGoToTheCustomization() throws Exception
	{
		ShortcutListSet set = new ShortcutListSet();
		set.load(MENU);
		// The set's first child is the main list, which holds sort and pivot.
		TreeObject list = new ShortcutListSetTreeObject(set, null, 1).getChildren()[0];
		assertEquals(2, list.getChildren().length);

		ShortcutList main = set.getShortcutList("main");
		main.getShortcut("sort").setDescriptor("Sort rows");
		main.delete("pivot");
		Shortcut drill = new Shortcut();
		drill.setName("drill");
		WebConfigCatalog.getCatalog().addShortcutRelatedNode(main, drill);
		// This set is saved straight into the customization, not through the catalog.
		set.save(ci);

		ShortcutListSet reread = new ShortcutListSet();
		reread.load(MENU);
		// Before the customization is applied, the base file's two shortcuts show.
		assertEquals(2, new ShortcutListSetTreeObject(reread, null, 1).getChildren()[0].getChildren().length);
		reread.applyCustomization(ci);
		ShortcutList rereadMain = reread.getShortcutList("main");
		assertEquals("Sort rows", rereadMain.getShortcut("sort").getDescriptor());
		assertNull(rereadMain.getShortcut("pivot"));
		assertTrue(WebConfigCatalog.getCatalog().isShortcutRelatedNodeExisting(rereadMain, "drill"));
		TreeObject[] shortcuts = new ShortcutListSetTreeObject(reread, null, 1).getChildren()[0].getChildren();
		// A shortcut's tree name is its name followed by its description and a space in
		// parentheses.
		assertEquals("sort (Sort rows )", shortcuts[0].getName());
	}

	private static BeanTaskConfig load(String path) throws Exception
	{
		BeanTaskConfig btc = new BeanTaskConfig();
		btc.load(path);
		// The plug-in's customization info lays the saved changes over the base file.
		btc.applyCustomization(WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());
		return btc;
	}

	private static void write(File file, String text) throws Exception
	{
		// This creates the WEB-INF folders under the temporary root.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
}
