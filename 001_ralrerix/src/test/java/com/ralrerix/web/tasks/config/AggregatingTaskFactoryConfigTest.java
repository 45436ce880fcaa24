/*
 * Checks the aggregating task factory file, tasks.xml, as loaded from a temporary web application
 * folder. One test saves a deleted task and a changed factory parameter into a customization and
 * applies it to a fresh load. The other shows that the file's DOCTYPE leads to validation only
 * once the named DTD file exists next to it. FileLoader's base path is pointed at the temporary
 * folder for each test and restored afterwards, so the relative PATH resolves inside it.
 */
package com.ralrerix.web.tasks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
 * The aggregating task factory file with its DTD check and a customization.
 */
public class AggregatingTaskFactoryConfigTest
{
	private static final String PATH = "/WEB-INF/xml/tasks.xml";
	/**
	 * The DTD is named relative to the file, so it is looked up beside tasks.xml, where the second
	 * test writes it.
	 */
	private static final String DOCTYPE = "<!DOCTYPE aggregatingTaskFactory SYSTEM \"aggregatingTaskFactory.dtd\">";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The web application the running plug-in works on, set back after each test. */
	private String previousBase;

	@Before
	public void rememberBase()
	{
		// FileLoader is a process-wide instance; its base path is saved so it can be put back
		// after the test.
		previousBase = FileLoader.getInstance().getBasePath();
	}

	@After
	public void tearDown()
	{
		FileLoader.getInstance().setBasePath(previousBase);
	}

	@Test
	public void customizationDeletesATaskAndChangesAFactoryParameter() throws Exception
	{
		write(PATH, DOCTYPE + "<aggregatingTaskFactory><tasks><task registerAs=\"a\" class=\"x.A\"/><task registerAs=\"b\" class=\"x.B\"/></tasks>"
				+ "<factories><factory name=\"f\" class=\"x.F\"><params><param name=\"dir\" value=\"d1\"/></params></factory></factories>"
				+ "</aggregatingTaskFactory>");
		FileLoader.getInstance().setBasePath(tmp.getRoot().getPath());
		// ci is where config.save(ci) below records the changes.
		CustomizationInfo ci = Customizations.getInstance().newCustomization("myPlugin");

		AggregatingTaskFactoryConfig config = load();
		config.getTasksList().deleteTask("a");
		// The factory is looked up by its class x.F, not by its name f.
		config.getTaskFactories().getTaskFactory("x.F").getParams().getParam("dir").setValue("d2");
		config.save(ci);

		AggregatingTaskFactoryConfig customized = load();
		// A fresh load shows the deletion of a and the value d2 only after the customization is
		// applied.
		customized.applyCustomization(ci);
		assertNull(customized.getTasksList().getTask("a"));
		assertEquals("x.B", customized.getTasksList().getTask("b").getTaskClass());
		assertEquals("d2", customized.getTaskFactories().getTaskFactory("x.F").getParams().getParam("dir").getValue());

		// The base save keeps the document type of the file.
		customized.cleanUpDeletedElements();
		customized.save();
		assertTrue(read(PATH).contains("aggregatingTaskFactory.dtd"));
		assertNull(load().getTasksList().getTask("a"));
	}

	@Test
	public void theDtdIsCheckedOnlyWhenItIsThere() throws Exception
	{
		// A task without its required class attribute.
		write(PATH, DOCTYPE + "<aggregatingTaskFactory><tasks><task registerAs=\"a\"/></tasks><factories/></aggregatingTaskFactory>");
		FileLoader.getInstance().setBasePath(tmp.getRoot().getPath());
		// Task a has no class attribute, yet it loads while no DTD file exists.
		assertEquals("a", load().getTasksList().getTask("a").getRegisterAs());

		// The DTD makes the class attribute of task #REQUIRED, so the same file must now be
		// rejected.
		write("/WEB-INF/xml/aggregatingTaskFactory.dtd", "<!ELEMENT aggregatingTaskFactory (tasks, factories)>"
				+ "<!ELEMENT tasks (task*)><!ATTLIST tasks privileges CDATA #IMPLIED>"
				+ "<!ELEMENT task EMPTY><!ATTLIST task registerAs CDATA #REQUIRED class CDATA #REQUIRED>"
				+ "<!ELEMENT factories (factory*)>");
		try
		{
			load();
			fail("an invalid file must not load when its DTD is there");
		}
		catch (ConfigException e)
		{
			// The error message names the missing attribute.
			assertTrue(e.getMessage().contains("class"));
		}
	}

	private AggregatingTaskFactoryConfig load() throws Exception
	{
		// A new config for each load, so no state from an earlier load carries into the checks.
		AggregatingTaskFactoryConfig config = new AggregatingTaskFactoryConfig();
		config.load(PATH);
		return config;
	}

	private void write(String rel, String text) throws Exception
	{
		File f = new File(tmp.getRoot(), rel);
		// Creates WEB-INF/xml if it does not exist yet.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	private String read(String rel) throws Exception
	{
		return Files.readString(new File(tmp.getRoot(), rel).toPath());
	}
}
