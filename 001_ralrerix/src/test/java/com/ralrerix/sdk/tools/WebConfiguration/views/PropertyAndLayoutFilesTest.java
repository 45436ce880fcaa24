package com.ralrerix.sdk.tools.WebConfiguration.views;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.call;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesDescriptorModifyDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.WebPropertyFilesEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StructuredSelection;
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
 * A property file of the sample web application is edited in WebPropertyFilesEditor (a key the
 * file has is refused) and only the change is written to the plug-in copy and its language variants
 * (not to MessagesBundle.properties); the descriptor picker
 * lists the MessagesBundle entries. Client-side layouts are opened in the text editor (the
 * standard file copied into the plug-in folder first), duplicated into the plug-in folder (a name in
 * use or with a space is refused) and the plug-in copies deleted again.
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
		// MessagesBundle.properties is no variant of Messages.properties: no plug-in copy is written for it
		assertFalse(new File(root, "plugins/DefaultPlugIn/WEB-INF/classes/resources/MessagesBundle.properties").exists());
		assertFalse(read(root, "WEB-INF/classes/resources/Messages.properties").contains("home.logout"));

		PropertiesDescriptorModifyDialog dialog = new PropertiesDescriptorModifyDialog(WebConfigPlugin.getShell(), new FormToolkit(PlatformUI.getWorkbench().getDisplay()));
		// the answer never throws, so that the dialog is always closed; what it found is checked after
		final List<Object> rows = new ArrayList<Object>();
		answer(shell -> {
			try
			{
				Table t = SampleWebApplication.find(shell, Table.class, 0);
				for (int i = 0; i < t.getItemCount(); i++)
				{
					if (t.getItem(i).getText(0).equals("1002"))
					{
						t.setSelection(i);
						rows.add(t.getItem(i).getText(0));
					}
				}
			}
			catch (RuntimeException e)
			{
				rows.add(e);
			}
			if (!SampleWebApplication.press(shell, IDialogConstants.OK_ID))
			{
				shell.close();
			}
		});
		assertEquals(Window.OK, dialog.open());
		assertEquals(Arrays.asList("1002"), rows);
		assertEquals("1002", dialog.getResult());
	}

	@Test
	public void layoutIsOpenedDuplicatedAndDeleted() throws Exception
	{
		String folder = "WEB-INF/xml/layoutsCS/report/";
		String copies = "plugins/DefaultPlugIn/" + folder;
		LayoutFilesTreeObject graph = find(MainView.getViewContentProvider().getRootObject(), LayoutFilesTreeObject.class, "ReportGraph");
		TreeObject report = graph.getParent();
		int before = report.getChildren().length;

		// double-click: the standard file is copied into the plug-in (after a question) and opened
		assertFalse(offersDelete(graph));
		answerOk(null);
		MainView.getTreeViewer().setSelection(new StructuredSelection(graph));
		call(SampleWebApplication.view(), "handleDoubleClick", new DoubleClickEvent(MainView.getTreeViewer(), MainView.getTreeViewer().getSelection()));
		assertEquals(read(root, folder + "ReportGraph.xml"), read(root, copies + "ReportGraph.xml"));
		assertEquals("ReportGraph.xml", activeEditor().getEditorInput().getName());
		assertEquals("@DefaultPlugIn:/" + folder + "ReportGraph.xml", graph.getLayoutPath());
		assertTrue(offersDelete(graph));

		// duplicate: a name in use and a name with a space are refused (OK stays disabled); the
		// answer never leaves the dialog open
		final List<Boolean> okEnabled = new ArrayList<Boolean>();
		answer(shell -> {
			for (String name : new String[] { "ReportGraph", "Report Grid2", "ReportGrid2" })
			{
				if (!shell.isDisposed())
				{
					SampleWebApplication.type(shell, name);
					okEnabled.add(SampleWebApplication.press(shell, Window.OK));
				}
			}
			if (!shell.isDisposed())
			{
				shell.close();
			}
		});
		run(report.getChild("ReportGrid"), (Action) field(graph, "duplicate"));
		assertEquals(Arrays.asList(false, false, true), okEnabled);
		assertEquals(read(root, folder + "ReportGrid.xml"), read(root, copies + "ReportGrid2.xml"));
		assertEquals("ReportGrid2.xml", activeEditor().getEditorInput().getName());
		LayoutFilesTreeObject copy = (LayoutFilesTreeObject) report.getChild("ReportGrid2");
		assertEquals(before + 1, report.getChildren().length);

		// delete: the copy without a standard file leaves the tree, the copy of a standard file
		// falls back to it
		answerOk(null);
		run(copy, (Action) field(graph, "delete"));
		assertFalse(new File(root, copies + "ReportGrid2.xml").exists());
		assertEquals(before, report.getChildren().length);
		answerOk(null);
		run(graph, (Action) field(graph, "delete"));
		assertFalse(new File(root, copies + "ReportGraph.xml").exists());
		assertEquals("/" + folder + "ReportGraph.xml", graph.getLayoutPath());
		assertTrue(new File(root, folder + "ReportGraph.xml").exists());
	}

	/**
	 * Whether the node's menu offers the delete action.
	 */
	private static boolean offersDelete(LayoutFilesTreeObject node) throws Exception
	{
		MenuManager menu = new MenuManager();
		node.fillContextMenu(menu);
		for (IContributionItem item : menu.getItems())
		{
			if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() == field(node, "delete"))
			{
				return true;
			}
		}
		return false;
	}

	private static IEditorPart activeEditor()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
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
