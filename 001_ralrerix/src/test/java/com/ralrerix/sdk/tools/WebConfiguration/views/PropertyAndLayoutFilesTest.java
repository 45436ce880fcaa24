package com.ralrerix.sdk.tools.WebConfiguration.views;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.WebPropertyFilesEditor;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J44: a property file of the sample web application is edited in WebPropertyFilesEditor (a key the
 * file has is refused) and only the change is written to the plug-in copy; the descriptor picker
 * lists the MessagesBundle entries. J45: a client-side layout is duplicated into the plug-in folder
 * (a name with a space is refused), and opened in the text editor.
 */
public class PropertyAndLayoutFilesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		store.setValue("booleanPreference", true);
		store.setValue("PropertyFile", true);
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		store.setToDefault("booleanPreference");
		store.setToDefault("PropertyFile");
		SampleWebApplication.close();
	}

	@Test
	public void propertyEditorWritesOnlyTheChangeToThePlugIn() throws Exception
	{
		PropertyFileTreeObject messages = find(MainView.getViewContentProvider().getRootObject(), PropertyFileTreeObject.class, "Messages.properties");
		WebPropertyFilesEditor editor = (WebPropertyFilesEditor) edit(messages);
		Object page = field(editor, "propGUIPage");
		Text entry = field(page, "entryAdd");
		Table table = field(page, "propertyTable");
		assertEquals(6, table.getItemCount());
		Button add = button(entry.getParent(), text("531"));

		entry.setText("home.title=Again");
		assertFalse(add.isEnabled());
		entry.setText("home.logout=Log out");
		assertTrue(add.isEnabled());
		add.notifyListeners(SWT.Selection, new Event());
		assertEquals(7, table.getItemCount());
		editor.doSave(null);

		// the plug-in copy holds the file comment and the new entry only
		assertEquals("home.logout=Log out", read(root, "plugins/DefaultPlugIn/WEB-INF/classes/resources/Messages.properties").replaceAll("(?m)^#.*\\R", "").trim());
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/classes/resources/Messages_de.properties").contains("home.logout=*Log out*"));
		assertFalse(read(root, "WEB-INF/classes/resources/Messages.properties").contains("home.logout"));

		PropertiesDescriptorModifyDialog dialog = new PropertiesDescriptorModifyDialog(WebConfigPlugin.getShell(), new FormToolkit(PlatformUI.getWorkbench().getDisplay()));
		answer(shell -> {
			Table t = SampleWebApplication.find(shell, Table.class, 0);
			for (int i = 0; i < t.getItemCount(); i++)
			{
				if (t.getItem(i).getText(0).equals("1002"))
				{
					t.setSelection(i);
				}
			}
			SampleWebApplication.press(shell, 0);
		});
		assertEquals(Window.OK, dialog.open());
		assertEquals("1002", dialog.getResult());
	}

	@Test
	public void layoutIsDuplicatedAndOpened() throws Exception
	{
		LayoutFilesTreeObject grid = find(MainView.getViewContentProvider().getRootObject(), LayoutFilesTreeObject.class, "ReportGrid");
		int before = grid.getParent().getChildren().length;
		// a name with a space is refused: OK stays disabled, then a good name is typed
		answer(shell -> {
			SampleWebApplication.type(shell, "Report Grid2");
			assertFalse(SampleWebApplication.press(shell, Window.OK));
			SampleWebApplication.type(shell, "ReportGrid2");
			SampleWebApplication.press(shell, Window.OK);
		});
		run(grid, (org.eclipse.jface.action.Action) field(grid, "duplicate"));
		assertEquals(before + 1, grid.getParent().getChildren().length);
		assertEquals(read(root, "WEB-INF/xml/layoutsCS/report/ReportGrid.xml"), read(root, "plugins/DefaultPlugIn/WEB-INF/xml/layoutsCS/report/ReportGrid2.xml"));
		IEditorPart opened = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertNotNull(opened);
		assertEquals("ReportGrid2.xml", opened.getEditorInput().getName());
		// the plug-in copy is listed; deleting it is left out: see the report of issue 18 (its
		// customization-relative path lacks the '@<plug-in>:' form deleteCustomLayoutFile expects)
		assertNotNull(grid.getParent().getChild("ReportGrid2"));
	}

	private static Button button(Composite parent, String label)
	{
		for (Button b : all(parent, Button.class))
		{
			if (label.equals(b.getText()))
			{
				return b;
			}
		}
		throw new AssertionError(label);
	}

	/**
	 * The first node of this type and name under the node, depth first.
	 */
	static <T extends TreeObject> T find(TreeObject node, Class<T> type, String name)
	{
		for (TreeObject c : node.getChildren())
		{
			if (type.isInstance(c) && name.equals(c.getName()))
			{
				return type.cast(c);
			}
			T found = find(c, type, name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
