/*
 * Turns on three preference flags before opening a fresh sample application, so the tree built on
 * open sees them. It then edits a default value and the allowable values of a definition in
 * SimplePreferenceEditor and checks the results after reloadView. Allowable values are added by
 * invoking the page's addAllowableValuteToTable, which opens a wizard that an answer handler,
 * queued just before, fills in and finishes. The flags are reset to their defaults afterwards so
 * that later tests find the store unchanged.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.preference;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.AllowableValueConfig;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.AllowableValuesConfig;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PreferenceTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With the system defaults and definitions nodes on, a default value is changed and an
 * allowable value added to a definition through the allowable value wizard; the prs files are
 * read back.
 */
public class SimplePreferenceEditorTest
{
	/**
	 * The same array drives openSample and closeSample, so every flag set to true is also reset to
	 * its default.
	 */
	private static final String[] PREFERENCES = { "booleanPreference", "SysDefaults", "SysDefinitions" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		for (String p : PREFERENCES)
		{
			store.setValue(p, true);
		}
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		for (String p : PREFERENCES)
		{
			store.setToDefault(p);
		}
		SampleWebApplication.close();
	}

	@Test
	public void defaultsAndDefinitionsAreEdited() throws Exception
	{
		TreeObject settings = child(MainView.getViewContentProvider().getRootObject(), text("6957"));
		// Nodes under Settings are found first by text() keys and then by the preference name.
		SimplePreferenceEditor defaults = (SimplePreferenceEditor) edit(child(child(settings, text("6756")), "maxSearchResults"));
		((Text) field(defaults.getActivePageInstance(), "valueText")).setText("250");
		defaults.doSave(null);
		// isDirty being false after doSave shows that the default was saved before the definitions
		// editor opens.
		assertFalse(defaults.isDirty());

		// a new allowable value: Finish is refused until it has a description and a value
		SimplePreferenceEditor definitions = (SimplePreferenceEditor) edit(child(child(settings, text("6757")), "exportFormat"));
		final Object page = definitions.getActivePageInstance();
		final List<Boolean> finishEnabled = new ArrayList<Boolean>();
		answer(shell -> {
			try
			{
				// The dialog is taken from the shell's data, and its current page holds the two
				// text fields filled below.
				Object wizardPage = ((WizardDialog) shell.getData()).getCurrentPage();
				// Finish is pressed three times: with both fields empty, with only the
				// description, and with both. The recorded false, false, true shows that each
				// field is required.
				finishEnabled.add(press(shell, IDialogConstants.FINISH_ID));
				((Text) field(wizardPage, "descText")).setText("Web page");
				finishEnabled.add(press(shell, IDialogConstants.FINISH_ID));
				((Text) field(wizardPage, "valueText")).setText("html");
				finishEnabled.add(press(shell, IDialogConstants.FINISH_ID));
			}
			catch (Exception e)
			{
				// Checked exceptions from the reflective field lookup are rethrown unchecked so
				// that they fail the test.
				throw new IllegalStateException(e);
			}
		});
		call(page, "addAllowableValuteToTable");
		assertEquals(Arrays.asList(false, false, true), finishEnabled);
		// The added value marks the editor dirty before the save writes it.
		assertTrue(definitions.isDirty());
		definitions.doSave(null);

		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/xml/sysDefinitions.xml").contains("html"));
		view().reloadView();
		settings = child(MainView.getViewContentProvider().getRootObject(), text("6957"));
		assertEquals("250", ((PreferenceTreeObject) child(child(settings, text("6756")), "maxSearchResults")).getPreference().getValue());
		AllowableValuesConfig values = ((PreferenceTreeObject) child(child(settings, text("6757")), "exportFormat")).getPreference()
				.getAllowableValuesConfig();
		// Three existing values plus the added one give 4, and the new value is stored under the
		// name 51.
		assertEquals(4, values.size());
		AllowableValueConfig added = values.getAllowableValue("51");
		assertEquals("Web page", added.getDescription());
		assertEquals("html", added.getValue());
	}

	// two values added before one save get different names and are both kept
	@Test
	public void twoAddedAllowableValuesAreBothKept() throws Exception
	{
		TreeObject settings = child(MainView.getViewContentProvider().getRootObject(), text("6957"));
		SimplePreferenceEditor definitions = (SimplePreferenceEditor) edit(child(child(settings, text("6757")), "exportFormat"));
		final Object page = definitions.getActivePageInstance();
		// Each pass queues a handler for its description and value pair right before the add that
		// opens the wizard.
		for (final String[] value : new String[][] { { "Web page", "html" }, { "Plain text", "txt" } })
		{
			answer(shell -> {
				try
				{
					Object wizardPage = ((WizardDialog) shell.getData()).getCurrentPage();
					((Text) field(wizardPage, "descText")).setText(value[0]);
					((Text) field(wizardPage, "valueText")).setText(value[1]);
					press(shell, IDialogConstants.FINISH_ID);
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
			call(page, "addAllowableValuteToTable");
		}
		// Both values are written by a single doSave.
		definitions.doSave(null);

		view().reloadView();
		settings = child(MainView.getViewContentProvider().getRootObject(), text("6957"));
		AllowableValuesConfig values = ((PreferenceTreeObject) child(child(settings, text("6757")), "exportFormat")).getPreference()
				.getAllowableValuesConfig();
		// Three existing values plus two added give 5, and the added values get the consecutive
		// names 51 and 52 in the order they were added.
		assertEquals(5, values.size());
		assertEquals("Web page", values.getAllowableValue("51").getDescription());
		assertEquals("html", values.getAllowableValue("51").getValue());
		assertEquals("Plain text", values.getAllowableValue("52").getDescription());
		assertEquals("txt", values.getAllowableValue("52").getValue());
	}
}
