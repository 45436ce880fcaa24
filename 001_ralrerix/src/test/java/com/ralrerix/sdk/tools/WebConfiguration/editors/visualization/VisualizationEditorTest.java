/*
 * Runs the visualization editor and the visualization list wizard against a sample web application
 * opened in a temporary folder. Before open, two preferences are set to true; after each test they
 * are reset to their defaults and the sample is closed. The test edits the Charts list through the
 * page's own widgets and buttons, answering each dialog with a handler set up just before the
 * widget that opens it. It then saves, adds a list through the tree action, and reloads the view
 * so the checks read the customization's pageConfig.xml back through the catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.visualization;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.VisualizationSettingsTreeObject;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.config.Visualizations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A visualization list of the sample web application is edited in SimpleVisualizationEditor
 * (clearing every scope box is refused, a chart style is added, one removed), a list is added
 * with VisualizationListWizard (a view mode under 50 is refused first), and the customization copy
 * is read back after a reload.
 */
public class VisualizationEditorTest
{
	/**
	 * A fresh folder for each test, removed by JUnit afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The plug-in's shared preference store; the values changed here are reset in closeSample so
	 * other tests see defaults.
	 */
	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		// Set before open, so the sample is read with both preferences on.
		store.setValue("booleanPreference", true);
		store.setValue("VisualizationSetting", true);
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		store.setToDefault("booleanPreference");
		store.setToDefault("VisualizationSetting");
		SampleWebApplication.close();
	}

	@Test
	public void visualizationsAndListsAreEdited() throws Exception
	{
		// edit opens the editor of the Charts node, and its active page is the list page used
		// below.
		SimpleVisualizationEditor editor = (SimpleVisualizationEditor) edit(child(MainView.getViewContentProvider().getVisualizationsTreeObject(), "Charts"));
		VisualizationSettingsListProperties page = (VisualizationSettingsListProperties) editor.getActivePageInstance();
		Button report = field(page, "btnReportCheck");
		// Answers the message shown when the last scope box is cleared; the box ends up checked
		// again, so a list without any scope is refused.
		answerOk(null);
		report.setSelection(false);
		report.notifyListeners(SWT.Selection, new Event());
		assertTrue(report.getSelection());

		// Picks LineChartStyle in the first combo of the dialog that the button with label 4105
		// opens.
		answer(shell -> {
			find(shell, Combo.class, 0).setText("LineChartStyle");
			press(shell, Window.OK);
		});
		click(page, "4105");
		((Text) field(page, "visId")).setText("line");
		// Selecting row 0 and firing the event makes the page load that row; the button with label
		// 629 then removes it, and the saved file shows it was BarChartStyle.
		page.elementTable.setSelection(0);
		page.elementTable.notifyListeners(SWT.Selection, new Event());
		click(page, "629");
		editor.doSave(null);

		// View mode 49 is tried first and must leave Finish without effect; 60 is then accepted,
		// so the expected result is [false, true].
		final List<Boolean> finish = new ArrayList<Boolean>();
		answer(shell -> {
			find(shell, Text.class, 0).setText("Trends");
			find(shell, Text.class, 1).setText("49");
			finish.add(press(shell, IDialogConstants.FINISH_ID));
			find(shell, Text.class, 1).setText("60");
			finish.add(press(shell, IDialogConstants.FINISH_ID));
		});
		run(MainView.getViewContentProvider().getVisualizationsTreeObject(), VisualizationSettingsTreeObject.addVisualizationList);

		assertEquals(Arrays.asList(false, true), finish);
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		// A removed style is written as an entry marked deleted="true" rather than being dropped
		// from the file.
		assertTrue(saved, saved.contains("<visualization deleted=\"true\" style=\"BarChartStyle\"/>"));
		view().reloadView();
		Visualizations visualizations = WebConfigCatalog.getCatalog().getPageManager().getVisualizations();
		VisualizationList charts = visualizations.getVisualizationList("Charts");
		// One style was added and one removed, so the list still holds two.
		assertEquals(2, charts.size());
		assertEquals("line", charts.getVisualization("LineChartStyle").getId());
		// a document-only chart style starts with the document scope
		assertEquals(4, charts.getVisualization("LineChartStyle").getScope());
		assertEquals(60, visualizations.getVisualizationList("Trends").getViewMode());
	}

	/** Presses the page button with this label. */
	private static void click(VisualizationSettingsListProperties page, String number)
	{
		// Searches the whole form body and fires a selection on every button whose label equals
		// the text for the key; if no button matches, nothing happens and no error is raised.
		for (Button b : SampleWebApplication.all(page.getManagedForm().getForm().getBody(), Button.class))
		{
			if (b.getText().equals(SampleWebApplication.text(number)))
			{
				b.notifyListeners(SWT.Selection, new Event());
			}
		}
	}
}
