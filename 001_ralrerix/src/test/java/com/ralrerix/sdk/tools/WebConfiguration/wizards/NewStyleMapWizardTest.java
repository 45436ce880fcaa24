/*
 * Enables two preferences before each test and opens a fresh sample; afterwards both are reset to
 * their defaults and the sample is closed. The first test runs New Style Map on ReportGridStyle.
 * It picks HomeToolbarStyle, records the page message, selects a labelled button and picks
 * FolderIconStyle as the default before Finish. It then checks that MainView.EditorHashMap has an
 * entry for the new map node and reads the saved style catalog. The second test fills the New
 * Style Mapper wizard's fields, found by their labels, and checks the generated class, its editor
 * title and the catalog's mapper entry.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleMapTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The New Style Map wizard maps a style without a map (a map without conditions needs a default
 * style), and the New Style Mapper wizard writes a style mapper class and registers it.
 */
public class NewStyleMapWizardTest
{
	/**
	 * Path under the application root of the customization's style catalog, read back by both
	 * tests.
	 */
	private static final String CUSTOM_CATALOG = "plugins/DefaultPlugIn/WEB-INF/xml/styleCatalog.xml";

	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		store.setValue("booleanPreference", true);
		store.setValue("StyleMaps", true);
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		// Resetting to defaults rather than to false leaves the preference store as other tests
		// expect it.
		store.setToDefault("booleanPreference");
		store.setToDefault("StyleMaps");
		SampleWebApplication.close();
	}

	@Test
	public void styleMapIsAdded() throws Exception
	{
		TreeObject maps = MainView.getViewContentProvider().getStyleMapsObject();
		final List<String> messages = new ArrayList<String>();
		answer(shell -> {
			// The JFace dialog is the shell's data, which gives access to its current page.
			WizardDialog dialog = (WizardDialog) shell.getData();
			Composite page = (Composite) dialog.getCurrentPage().getControl();
			find(page, ComboAutoComplete.class, 0).selectItem("HomeToolbarStyle");
			// Recorded right after HomeToolbarStyle is picked; the test expects text 7190 here.
			messages.add(((NewStyleMapWizardPage) dialog.getCurrentPage()).getMessage());
			for (Button b : all(page, Button.class))
			{
				if (b.getText().equals(text("6487")))
				{
					// Button.setSelection in SWT sends no selection event, so the event is posted
					// by hand after the state is set.
					b.setSelection(true);
					b.notifyListeners(SWT.Selection, new Event());
				}
			}
			// The second auto-complete combo supplies the default to-style, FolderIconStyle, as
			// the catalog check shows.
			find(page, ComboAutoComplete.class, 1).selectItem("FolderIconStyle");
			press(shell, IDialogConstants.FINISH_ID);
		});
		run(child(maps, "ReportGridStyle"), StyleMapTreeObject.newStyleMap);

		assertEquals(Arrays.asList(text("7190")), messages);
		assertTrue(MainView.EditorHashMap.get(child(maps, "HomeToolbarStyle")) != null);
		String saved = read(root, CUSTOM_CATALOG);
		assertTrue(saved, saved.contains("<style-map style=\"HomeToolbarStyle\">"));
		assertTrue(saved, saved.contains("<default to-style=\"FolderIconStyle\"/>"));
	}

	@Test
	public void styleMapperClassIsWrittenAndRegistered() throws Exception
	{
		final String project = WebConfigCatalog.getCatalog().getProject().getName();
		answer(shell -> {
			Composite page = (Composite) ((WizardDialog) shell.getData()).getCurrentPage().getControl();
			// Three fields are found by fixed label texts and the fourth by a resource key's text,
			// so label changes break these lookups.
			field(page, "Source folder:").setText(project + "/src");
			field(page, "Package:").setText("com.example.mappers");
			field(page, "Name:").setText("LocaleMapper");
			field(page, text("1154")).setText("Chooses a style by locale");
			press(shell, IDialogConstants.FINISH_ID);
		});
		run(child(MainView.getViewContentProvider().getStyleMapsObject(), "ReportGridStyle"), StyleMapTreeObject.newMapperDefn);
		// the class opens in its editor once the wizard's event is done
		while (Display.getCurrent().readAndDispatch())
		{
		}
		assertEquals("LocaleMapper.java", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle());

		String source = read(root, "src/com/example/mappers/LocaleMapper.java");
		assertTrue(source, source.contains("public class LocaleMapper implements StyleMapper {"));
		String saved = read(root, CUSTOM_CATALOG);
		// The mapper entry joins the package and class name, and takes its desc from the field
		// found by text 1154.
		assertTrue(saved, saved.contains("<mapper class=\"com.example.mappers.LocaleMapper\" desc=\"Chooses a style by locale\" name=\"LocaleMapper\"/>"));
	}

	/**
	 * The text field that follows the label with this text.
	 */
	private static Text field(Composite page, String label)
	{
		// For each label with this exact text, looks through that label's later siblings in the
		// same parent for the first Text. If a label has no Text after it, the search goes on with
		// the next matching label; with no match at all, it throws an AssertionError naming the
		// label.
		for (Label l : all(page, Label.class))
		{
			if (l.getText().equals(label))
			{
				Control[] siblings = l.getParent().getChildren();
				for (int i = Arrays.asList(siblings).indexOf(l) + 1; i < siblings.length; i++)
				{
					if (siblings[i] instanceof Text)
					{
						return (Text) siblings[i];
					}
				}
			}
		}
		throw new AssertionError("no field " + label);
	}
}
