package com.ralrerix.sdk.tools.WebConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarTreeObject;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.Property;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The block library is loaded by the catalog with its inheritance, a toolbar item and a new
 * toolbar block are saved into the customization, and both are found after a reload.
 */
public class BlockLibraryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void blockLibraryIsLoadedChangedAndSavedIntoTheCustomization() throws Exception
	{
		File root = tmp.getRoot();
		WebConfigCatalog sc = MiniWebApplication.open(root);
		// Orphan cannot be built (its first base is missing) and is found through its inherits text
		assertEquals(Arrays.asList("MainToolbar", "Orphan"), sc.getToolBarBlocks());
		// B1 inherited, C1 own; B2 is deleted by C2
		assertEquals(2, new BlockToolbarTreeObject("MainToolbar", sc.generateKey()).getChildren().length);

		BlockConfig main = sc.getBlockConfig("MainToolbar");
		BlockConfig item = new BlockConfig("ToolbarButton");
		item.setCustomized(true);
		item.setListElementKey(sc.getNextListElementKey());
		Property tooltip = new Property("tooltip");
		tooltip.setPropertyValue("Mail");
		item.addProperty(tooltip);
		main.getAssignment(null).getProperty("items").getBlockListConfig().put(item);
		sc.saveBlockConfig(main);

		BlockConfig bar = new BlockConfig();
		bar.setCustomized(true);
		bar.setName("MyBar");
		bar.setInherits("ToolbarModel");
		bar.setInitPath("/plugins/" + MiniWebApplication.CUSTOMIZATION + "/WEB-INF/xml/blocks/MyBar.xml");
		sc.saveBlockConfig(bar);

		MiniWebApplication.loadBlockFiles(sc);
		assertEquals(Arrays.asList("MainToolbar", "MyBar", "Orphan"), sc.getToolBarBlocks());
		assertEquals(3, new BlockToolbarTreeObject("MainToolbar", sc.generateKey()).getChildren().length);
		assertEquals("Mail", sc.getBlockConfig("MainToolbar").getAssignment(null).getProperty("items")
				.getBlockListConfig().getBlock("C10").getProperty("tooltip").getNodeValue());
		assertFalse(MiniWebApplication.read(root, "WEB-INF/xml/blocks/MainToolbar.xml").contains("Mail"));
	}

	// the toolbar and menu block lists skip a missing parent, also in parents split by ";"
	@Test
	public void blockListsSkipMissingParentsOfEitherSeparator() throws Exception
	{
		File root = tmp.getRoot();
		WebConfigCatalog sc = MiniWebApplication.open(root);
		File blocks = new File(root, "WEB-INF/xml/blocks");
		Files.write(new File(blocks, "Lost.xml").toPath(),
				"<block name=\"Lost\" inherits=\"MissingModel\"/>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(blocks, "Semi.xml").toPath(),
				"<block name=\"Semi\" inherits=\"MissingModel;MainToolbar\"/>".getBytes(StandardCharsets.UTF_8));
		MiniWebApplication.loadBlockFiles(sc);

		assertEquals(Arrays.asList("MainToolbar", "Orphan", "Semi"), sc.getToolBarBlocks());
		assertEquals(Arrays.asList(), sc.getMenuBlocks());
	}
}
