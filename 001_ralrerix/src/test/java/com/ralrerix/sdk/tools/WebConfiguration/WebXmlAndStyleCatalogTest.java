/*
 * Both tests go through open, which writes ralrerix.xml and styleCatalog.xml only if they are not
 * there yet. It then resets the catalog, sets a customization named CUSTOMIZATION, reads
 * ralrerix.xml, and builds the style catalog by hand into the catalog's private sc field. Each
 * test opens the application, changes it through the catalog, opens it again and checks the new
 * state. It also reads the base files to show that they kept the old text.
 */
package com.ralrerix.sdk.tools.WebConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.SimpleModel;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.TypeFP;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CustomizationPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleCatalogImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WEB-INF/ralrerix.xml and the style catalog of a small web application are loaded by the
 * catalog, changed, saved into the customization and read back.
 */
public class WebXmlAndStyleCatalogTest
{
	private static final String CUSTOMIZATION = "TestStyles";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void styleIsChangedAndSavedIntoTheCustomization() throws Exception
	{
		File root = tmp.getRoot();
		WebConfigCatalog sc = open(root);
		// Two styles use GridTransform, whose bean-type is ReportBean: ReportGridStyle and
		// OtherGridStyle. FolderStyle uses a FolderBean transform and is not counted.
		assertEquals(2, sc.getStyles("ReportBean").getCount());

		// the editor's model hides the NOT_USED parameter and marks the deprecated one
		SimpleModel model = new SimpleModel(new StyleTreeObject(sc.getStylesEditable().getStyle("ReportGridStyle"), sc.generateKey()));
		ArrayList<String> names = new ArrayList<String>();
		for (TypeFP fp : model.getContentAsArray())
		{
			names.add(fp.getName());
		}
		// Three parameters are defined; "unused" is left out, and "oldFlag" is listed with a
		// trailing "*".
		assertEquals(Arrays.asList("showTitle", "oldFlag*"), names);
		// The file has "true", but the model shows it as "TRUE".
		assertEquals("TRUE", model.getContentAsArray().get(0).getValue());
		// No save call follows this change. After reopening, it is expected to be there together
		// with the deletion below.
		model.getContentAsArray().get(0).getAP().setCatalogValue("FALSE");
		sc.deleteStyleFromCatalog(sc.getStylesEditable().getStyle("FolderStyle"));

		sc = open(root);
		assertFalse(sc.isStyle("FolderStyle"));
		assertEquals("FALSE", sc.getStylesEditable().getStyle("ReportGridStyle").getActualParams().getActualParameter("showTitle").getCatalogValue());
		// The base styleCatalog.xml still names FolderStyle, so the deletion was saved only into
		// the customization.
		assertTrue(read(root, "WEB-INF/xml/styleCatalog.xml").contains("FolderStyle"));
	}

	@Test
	public void controllerSettingIsSavedIntoTheCustomization() throws Exception
	{
		File root = tmp.getRoot();
		WebConfigCatalog sc = open(root);
		// Built from the mstrWeb controller's configFile value "pageConfig.xml", with
		// /WEB-INF/xml/ put in front.
		assertEquals("/WEB-INF/xml/pageConfig.xml", sc.getXMLReader().getPageConfig());
		// Built the same way from the TaskProcessorServlet controller's
		// aggregatingTaskFactoryConfig value.
		assertEquals("/WEB-INF/xml/tasks.xml", sc.getXMLReader().getAggregatingTaskFactory());

		sc.getXMLReader().getControllerInfoList().getControllerInfo("mstrWeb").getParameters().getParameterInfo("configFile").setValue("myPageConfig.xml");
		sc.saveRalreRixSettings();

		sc = open(root);
		// The reopened catalog uses the changed value with the same /WEB-INF/xml/ prefix.
		assertEquals("/WEB-INF/xml/myPageConfig.xml", sc.getXMLReader().getPageConfig());
		// The base ralrerix.xml still holds the old value, so the change went to the
		// customization.
		assertTrue(read(root, "WEB-INF/ralrerix.xml").contains("\"pageConfig.xml\""));
	}

