/*
 * Each test writes ToolbarBlockMappings.xml under a temporary root and points the shared
 * FileLoader at it. It then loads a fresh BlockFrameWorkConfig for every check, so each value is
 * read from disk. The base path in use before the test is remembered and set back after it.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.config.ConfigException;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The block framework file (ToolbarBlockMappings.xml) loaded, changed and saved.
 */
public class BlockFrameWorkConfigTest
{
	/** The path as the catalog builds it, with the platform's separator. */
	private static final String PATH = File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "config"
			+ File.separator + "ToolbarBlockMappings.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The web application the running plug-in works on, set back after each test. */
	private String previousBase;

	@Before
	public void rememberBase()
	{
		previousBase = FileLoader.getInstance().getBasePath();
	}

	@After
	public void tearDown()
	{
		FileLoader.getInstance().setBasePath(previousBase);
	}

	@Test
	public void keyCounterChangesGoToTheCustomizationThenToTheBase() throws Exception
	{
		// In the base file, ListElementKey is 7 and CustomListELementKey is 3 with prefix "cb".
		write(PATH, "<blockframework><ListElementKey value=\"7\"/><CustomListELementKey value=\"3\" prefix=\"cb\"/></blockframework>");
		FileLoader.getInstance().setBasePath(tmp.getRoot().getPath());
		CustomizationInfo ci = Customizations.getInstance().newCustomization("myPlugin");

		BlockFrameWorkConfig config = load();
		config.getCustomListELementKeyConfig().setValue(4);
		// Saving with a customization leaves the base file as it was: a plain load still reads 3.
		config.save(ci);
		assertEquals(3, load().getCustomListELementKeyConfig().getValue());

		BlockFrameWorkConfig customized = load();
		// Only with the customization applied is the new value 4 seen. The prefix and the other
		// key keep their base values.
		customized.applyCustomization(ci);
		assertEquals(4, customized.getCustomListELementKeyConfig().getValue());
		assertEquals("cb", customized.getCustomListELementKeyConfig().getPrefix());
		assertEquals(7, customized.getListElementKeyConfig().getValue());

		// save without a customization writes the base file, so a plain load now reads 4 and still
		// reads 7.
		config.save();
		assertEquals(4, load().getCustomListELementKeyConfig().getValue());
		assertEquals(7, load().getListElementKeyConfig().getValue());
	}

	@Test
	public void missingChildIsNullAndMissingFileFails() throws Exception
	{
		write(PATH, "<blockframework><CustomListELementKey value=\"1\"/></blockframework>");
		FileLoader.getInstance().setBasePath(tmp.getRoot().getPath());
		// A child element that is missing from the file loads as null, not as a default.
		assertNull(load().getListElementKeyConfig());

		// A base path to a folder that was never created leaves no file to load, and load must
		// throw ConfigException.
		FileLoader.getInstance().setBasePath(new File(tmp.getRoot(), "elsewhere").getPath());
		try
		{
			load();
			fail("a missing file must not load");
		}
		catch (ConfigException e)
		{
			// expected
		}
	}

	/**
	 * Returns a new config loaded from PATH, so nothing changed in memory carries over between
	 * checks.
	 */
	private BlockFrameWorkConfig load() throws Exception
	{
		BlockFrameWorkConfig config = new BlockFrameWorkConfig();
		config.load(PATH);
		return config;
	}

	private void write(String rel, String text) throws Exception
	{
		File f = new File(tmp.getRoot(), rel);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}
}
