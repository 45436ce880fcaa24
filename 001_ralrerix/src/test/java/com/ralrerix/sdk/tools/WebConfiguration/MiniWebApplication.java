package com.ralrerix.sdk.tools.WebConfiguration;

import com.ralrerix.sdk.tools.WebConfiguration.utils.CustomizationPlugin;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A web application folder with only the files the events catalog and the block library need,
 * opened in the catalog with a customization; the catalog's private loading steps are run by
 * reflection so that the rest of the configuration is not needed.
 */
class MiniWebApplication
{
	static final String CUSTOMIZATION = "TestPlugin";

	/**
	 * Writes the files under root and points the catalog at them.
	 */
	static WebConfigCatalog open(File root) throws Exception
	{
		write(root, "WEB-INF/ralrerix.xml", "<ralrerix><parameters>"
				+ "<parameter name=\"eventsFile\" value=\"config/events.xml\"/>"
				+ "<parameter name=\"blockLibrary\" value=\"blocks/blockLibrary.xml\"/>"
				+ "</parameters></ralrerix>");
		write(root, "WEB-INF/xml/config/events.xml", "<eventHandlers>"
				+ "<eventHandler type=\"3\"><events>"
				+ "<event id=\"2001\" n=\"openFolder\" target=\"folder\"><args><arg id=\"1\" n=\"folderID\" rg=\"1\"/></args></event>"
				+ "<event id=\"2002\" n=\"sortFolder\"/>"
				+ "</events></eventHandler></eventHandlers>");
		write(root, "WEB-INF/xml/config/ToolbarBlockMappings.xml",
				"<blockframework><CustomListELementKey prefix=\"C\" value=\"10\"/></blockframework>");
		write(root, "WEB-INF/xml/blocks/blockLibrary.xml", "<blockLibrary><include dir=\".\"/></blockLibrary>");
		write(root, "WEB-INF/xml/blocks/BaseBlock.xml", "<block name=\"BaseBlock\"><property name=\"id\"/></block>");
		write(root, "WEB-INF/xml/blocks/ToolbarModel.xml", "<block name=\"ToolbarModel\" inherits=\"BaseBlock\">"
				+ "<property name=\"items\"/><assignments><property name=\"items\"><list>"
				+ "<block name=\"ToolbarButton\" listElementKey=\"B1\"><property name=\"tooltip\">Save</property></block>"
				+ "<block name=\"ToolbarButton\" listElementKey=\"B2\"><property name=\"tooltip\">Print</property></block>"
				+ "</list></property></assignments></block>");
		write(root, "WEB-INF/xml/blocks/MainToolbar.xml", "<block name=\"MainToolbar\" inherits=\"ToolbarModel\">"
				+ "<assignments><property name=\"items\"><list>"
				+ "<block name=\"ToolbarButton\" listElementKey=\"C1\"><property name=\"tooltip\">Export</property></block>"
				+ "<block name=\"ToolbarButton\" listElementKey=\"C2\" listAction=\"delete\" listItem=\"B2\"/>"
				+ "</list></property></assignments></block>");
		// its first base is not in the library, so no block can be built from it
		write(root, "WEB-INF/xml/blocks/Orphan.xml", "<block name=\"Orphan\" inherits=\"MissingModel,ToolbarModel\"/>");

		FileLoader.getInstance().setBasePath(root.getAbsolutePath());
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		sc.setPlugIn(new CustomizationPlugin(Customizations.getInstance().newCustomization(CUSTOMIZATION)));
		sc.getXMLReader().initFromXML("/WEB-INF/ralrerix.xml");
		Field events = WebConfigCatalog.class.getDeclaredField("eventHandlerFactory");
		events.setAccessible(true);
		events.set(sc, null);
		loadBlockFiles(sc);
		return sc;
	}

	/**
	 * Runs the catalog's block loading again.
	 */
	static void loadBlockFiles(WebConfigCatalog sc) throws Exception
	{
		Method load = WebConfigCatalog.class.getDeclaredMethod("loadBlockFiles");
		load.setAccessible(true);
		load.invoke(sc);
	}

	static String read(File root, String path) throws Exception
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