	/**
	 * Writes the web application under root when it is not there, and opens it in the catalog with
	 * a customization as loadConfigFiles does for ralrerix.xml and the style catalog.
	 */
	private static WebConfigCatalog open(File root) throws Exception
	{
		// The files are written only on the first open. A second open must read what the first one
		// left, not a fresh copy.
		if (!new File(root, "WEB-INF/ralrerix.xml").exists())
		{
			write(root, "WEB-INF/ralrerix.xml", "<ralrerix><parameters>"
					+ "<parameter name=\"styleCatalogFile\" value=\"styleCatalog.xml\"/>"
					+ "<parameter name=\"webServletDeploymentName\" value=\"mstrWeb\"/>"
					+ "</parameters><controllers>"
					+ "<controller name=\"mstrWeb\"><parameters><parameter name=\"configFile\" value=\"pageConfig.xml\"/></parameters></controller>"
					+ "<controller name=\"TaskProcessorServlet\"><parameters><parameter name=\"aggregatingTaskFactoryConfig\" value=\"tasks.xml\"/></parameters></controller>"
					+ "</controllers></ralrerix>");
			write(root, "WEB-INF/xml/styleCatalog.xml", "<style-catalog>"
					+ "<beans><bean name=\"ReportBean\"/><bean name=\"FolderBean\"/></beans>"
					+ "<transforms>"
					+ "<transform name=\"GridTransform\" class=\"com.example.GridTransform\" bean-type=\"ReportBean\">"
					+ "<parameter name=\"showTitle\" type=\"BOOLEAN\" default-value=\"true\"/>"
					+ "<parameter name=\"oldFlag\" type=\"BOOLEAN\" annotation=\"DEPRECATED\"/>"
					+ "<parameter name=\"unused\" type=\"STRING\" annotation=\"NOT_USED\"/>"
					+ "</transform>"
					+ "<transform name=\"FolderTransform\" class=\"com.example.FolderTransform\" bean-type=\"FolderBean\"/>"
					+ "</transforms>"
					+ "<styles>"
					+ "<style name=\"ReportGridStyle\" transform=\"GridTransform\">"
					+ "<parameter name=\"showTitle\" value=\"true\"/><parameter name=\"oldFlag\" value=\"false\"/><parameter name=\"unused\" value=\"x\"/>"
					+ "</style>"
					+ "<style name=\"OtherGridStyle\" transform=\"GridTransform\"/>"
					+ "<style name=\"FolderStyle\" transform=\"FolderTransform\"/>"
					+ "</styles></style-catalog>");
		}
		FileLoader.getInstance().setBasePath(root.getAbsolutePath());
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		// resetBasics is private and is run by reflection, to clear what the singleton catalog
		// kept from an earlier open.
		Method reset = WebConfigCatalog.class.getDeclaredMethod("resetBasics");
		reset.setAccessible(true);
		reset.invoke(sc);
		sc.setPlugIn(new CustomizationPlugin(Customizations.getInstance().newCustomization(CUSTOMIZATION)));
		sc.getXMLReader().initFromXML("/WEB-INF/ralrerix.xml");
		// The style catalog is loaded from the path found in ralrerix.xml and has the
		// customization applied. It is then put into the private sc field, so the catalog's style
		// methods use it.
		StyleCatalog catalog = new StyleCatalogImpl();
		catalog.load(sc.getXMLReader().getStyleCatalog());
		catalog.applyCustomization(sc.getPlugIn().getCustomizationInfo());
		Field field = WebConfigCatalog.class.getDeclaredField("sc");
		field.setAccessible(true);
		field.set(sc, catalog);
		return sc;
	}

	private static String read(File root, String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File root, String path, String content) throws Exception
	{
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
