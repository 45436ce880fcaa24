/*
 * Checks the transform definitions editor of a sample web application end to end. The test opens
 * the editor through the style tree and adds a definition through its wizard, which first refuses
 * an alias the catalog already has. It then changes the class of FolderTransform and saves the
 * editor. The saved styleCatalog.xml and the reloaded catalog must show both changes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.transformdefinitions.SimpleTransformDefinitionsEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TransformDefinitionTreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transform definitions editor adds a definition through the wizard (an alias the catalog
 * has is refused), changes the class of another and saves them into the customization's style catalog.
 */
public class TransformDefinitionWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set before each test and read after saving to find the customization's files.
	 */
	private File root;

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
	public void definitionsAreAddedChangedAndSaved() throws Exception
	{
		// The editor opened by this action is found in MainView.EditorHashMap under the single
		// TransformDefinitionTreeObject.
		run(MainView.getViewContentProvider().getStyleObject(), StyleTreeObject.editTranformDefinition);
		SimpleTransformDefinitionsEditor editor = (SimpleTransformDefinitionsEditor) MainView.EditorHashMap.get(TransformDefinitionTreeObject.getTransformDefinitionTreeObject());
		// The active page is the object whose add and update handlers are invoked by name below.
		Object page = editor.getActivePageInstance();

		final List<String> messages = new ArrayList<String>();
		// The lambda is handed to answer before the call that brings up the wizard, so it drives
		// that dialog. Typing GridTransform as the alias records the refusal message, and a fresh
		// alias then lets Finish through.
		answer(shell -> {
			type(shell, 0, "com.example.transforms.MyGridTransform");
			type(shell, 1, "GridTransform");
			// A JFace window stores itself as its shell's data, which is how the lambda reaches
			// the dialog and its current page.
			messages.add(((TransformDefinitionPropertiesPage) ((org.eclipse.jface.wizard.WizardDialog) shell.getData()).getCurrentPage()).getMessage());
			type(shell, 1, "MyGridTransform");
			press(shell, IDialogConstants.FINISH_ID);
		});
		call(page, "addTransformDefinition");
		// Exactly one message means the taken alias was refused once, and the fresh one raised
		// none.
		assertEquals(Arrays.asList(text("7217")), messages);

		Table table = field(page, "transformDefTable");
		// Selects the row whose first column is FolderTransform. If no row matches, indexOf gives
		// -1 and nothing is selected.
		table.setSelection(Arrays.asList(table.getItems()).stream().map(i -> i.getText(0)).toList().indexOf("FolderTransform"));
		// Only Text field 0, the class, is changed, so the definition keeps its name.
		answer(shell -> {
			type(shell, 0, "com.example.transforms.BetterFolderTransform");
			press(shell, IDialogConstants.FINISH_ID);
		});
		call(page, "updateTransformDefinition");
		assertTrue(editor.isDirty());

		// The second argument false saves without asking the user to confirm.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false);
		assertFalse(editor.isDirty());
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/styleCatalog.xml");
		assertTrue(saved, saved.contains("<transform class=\"com.example.transforms.MyGridTransform\" name=\"MyGridTransform\"/>"));
		// The catalog checks run after reloadView, against what the view loads back.
		view().reloadView();
		assertEquals("com.example.transforms.BetterFolderTransform", WebConfigCatalog.getCatalog().getTransformDefnByName("FolderTransform").getImplClassName());
		assertEquals("com.example.transforms.MyGridTransform", WebConfigCatalog.getCatalog().getTransformDefnByName("MyGridTransform").getImplClassName());
		// Changing the class keeps FolderTransform's three formal parameters.
		assertEquals(3, WebConfigCatalog.getCatalog().getTransformDefnByName("FolderTransform").getFormalParams().getCount());
	}

	private static void type(Shell shell, int n, String text)
	{
		// n counts Text widgets on the wizard's current page in find's order; in this test, 0 is
		// the class and 1 is the alias.
		find((Composite) ((org.eclipse.jface.wizard.WizardDialog) shell.getData()).getCurrentPage().getControl(), Text.class, n).setText(text);
	}
}
