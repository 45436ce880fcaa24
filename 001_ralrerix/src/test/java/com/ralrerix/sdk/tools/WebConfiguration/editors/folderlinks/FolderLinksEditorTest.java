/*
 * Exercises SimpleFolderLinksEditor and the context actions of the folder links tree node on a
 * fresh sample application in each test. The two preference flags are set before open, so the tree
 * built on open sees them, and reset to their defaults afterwards. The tests reach controls by
 * field name or by text() label, fire SWT events by hand and drive dialogs through answer handlers
 * queued before each run or click. They then save and check the customization pageConfig.xml and
 * the tree rebuilt by reloadView.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.folderlinks;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answerOk;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.button;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.click;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.type;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.ContextTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.web.app.ContextInfo;
import com.ralrerix.web.app.FolderLink;
import com.ralrerix.web.app.ProjectInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A folder link context of the sample web application is edited in SimpleFolderLinksEditor,
 * a context is added (a description the list has is refused first) and one deleted from the tree,
 * and the customization copy is read back after a reload.
 */
public class FolderLinksEditorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		store.setValue("booleanPreference", true);
		store.setValue("FolderLink", true);
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		store.setToDefault("booleanPreference");
		store.setToDefault("FolderLink");
		SampleWebApplication.close();
	}

	@Test
	public void linksAndContextsAreEdited() throws Exception
	{
		ContextTreeObject browser = (ContextTreeObject) child(links(), "Object browser");
		SimpleFolderLinksEditor editor = (SimpleFolderLinksEditor) edit(browser);
		Object page = editor.getActivePageInstance();
		((Text) field(page, "descText")).setText("Mine");
		// the second link (system folder 20) is deleted
		Table linkTable = field(page, "folderLinksTable");
		// In SWT setSelection sends no Selection event, so the event is fired by hand for the
		// editor to act on the second row.
		linkTable.setSelection(1);
		linkTable.notifyListeners(SWT.Selection, new Event());
		// The delete button is found by its text() label among all buttons of the form body, and
		// only the first match is pressed.
		for (Button b : all(editor.getActivePageInstance().getManagedForm().getForm().getBody(), Button.class))
		{
			if (b.getText().equals(text("629")))
			{
				b.notifyListeners(SWT.Selection, new Event());
				break;
			}
		}
		editor.doSave(null);

		// the context menu offers a new context
		MenuManager menu = new MenuManager();
		browser.fillContextMenu(menu);
		List<Object> actions = new ArrayList<Object>();
		// Only ActionContributionItems carry actions, so separators and other items are skipped
		// before the list is compared with the static newCtx action.
		for (IContributionItem item : menu.getItems())
		{
			if (item instanceof ActionContributionItem)
			{
				actions.add(((ActionContributionItem) item).getAction());
			}
		}
		assertTrue(actions.contains(ContextTreeObject.newCtx));
		final List<Boolean> refused = new ArrayList<Boolean>();
		// The first try types the existing description "Save as" in a different case. A shell
		// still open after OK means the entry was refused, so the recorded true shows the check
		// ignores case. The second try, "Print", is accepted.
		answer(shell -> {
			type(shell, "save AS");
			press(shell, Window.OK);
			refused.add(!shell.isDisposed());
			type(shell, "Print");
			press(shell, Window.OK);
		});
		run(browser, ContextTreeObject.newCtx);
		// answerOk confirms the delete dialog. The context "Save as" is the one the save marks
		// deleted as id="2".
		answerOk(null);
		run(child(links(), "Save as"), ContextTreeObject.delete);

		assertEquals(Arrays.asList(true), refused);
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("<context deleted=\"true\" id=\"2\"/>"));
		view().reloadView();
		// The reloaded contexts are the one that was kept, then the one added above. "Save as" is
		// gone.
		assertEquals("[Object browser, Print]", Arrays.toString(links().getChildren()));
		ProjectInfo allProjects = (ProjectInfo) ((ContextTreeObject) child(links(), "Object browser")).getContextInfo().get("default");
		assertEquals("Mine", ((FolderLink) allProjects.get("7")).getDesc());
		// Only link 7 is left in the default project, because the other row was deleted before the
		// save.
		assertEquals(1, allProjects.size());
	}

	// a link added to a project without links is saved with its own fields; other projects' links stay
	@Test
	public void aLinkAddedToAProjectWithoutLinksLeavesTheOtherProjectsLinks() throws Exception
	{
		SimpleFolderLinksEditor editor = (SimpleFolderLinksEditor) edit(child(links(), "Object browser"));
		Table projectTable = field(editor.getActivePageInstance(), "elementTable");
		// As with the link table, the Selection event is fired by hand so that the editor sees row
		// 1 as selected.
		projectTable.setSelection(1);
		projectTable.notifyListeners(SWT.Selection, new Event());
		// the first add button is the links', the second the projects'
		List<Button> adds = new ArrayList<Button>();
		for (Button b : all(editor.getActivePageInstance().getManagedForm().getForm().getBody(), Button.class))
		{
			if (b.getText().equals(text("531")))
			{
				adds.add(b);
			}
		}
		// The project dialog gets P2 in its first text field and Sales in its second. P2 becomes
		// the key the last assert reads. The link dialog below presses the button labelled
		// text("6286") before it types the link id.
		answer(shell -> {
			find(shell, Text.class, 0).setText("P2");
			find(shell, Text.class, 1).setText("Sales");
			press(shell, Window.OK);
		});
		// The project is added before the link so that the link lands in P2, which the last assert
		// checks holds exactly one link.
		click(adds.get(1));
		answer(shell -> {
			click(button(shell, "6286"));
			type(shell, "F2");
			press(shell, Window.OK);
		});
		click(adds.get(0));
		editor.doSave(null);

		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("id=\"F2\""));
		view().reloadView();
		ContextInfo browser = ((ContextTreeObject) child(links(), "Object browser")).getContextInfo();
		// The existing project and its link keep their description and feature id, showing that
		// the save left the other project's links as they were.
		ProjectInfo tutorial = (ProjectInfo) browser.get("B19DEDCC11D4E0EFC000EB9495D0F44F");
		FolderLink reports = (FolderLink) tutorial.get("D3C7D461F69C4610AA6BAA5EF51F4125");
		assertEquals("Tutorial Reports", reports.getDesc());
		assertEquals("tutorial", reports.getFeatureId());
		assertEquals(1, ((ProjectInfo) browser.get("P2")).size());
	}

	/**
	 * Finds the folder links node under the root by its text() label.
	 */
	private static TreeObject links()
	{
		return child(MainView.getViewContentProvider().getRootObject(), text("4160"));
	}
}
