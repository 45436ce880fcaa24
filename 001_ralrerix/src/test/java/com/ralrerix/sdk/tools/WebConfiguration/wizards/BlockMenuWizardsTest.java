/*
 * Drives the block-menu wizards and the paste action of the Menus tree against a sample web
 * application opened afresh in a temporary folder for each test. It then checks the XML written to
 * the plug-in's block folder and, after reloading the view, the rebuilt tree. The key counter read
 * through Wizards.nextKey before a change gives the listElementKey values, prefixed with C, that
 * the new blocks must carry. Steps run in order because each later one looks up nodes an earlier
 * one created.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockMenuTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuWizard;

import java.io.File;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The block menus of the Menus node (FileMenu opens the sub-menu ExportMenu) changed through
 * their wizards; a new sub-menu block is saved next to the block library in the customization and
 * is found again when the application is loaded.
 */
public class BlockMenuWizardsTest
{
	/**
	 * Customized block files go under the plug-in copy, relative to the application root: menus in
	 * its menus subfolder, and new sub-menu blocks directly in it.
	 */
	private static final String CUSTOM = "plugins/DefaultPlugIn/WEB-INF/xml/blocks/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * After every test this clears what outlives it: open wizard dialogs, the node WebConfigUtils
	 * holds for pasting, and the sample application.
	 */
	@After
	public void close() throws Exception
	{
		Wizards.closeAll();
		WebConfigUtils.setCopiedTreeObject(null);
		SampleWebApplication.close();
	}

	@Test
	public void subMenuAndItemAreAddedAndAnItemIsEdited() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockMenuTreeObject file = (BlockMenuTreeObject) child(menus(), "FileMenu");
		// This is the counter before any change. The sub-menu block must get key C+key, and the
		// two additions advance the counter to key + 2; for example, 12 gives C12 and ends at 14.
		int key = Wizards.nextKey(root);

		BlockMenuAddElementWizard sub = new BlockMenuAddElementWizard(file, true, null);
		WizardDialog dialog = Wizards.open(sub);
		Text name = field(sub.getSubMenuPropertiesPage(), "menuNameText");
		name.setText("Share/Send");
		// A slash makes the name invalid, so the page message is the looked-up text followed by
		// the characters a menu name may not hold, and Next is refused.
		assertEquals(text("7271") + "\\/:*?\"<>|", sub.getSubMenuPropertiesPage().getMessage());
		assertFalse(Wizards.next(dialog));
		name.setText("Share");
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		// The Share node exists only after the sub-menu wizard has finished, so it is looked up
		// again under the Menus node.
		BlockMenuAddElementWizard item = new BlockMenuAddElementWizard((BlockMenuTreeObject) child(menus(), "Share"), false, null);
		dialog = Wizards.open(item);
		((Text) field(item.getMenuPropertiesPage(), "menuNameText")).setText("Email");
		((Text) field(item.getMenuPropertiesPage(), "cmdidText")).setText("email");
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		// Editing an existing item changes only its text property and takes no key from the
		// counter.
		BlockMenuItemElementEditWizard edit = new BlockMenuItemElementEditWizard((BlockMenuItemTreeObject) child(file, "open(Open)"));
		dialog = Wizards.open(edit);
		((Text) field(edit.getPropertiesPage(), "menuNameText")).setText("Open folder");
		assertTrue(Wizards.finish(dialog));

		String saved = read(root, CUSTOM + "menus/FileMenu.xml");
		assertTrue(saved, saved.contains("<property name=\"text\">Open folder</property>"));
		assertTrue(saved, saved.contains("<block listElementKey=\"C" + key + "\" name=\"SubMenuControlModel\">"));
		assertTrue(saved, saved.contains("<property name=\"menuModel\">Share</property>"));
		saved = read(root, CUSTOM + "Share.xml");
		assertTrue(saved, saved.contains("<block inherits=\"MenuModel\" name=\"Share\">"));
		assertTrue(saved, saved.contains("<property name=\"cmdid\">email</property>"));
		assertEquals(key + 2, Wizards.nextKey(root));

		// Reloading rebuilds the tree from the files on disk, so the item is found only if
		// Share.xml was saved where loading looks.
		SampleWebApplication.view().reloadView();
		assertEquals("email(Email)", child(menus(), "Share").getChildren()[0].getName());
	}

	@Test
	public void pageMenuWizardDeletesASubMenuItem() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockMenuWizard wizard = new BlockMenuWizard((PageTreeObject) child(MainView.getViewContentProvider().getPageObject(), "home(Home)"));
		// Button 1 picks ExportMenu. On the third page, clearing tree item 1 (Excel) must store a
		// delete entry whose key and listItem are both 10.
		WizardDialog dialog = Wizards.open(wizard);
		// FileMenu, ExportMenu
		((Button[]) field(wizard.getSelectionPage(), "button"))[1].setSelection(true);
		assertTrue(Wizards.next(dialog));
		// PDF, Excel
		((Tree) field(wizard.getPages()[2], "tree1")).getItem(1).setChecked(false);
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		assertTrue(read(root, CUSTOM + "menus/ExportMenu.xml")
				.contains("<block listAction=\"delete\" listElementKey=\"10\" listItem=\"10\" name=\"MenuControlModel\"/>"));
	}

	@Test
	public void itemPastedOntoAMenuGoesToItsEndWithoutTheCopiedPosition() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockMenuTreeObject file = (BlockMenuTreeObject) child(menus(), "FileMenu");
		// The paste at Open (key 7) adds an entry with key C+key after listItem 7. The second
		// paste, onto the menu node itself, gets C+(key+1) with no listAction or listItem, so
		// after reload the copy is ExportMenu's last child.
		int key = Wizards.nextKey(root);
		// New pasted next to Open (key 7) of FileMenu, then that copy pasted onto ExportMenu
		WebConfigUtils.setCopiedTreeObject(child(file, "new(New)"));
		SampleWebApplication.run(child(file, "open(Open)"), BlockMenuTreeObject.paste);
		// The copy made by the first paste is taken from the end of FileMenu's children.
		WebConfigUtils.setCopiedTreeObject(file.getChildren()[file.getChildren().length - 1]);
		SampleWebApplication.run(child(menus(), "ExportMenu"), BlockMenuTreeObject.paste);

		assertTrue(read(root, CUSTOM + "menus/FileMenu.xml").contains("<block listAction=\"add\" listElementKey=\"C" + key + "\" listItem=\"7\" name=\"MenuControlModel\">"));
		String saved = read(root, CUSTOM + "menus/ExportMenu.xml");
		assertTrue(saved, saved.contains("<block listElementKey=\"C" + (key + 1) + "\" name=\"MenuControlModel\">"));
		SampleWebApplication.view().reloadView();
		TreeObject[] items = child(menus(), "ExportMenu").getChildren();
		assertEquals("new(New)", items[items.length - 1].getName());
	}

	/**
	 * Returns the Menus node of the view's content provider, fetched on each call.
	 */
	private static TreeObject menus()
	{
		return MainView.getViewContentProvider().getMenusTreeObject();
	}
}
