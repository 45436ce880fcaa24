/*
 * Checks the preferences model against a base file written into a temporary folder that the
 * FileLoader singleton is pointed at. One test saves a change to a customization and overlays it
 * on a fresh load. One soft-deletes, restores and purges elements. One applies two clashing
 * customizations and inspects the conflict log. Each load() builds a new PreferencesConfig from
 * disk, so what a test reads back is what the save wrote.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferenceConfig;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferencesConfig;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.SourcesConfig;
import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.InMemoryHandler;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.log.Logger;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preference files (prs/pr/srcs) loaded, changed and saved, to the base file and to a customization.
 */
public class PreferencesConfigTest
{
	/**
	 * Path of the base file under the base folder; a customization named n keeps its copy at
	 * /plugins/n followed by this same path.
	 */
	private static final String PATH = "/WEB-INF/xml/sys_defaults.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The web application the running plug-in works on, set back after each test. */
	private String previousBase;

	@Before
	public void setUp() throws Exception
	{
		// FileLoader is a shared singleton, so its base is remembered here and put back in
		// tearDown; otherwise later tests would read from a deleted temporary folder.
		previousBase = FileLoader.getInstance().getBasePath();
		// The base holds one sources list with source p1, preference a (v=1, scp=x) at index 0,
		// and preference b (v=2) with allowable values 51 and 52 at index 1. It also holds a
		// comment and an extra element the model has no type for.
		write(PATH, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<prs version=\"1\">\n<!-- defaults -->\n"
				+ "<srcs n=\"s\"><src scp=\"p1\" cache=\"1\"/></srcs>\n<pr n=\"a\" v=\"1\" scp=\"x\"/>\n"
				+ "<pr n=\"b\" v=\"2\"><allowableValues><allowableValue n=\"51\" v=\"on\"/><allowableValue n=\"52\" v=\"off\"/></allowableValues></pr>\n"
				+ "<extra keep=\"yes\"><x>t</x></extra>\n</prs>\n");
		FileLoader.getInstance().setBasePath(tmp.getRoot().getPath());
	}

	@After
	public void tearDown()
	{
		FileLoader.getInstance().setBasePath(previousBase);
	}

	@Test
	public void customizationHoldsOnlyTheChangesAndOverlaysThemOnTheBase() throws Exception
	{
		CustomizationInfo ci = Customizations.getInstance().newCustomization("myPlugin");
		PreferencesConfig prefs = load();
		prefs.getPreference(0).setValue("10");
		prefs.save(ci);

		String custom = read("/plugins/myPlugin" + PATH);
		assertTrue(custom.contains("v=\"10\""));
		// Unchanged elements and what the model does not know stay in the base file only.
		assertFalse(custom.contains("\"b\""));
		assertFalse(custom.contains("srcs"));
		assertFalse(custom.contains("extra"));
		// Saving to a customization leaves the base file as it was.
		assertTrue(read(PATH).contains("v=\"1\""));

		PreferencesConfig reloaded = load();
		reloaded.applyCustomization(ci);
		PreferenceConfig a = reloaded.getPreference(0);
		assertEquals("10", a.getValue());
		assertTrue(a.isCustomized());
		// original() gives the base version of the element, and deltas() only the attributes the
		// customization changed, so scp, which it left alone, is null there.
		assertEquals("1", ((PreferenceConfig) a.original()).getValue());
		assertEquals("10", a.deltas().getAttribute("v"));
		assertNull(a.deltas().getAttribute("scp"));
		assertFalse(reloaded.getPreference(1).isCustomized());
		assertEquals("2", reloaded.getPreference(1).getValue());
	}

	@Test
	public void deletionsReachTheCustomizationAndTheBaseSaveDropsThem() throws Exception
	{
		CustomizationInfo ci = Customizations.getInstance().newCustomization("myPlugin");
		PreferencesConfig prefs = load();
		SourcesConfig sources = (SourcesConfig) prefs.getSources().get(0);
		sources.delete("p1");
		prefs.save(ci);

		PreferencesConfig customized = load();
		customized.applyCustomization(ci);
		SourcesConfig customSources = (SourcesConfig) customized.getSources().get(0);
		assertTrue(customSources.getSourceConfig("p1").isDeleted());
		// On reload the customization marked p1 deleted; restore turns it active again.
		customSources.restore("p1");
		assertTrue(customSources.getSourceConfig("p1").isActive());

		// A base save writes the whole file: soft-deleted elements are purged, unknown content is kept.
		prefs.getPreference(1).getAllowableValuesConfig().delete("52");
		prefs.cleanUpDeletedElements();
		prefs.save();
		PreferencesConfig reloaded = load();
		assertEquals(0, ((SourcesConfig) reloaded.getSources().get(0)).size());
		assertEquals(1, reloaded.getPreference(1).getAllowableValuesConfig().size());
		assertEquals("1", reloaded.getVersion());
		String saved = read(PATH);
		assertTrue(saved.contains("<!-- defaults -->"));
		assertTrue(saved.contains("<extra keep=\"yes\">"));
		assertTrue(saved.contains("<x>t</x>"));
	}

	@Test
	public void twoCustomizationsSettingOneValueAreLoggedAsAConflict() throws Exception
	{
		// Both customizations change a (to 5 and to 6) but give b the same value 7.
		write("/plugins/p1" + PATH, "<prs><pr n=\"a\" v=\"5\"/><pr n=\"b\" v=\"7\"/></prs>");
		write("/plugins/p2" + PATH, "<prs><pr n=\"a\" v=\"6\"/><pr n=\"b\" v=\"7\"/></prs>");
		Logger logger = Customizations.getInstance().getConflictsLogger();
		InMemoryHandler handler = new InMemoryHandler();
		handler.setLevel(Level.WARNING);
		// The handler keeps WARNING and above; it is removed in finally because the conflicts
		// logger belongs to the shared Customizations singleton and would otherwise collect
		// records in later tests.
		logger.addHandler(handler);
		try
		{
			PreferencesConfig prefs = load();
			prefs.applyCustomizations();
			// The customizations apply in name order; the last one wins.
			assertEquals("6", prefs.getPreference(0).getValue());
			LogRecord[] records = handler.getRecords();
			// Exactly two records are expected: a SEVERE one whose first two parameters are the p1
			// and p2 customizations, then a WARNING one.
			assertEquals(2, records.length);
			assertSame(Level.SEVERE, records[0].getLevel());
			assertSame(Level.WARNING, records[1].getLevel());
			assertEquals("p1", ((CustomizationInfo) records[0].getParameters()[0]).getName());
			assertEquals("p2", ((CustomizationInfo) records[0].getParameters()[1]).getName());
		}
		finally
		{
			logger.removeHandler(handler);
		}
	}

	private PreferencesConfig load() throws Exception
	{
		PreferencesConfig prefs = new PreferencesConfig();
		prefs.load(PATH);
		return prefs;
	}

	private void write(String rel, String text) throws Exception
	{
		File f = new File(tmp.getRoot(), rel);
		// Creates the plugins folders a customization file needs.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	private String read(String rel) throws Exception
	{
		return Files.readString(new File(tmp.getRoot(), rel).toPath());
	}
}
