/*
 * Checks the style editor on styles of a sample web application in three ways: a parameter value
 * typed into the parameters page, a transform change that drops parameters and needs a layout, and
 * a rename from the tree menu. Saves go to the customization's catalog under
 * plugins/DefaultPlugIn, while the application's own WEB-INF catalog keeps the old values, as the
 * first test checks. Dialogs are answered by handlers given to answer, which look among the
 * current display's visible shells for one whose data is a given dialog type; pressOk does this to
 * press OK.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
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

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A style of the sample web application is edited in the style editor (or renamed from its
 * menu) and saved into the customization's copy of the style catalog.
 */
public class SimpleStyleEditorTest
{
	/**
	 * Customization copy of the style catalog, relative to root; the application's own catalog is
	 * WEB-INF/xml/styleCatalog.xml.
	 */
	private static final String CUSTOM_CATALOG = "plugins/DefaultPlugIn/WEB-INF/xml/styleCatalog.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	/**
	 * Taken when JUnit creates the test instance, so an active workbench window must exist by
	 * then.
	 */
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@Before
	public void openSample() throws Exception
	{
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void parameterValueIsSavedIntoTheCustomization() throws Exception
	{
		SimpleStyleEditor editor = (SimpleStyleEditor) edit(child(MainView.getViewContentProvider().getStyleObject(), "ReportGridStyle"));
		// Switches to the parameters page by its id, second.
		editor.setActivePage("second");
		ScrolledPropertiesPage parameters = (ScrolledPropertiesPage) editor.getScrolledPropertiesPage();
		Table table = SampleWebApplication.find(parameters.getManagedForm().getForm().getBody(), Table.class, 0);
		// Selects the maxRows row and fires Selection by hand, because setting a selection in code
		// notifies no listeners; if there is no maxRows row, value below stays null.
		for (int i = 0; i < table.getItemCount(); i++)
		{
			if (table.getItem(i).getText().equals("maxRows"))
			{
				table.setSelection(i);
				table.notifyListeners(SWT.Selection, new Event());
			}
		}
		// The value field is the Text holding 100, the maxRows value in the application's catalog;
		// if several match, the last one wins.
		Text value = null;
		for (Text text : SampleWebApplication.all(parameters.getManagedForm().getForm().getBody(), Text.class))
		{
			if (text.getText().equals("100"))
			{
				value = text;
			}
		}

		// an integer parameter takes digits only: the error is shown and the letter dropped
		answer(any -> pressOk(ErrorDialog.class));
		// The handler presses OK on the error dialog shown for the letter, and the field then
		// keeps only 25.
		value.setText("25x");
		assertEquals("25", value.getText());
		value.setText("250");
		assertTrue(editor.isDirty());

		// false saves without asking for confirmation.
		page.saveEditor(editor, false);
		assertFalse(editor.isDirty());
		// The new value goes only to the customization: the application catalog still reads 100,
		// and the reloaded catalog value is 250.
		assertTrue(read(root, CUSTOM_CATALOG).contains("<parameter name=\"maxRows\" value=\"250\"/>"));
		assertTrue(read(root, "WEB-INF/xml/styleCatalog.xml").contains("<parameter name=\"maxRows\" value=\"100\"/>"));
		view().reloadView();
		assertEquals("250", WebConfigCatalog.getCatalog().getStylesEditable().getStyle("ReportGridStyle").getActualParams().getActualParameter("maxRows").getCatalogValue());
	}

	@Test
	public void newTransformDropsUndeclaredParametersAndALayoutTransformNeedsALayout() throws Exception
	{
		SimpleStyleEditor editor = (SimpleStyleEditor) edit(child(MainView.getViewContentProvider().getStyleObject(), "FolderIconStyle"));
		SimpleModel model = ((StyleFormEditorInput) editor.getEditorInput()).getModel();
		// Before the change, the style's first model entry is the viewMode parameter.
		assertEquals("viewMode", ((TypeFP) model.getContents()[0]).getName());

		// as the transform button does once a transform class is picked
		Text transform = field(editor.getBasicPropertiesPage(), "styleTransform");
		// Setting the transform text empties the model, dropping viewMode.
		transform.setText("GridTransform");
		assertEquals(0, model.getContents().length);

		// the grid transform renders through layouts, and the style has none yet
		answer(any -> pressOk(MessageDialog.class));
		page.saveEditor(editor, false);
		assertTrue(editor.isDirty());
		assertEquals("third", editor.getActivePageInstance().getId());

		Text layouts = field(editor.getLayoutsPage(), "layoutsText");
		layouts.setText("/WEB-INF/xml/layouts/GridLayout.xml");
		// With a layout set, the save goes through and writes the new transform, a deleted marker
		// for viewMode and the layout entry.
		page.saveEditor(editor, false);
		assertFalse(editor.isDirty());
		String saved = read(root, CUSTOM_CATALOG);
		assertTrue(saved, saved.contains("transform=\"GridTransform\""));
		assertTrue(saved, saved.contains("<parameter deleted=\"true\" name=\"viewMode\"/>"));
		assertTrue(saved, saved.contains("<layout layout-source=\"AppLayoutSourceFile\" locator=\"/WEB-INF/xml/layouts/GridLayout.xml\"/>"));
	}

	@Test
	public void styleIsRenamedOnlyToAFreeName() throws Exception
	{
		TreeObject styles = MainView.getViewContentProvider().getStyleObject();
		final List<String> errors = new ArrayList<String>();
		// For each of four names, the handler reads the dialog's second Text as the message. The
		// free name PrintGridStyle is typed last and must give none, and OK then renames the style
		// to it.
		answer(any -> {
			for (Shell shell : Display.getCurrent().getShells())
			{
				if (shell.isVisible() && shell.getData() instanceof MstrInputDialog)
				{
					for (String name : new String[] { "", "Report Print", "ReportGraphStyle", "PrintGridStyle" })
					{
						SampleWebApplication.find(shell, Text.class, 0).setText(name);
						// trim drops surrounding spaces, so a blank message counts as empty.
						errors.add(SampleWebApplication.find(shell, Text.class, 1).getText().trim());
					}
					press(shell, IDialogConstants.OK_ID);
				}
			}
		});
		SampleWebApplication.run(child(styles, "ReportGridPrintStyle"), StyleTreeObject.renameStyle);

		// The first three names yield the texts with keys 6852 to 6854.
		assertEquals(Arrays.asList(text("6852"), text("6853"), text("6854"), ""), errors);
		// After the rename, the new node has a SimpleStyleEditor in EditorHashMap.
		assertTrue(MainView.EditorHashMap.get(child(styles, "PrintGridStyle")) instanceof SimpleStyleEditor);
		assertFalse(Arrays.toString(styles.getChildren()).contains("ReportGridPrintStyle"));
		String saved = read(root, CUSTOM_CATALOG);
		// The old name is saved as a deleted style, and the new one carries the old description
		// and transform.
		assertTrue(saved, saved.contains("<style deleted=\"true\" name=\"ReportGridPrintStyle\"/>"));
		assertTrue(saved, saved.contains("<style desc=\"Report as a grid for printing\" name=\"PrintGridStyle\" transform=\"GridTransform\">"));
	}

	/**
	 * Presses OK (the first button of a message dialog) on the open dialog of this type.
	 */
	private static void pressOk(Class<?> type)
	{
		// Only visible shells whose data is an instance of type are pressed; if none matches
		// nothing happens, and each match is pressed.
		for (Shell shell : Display.getCurrent().getShells())
		{
			if (shell.isVisible() && type.isInstance(shell.getData()))
			{
				press(shell, IDialogConstants.OK_ID);
			}
		}
	}
}
