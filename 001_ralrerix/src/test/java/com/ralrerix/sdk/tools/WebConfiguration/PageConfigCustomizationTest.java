/*
 * Before each test, the shared FileLoader base path, the catalog's plug-in and its page manager
 * are remembered. A pageConfig.xml is then written under a temporary root, and a new customization
 * is made the catalog's plug-in. The test loads a PageManager itself and puts it into the
 * catalog's private pm field by reflection, because savePageConfig writes the manager held there.
 * After the test, all three are put back.
 */
package com.ralrerix.sdk.tools.WebConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.utils.CustomizationPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.SectionInfoList;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A page configuration is loaded into the catalog and the page tree objects, changed, saved into the
 * working customization and read back with that customization applied; then saved to the base file.
 */
public class PageConfigCustomizationTest
{
	/**
	 * Resolved by PageManager against the FileLoader base path, and by read against the temporary
	 * root; both point at the same file.
	 */
	private static final String PAGES = "/WEB-INF/xml/config/pageConfig.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String oldBase;
	private CustomizationPlugin oldPlugIn;
	private PageManager oldPm;
	private CustomizationInfo ci;

	@Before
	public void writeWebApplication() throws Exception
	{
		// The catalog and FileLoader are shared by all tests in the workbench, so their state is
		// saved here and set back afterwards.
		oldBase = FileLoader.getInstance().getBasePath();
		oldPlugIn = WebConfigCatalog.getCatalog().getPlugIn();
		oldPm = WebConfigCatalog.getCatalog().getPageManager();
		File file = new File(tmp.getRoot(), PAGES);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "<page-config>"
				+ "<default-page desc=\"Default\" login-required=\"true\"><templates><template status=\"0\" file-name=\"/jsp/main.jsp\">"
				+ "<sections><section name=\"header\" file-name=\"/jsp/header.jsp\"/><section name=\"content\" file-name=\"/jsp/content.jsp\"/></sections>"
				+ "<gui-components><gui-component name=\"menu\" subtype=\"menu\"><properties>"
				+ "<property name=\"dynamicMenuName\" value=\"fileMenu\" type=\"string\" source=\"const\"/></properties></gui-component></gui-components>"
				+ "</template></templates></default-page>"
				+ "<pages><page name=\"folder\" desc=\"Folder\"><beans><bean name=\"fb\" sys-bean=\"FolderBean\"/></beans></page>"
				+ "<page name=\"report\" desc=\"Report\" prototype=\"folder\"/><page name=\"old\" desc=\"Old\"/></pages>"
				+ "<dynamic-menus><shortcut-list-set name=\"fileMenu\"><shortcut-list name=\"main\"/></shortcut-list-set></dynamic-menus>"
				+ "</page-config>");
		FileLoader.getInstance().setBasePath(tmp.getRoot().getAbsolutePath());
		ci = Customizations.getInstance().newCustomization("TestPlugIn");
		WebConfigCatalog.getCatalog().setPlugIn(new CustomizationPlugin(ci));
	}

	@After
	public void restore() throws Exception
	{
		setPageManager(oldPm);
		WebConfigCatalog.getCatalog().setPlugIn(oldPlugIn);
		// The base path is set back only when one was set before.
		if (oldBase != null)
		{
			FileLoader.getInstance().setBasePath(oldBase);
		}
	}

	@Test
	public void pageChangesGoToTheCustomizationAndBack() throws Exception
	{
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		PageManager pm = load(false);
		setPageManager(pm);
		// "report" takes its bean from its prototype and its template from the default page
		PageTreeObject report = new PageTreeObject(pm.getPage("report"), 1);
		assertEquals("report(Report)", report.getName());
		// One bean, "fb", taken from the prototype page "folder".
		assertEquals(1, report.getWebBeansFolder().getChildren().length);
		// "fileMenu" comes from the dynamicMenuName property of the default page's menu component.
		assertEquals("fileMenu", sc.getMenuListSet(pm.getPage("report").getTemplateInfoList()).getName());

		pm.getPage("report").setDescription("Report page");
		pm.getPage("folder").getTemplateInfoList().getTemplateInfo(0).getSectionInfoList().getSectionInfo("header").setFileName("/jsp/Empty.jsp");
		pm.deletePage("old");
		PageInfo copy = new PageInfo();
		copy.setName("report2");
		copy.setPrototype(pm.getPage("report"));
		copy.setPrototypeAttribute("report");
		copy.setCustomized(true);
		pm.addPage("report2", copy);
		sc.savePageConfig();

		// The change went into the customization; the base file still lists the deleted page.
		assertTrue(ci.isFileCustomized(PAGES));
		assertTrue(read().contains("name=\"old\""));
		PageManager reread = load(true);
		assertNull(reread.getPage("old"));
		// Three pages remain: folder, report and report2, since "old" is deleted.
		assertEquals(3, reread.getPageList().size());
		// report2 has no description of its own, so "Report page" comes from its prototype
		// "report".
		assertEquals("Report page", reread.getPage("report2").getDescription());
		assertEquals("fb (Type=FolderBean)", new PageTreeObject(reread.getPage("report2"), 2).getWebBeansFolder().getChildren()[0].getName());
		SectionInfoList sections = reread.getPage("report").getTemplateInfoList().getTemplateInfo(0).getSectionInfoList();
		// Only the header section changed; content keeps /jsp/content.jsp, and the default page's
		// header stays /jsp/header.jsp.
		assertEquals("/jsp/Empty.jsp", sections.getSectionInfo("header").getFileName());
		assertEquals("/jsp/content.jsp", sections.getSectionInfo("content").getFileName());
		assertEquals("/jsp/header.jsp", reread.getDefaultPage().getTemplateInfoList().getTemplateInfo(0).getSection("header"));
		// The login requirement comes from the default page.
		assertTrue(reread.getPage("report").isLoginRequired());

		// without a customization the base file is written, deleted pages dropped
		sc.setPlugIn(new CustomizationPlugin(null));
		// The customized reread manager is the one written, so the base gets the merged result.
		setPageManager(reread);
		sc.savePageConfig();
		String base = read();
		assertFalse(base.contains("name=\"old\""));
		assertTrue(base.contains("/jsp/Empty.jsp"));
		// "report" and "report2" write no templates of their own: only the default page and "folder" do
		assertEquals(3, base.split("/jsp/content.jsp", -1).length);
		// Read without the customization, report2's description is now in the base file itself.
		assertEquals("Report page", load(false).getPage("report2").getDescription());
	}

	/**
	 * Builds a fresh manager from the file each time, so nothing is carried over in memory; the
	 * customization is applied only on request.
	 */
	private PageManager load(boolean customized) throws Exception
	{
		PageManager pm = new PageManager();
		pm.load(PAGES);
		if (customized)
		{
			pm.applyCustomization(ci);
		}
		return pm;
	}

	private String read() throws Exception
	{
		return Files.readString(new File(tmp.getRoot(), PAGES).toPath());
	}

	/**
	 * Replaces the catalog's private pm field by reflection.
	 */
	private static void setPageManager(PageManager pm) throws Exception
	{
		Field field = WebConfigCatalog.class.getDeclaredField("pm");
		field.setAccessible(true);
		field.set(WebConfigCatalog.getCatalog(), pm);
	}
}
