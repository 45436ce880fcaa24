/*
 * Checks adding a condition to a style map in the style map editor of a sample web application,
 * with the style maps node turned on by two preferences that are set before open and reset after
 * close. The wizard handler first picks a mapper, a target style and data that the map already
 * holds, and records the page message. It then changes the data and finishes. The button that
 * opens the wizard is found by its text key, and the saved customization catalog must hold both
 * the existing and the new condition.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ComboAutoComplete;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.CreateEditMapConditionPage;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With the style maps node on, a style map of the sample web application gets a condition
 * through the map-condition wizard (a mapper and data the map already has are refused) and is saved
 * into the customization's style catalog.
 */
public class SimpleStyleMapEditorTest
{
	/**
	 * Values set here outlast the test, so closeSample resets both.
	 */
	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		// Set before open, so the style maps node is there when the sample is loaded.
		store.setValue("booleanPreference", true);
		store.setValue("StyleMaps", true);
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		store.setToDefault("booleanPreference");
		store.setToDefault("StyleMaps");
		SampleWebApplication.close();
	}

	@Test
	public void conditionIsAddedAndSaved() throws Exception
	{
		SimpleStyleMapEditor editor = (SimpleStyleMapEditor) edit(child(MainView.getViewContentProvider().getStyleMapsObject(), "ReportGridStyle"));
		Composite body = ((StyleMapProperties) editor.getActivePageInstance()).getManagedForm().getForm().getBody();

		final List<String> messages = new ArrayList<String>();
		answer(shell -> {
			// The shell's data is the wizard dialog; the first two ComboAutoComplete fields take
			// the mapper and the target style.
			WizardDialog dialog = (WizardDialog) shell.getData();
			Composite page = (Composite) dialog.getCurrentPage().getControl();
			find(page, ComboAutoComplete.class, 0).selectItem("viewModeMapper");
			find(page, ComboAutoComplete.class, 1).selectItem("FolderListStyle");
			// graph with viewModeMapper is a condition the map already has, so the page message is
			// recorded before the data is changed to table and Finish is pressed.
			find(page, Text.class, 0).setText("graph");
			messages.add(((CreateEditMapConditionPage) dialog.getCurrentPage()).getMessage());
			find(page, Text.class, 0).setText("table");
			press(shell, IDialogConstants.FINISH_ID);
		});
		// Every button whose text is the key 4105 text gets a Selection event, which brings up the
		// wizard handled above.
		for (Button b : SampleWebApplication.all(body, Button.class))
		{
			if (b.getText().equals(text("4105")))
			{
				b.notifyListeners(SWT.Selection, new Event());
			}
		}
		// Exactly one message, the 7131 text, was recorded.
		assertEquals(Arrays.asList(text("7131")), messages);
		assertTrue(editor.isDirty());

		// Saves without a confirmation prompt.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
		assertFalse(editor.isDirty());
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/styleCatalog.xml");
		// Both the new table condition and the existing graph one must be in the customization
		// catalog.
		assertTrue(saved, saved.contains("<condition additional-data=\"table\" mapper=\"viewModeMapper\" to-style=\"FolderListStyle\"/>"));
		assertTrue(saved, saved.contains("<condition additional-data=\"graph\" mapper=\"viewModeMapper\" to-style=\"ReportGraphStyle\"/>"));
	}
}
