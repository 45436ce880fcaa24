/*
 * Runs the block-toolbar wizards, the paste action and deleteBlock on the Toolbars tree of a
 * freshly opened sample application. It then checks what lands in the plug-in's customized toolbar
 * files, its global.css and the reloaded tree, while the standard block files stay untouched. Keys
 * of new blocks come from the counter read by Wizards.nextKey and carry a C prefix. Items of the
 * standard files keep plain keys, which in HomeToolbar are 1 for save, 2 for print and 3 for
 * export. Message dialogs raised during a step are answered by handlers registered through
 * SampleWebApplication before that step runs.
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
import com.ralrerix.sdk.tools.WebConfiguration.utils.BlockInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CheckBoxComposite;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarItemTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.BlockToolbarTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The block toolbars of the Toolbars node (ReportToolbar inherits HomeToolbar) changed
 * through their wizards and menu actions; the changes go to the customized copies of the block
 * files and the key counter of ToolbarBlockMappings.xml.
 */
public class BlockToolbarWizardsTest
{
	/**
	 * Customized toolbar files sit in the plug-in copy, relative to the application root.
	 */
	private static final String CUSTOM = "plugins/DefaultPlugIn/WEB-INF/xml/blocks/toolbars/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Closes leftover wizards, empties the shared paste source and closes the application, so the
	 * next test starts without them.
	 */
	@After
	public void close() throws Exception
	{
		Wizards.closeAll();
		WebConfigUtils.setCopiedTreeObject(null);
		SampleWebApplication.close();
	}

	@Test
	public void itemIsAddedEditedAndPastedIntoTheCustomization() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockToolbarTreeObject home = (BlockToolbarTreeObject) child(toolbars(), "HomeToolbar");
		// This is the counter before the changes. The added item gets C+key and its copy pasted
		// onto ReportToolbar gets C+(key+1), so the counter ends at key + 2; the edit takes no
		// key.
		int key = Wizards.nextKey(root);

		BlockToolbarAddElementWizard add = new BlockToolbarAddElementWizard(home, null);
		WizardDialog dialog = Wizards.open(add);
		Text icon = field(add.getPropertiesPage(), "iconText");
		// A PNG icon is refused with a page message and Next stays blocked; a GIF of the same base
		// name is then accepted.
		icon.setText(Wizards.icon(tmp.getRoot(), "mail.png").getPath());
		assertEquals(text("7293"), add.getPropertiesPage().getMessage());
		assertFalse(Wizards.next(dialog));
		icon.setText(Wizards.icon(tmp.getRoot(), "mail.gif").getPath());
		((Text) field(add.getPropertiesPage(), "tooltipText")).setText("Mail");
		((Text) field(add.getPropertiesPage(), "cmdidText")).setText("mail");
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		// The item's name is tb_ plus the icon file's base name, with the tooltip in brackets, so
		// mail.gif with tooltip Mail gives tb_mail(Mail); the cmdid plays no part.
		BlockToolbarItemElementEditWizard edit = new BlockToolbarItemElementEditWizard((BlockToolbarItemTreeObject) child(home, "tb_mail(Mail)"));
		dialog = Wizards.open(edit);
		((Text) field(edit.getPropertiesPage(), "tooltipText")).setText("Mail all");
		assertTrue(Wizards.finish(dialog));

		// After the edit, the node's name carries the new tooltip, and that node becomes the paste
		// source.
		WebConfigUtils.setCopiedTreeObject(child(home, "tb_mail(Mail all)"));
		SampleWebApplication.run(child(toolbars(), "ReportToolbar"), BlockToolbarTreeObject.paste);

		String saved = read(root, CUSTOM + "HomeToolbar.xml");
		assertTrue(saved, saved.contains("<block listElementKey=\"C" + key + "\" name=\"ToolbarButtonModel\">"));
		assertTrue(saved, saved.contains("<property name=\"tooltip\">Mail all</property>"));
		saved = read(root, CUSTOM + "ReportToolbar.xml");
		assertTrue(saved, saved.contains("<block listElementKey=\"C" + (key + 1) + "\" name=\"ToolbarButtonModel\">"));
		assertTrue(saved, saved.contains("<property name=\"id\">tb_mail</property>"));
		assertFalse(read(root, "WEB-INF/xml/blocks/toolbars/HomeToolbar.xml").contains("Mail"));
		// The mapping file read here is the standard one under WEB-INF, not a plug-in copy, and it
		// must contain the value 20.
		assertTrue(read(root, "WEB-INF/xml/config/ToolbarBlockMappings.xml").contains("<ListElementKey value=\"20\"/>"));
		assertEquals(key + 2, Wizards.nextKey(root));
	}

	@Test
	public void iconRulesOfAddedAndEditedItemsNameTheIconFile() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockToolbarTreeObject home = (BlockToolbarTreeObject) child(toolbars(), "HomeToolbar");
		BlockToolbarAddElementWizard add = new BlockToolbarAddElementWizard(home, null);
		WizardDialog dialog = Wizards.open(add);
		((Text) field(add.getPropertiesPage(), "iconText")).setText(Wizards.icon(tmp.getRoot(), "blockTb1.gif").getPath());
		((Text) field(add.getPropertiesPage(), "tooltipText")).setText("Mail");
		((Text) field(add.getPropertiesPage(), "cmdidText")).setText("mail");
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));
		BlockToolbarItemElementEditWizard edit = new BlockToolbarItemElementEditWizard((BlockToolbarItemTreeObject) child(home, "tb_blockTb1(Mail)"));
		dialog = Wizards.open(edit);
		((Text) field(edit.getPropertiesPage(), "iconText")).setText(Wizards.icon(tmp.getRoot(), "blockTb2.gif").getPath());
		assertTrue(Wizards.finish(dialog));

		String css = read(root, "plugins/DefaultPlugIn/style/global.css");
		for (String name : new String[] { "blockTb1", "blockTb2" })
		{
			// This dot-all pattern requires global.css to hold a rule #tb_<name> whose body,
			// before its closing brace, contains url(images/<name>.gif), one rule for the added
			// icon and one for the edited icon.
			assertTrue(css, css.matches("(?s).*#tb_" + name + " \\{[^}]*url\\(images/" + name + ".gif\\).*"));
		}
	}

	@Test
	public void aFailedSaveOfAnEditedItemIsReported() throws Exception
	{
		SampleWebApplication.open(tmp.newFolder());
		BlockToolbarItemElementEditWizard edit = new BlockToolbarItemElementEditWizard((BlockToolbarItemTreeObject) child(child(toolbars(), "HomeToolbar"), "tb_print(Print)"));
		WizardDialog dialog = Wizards.open(edit);
		File icon = Wizards.icon(tmp.getRoot(), "gone.gif");
		((Text) field(edit.getPropertiesPage(), "iconText")).setText(icon.getPath());
		// the icon file is gone by the time Finish copies it
		icon.delete();
		// The handler records the title of every visible shell whose data is a MessageDialog and
		// closes it with button 0, so Finish returns instead of waiting on it; exactly one report,
		// titled like the wizard, is expected.
		List<String> errors = new ArrayList<String>();
		SampleWebApplication.answer(any -> {
			for (Shell shell : any.getDisplay().getShells())
			{
				if (shell.isVisible() && shell.getData() instanceof MessageDialog)
				{
					errors.add(shell.getText());
					SampleWebApplication.press(shell, 0);
				}
			}
		});
		// Finish's result is not asserted; only the reported error counts.
		Wizards.finish(dialog);
		assertEquals(Arrays.asList(edit.getWindowTitle()), errors);
	}

	@Test
	public void inheritedItemIsMarkedDeletedAndACustomItemIsDropped() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockToolbarTreeObject report = (BlockToolbarTreeObject) child(toolbars(), "ReportToolbar");
		// The pasted Print gets key C+nextKey, quoted as it appears in the attribute.
		String pasted = "\"C" + Wizards.nextKey(root) + "\"";
		WebConfigUtils.setCopiedTreeObject(child(child(toolbars(), "HomeToolbar"), "tb_print(Print)"));
		SampleWebApplication.run(report, BlockToolbarTreeObject.paste);
		assertTrue(read(root, CUSTOM + "ReportToolbar.xml").contains(pasted));

		// Export comes from HomeToolbar, the pasted Print is the customization's own
		for (String item : new String[] { "tb_export(Export)", "tb_print(Print)" })
		{
			// Each deletion first asks for confirmation, which is answered with OK, and
			// deleteBlock must then return true.
			SampleWebApplication.answerOk(null);
			BlockToolbarItemTreeObject node = (BlockToolbarItemTreeObject) child(report, item);
			assertTrue(node.deleteBlock(node));
		}

		// The inherited Export (key 3) stays in the file as a delete entry. The pasted Print
		// exists only in the customization, so its block is removed outright and its key vanishes.
		String saved = read(root, CUSTOM + "ReportToolbar.xml");
		assertTrue(saved, saved.contains("<block listAction=\"delete\" listElementKey=\"3\" listItem=\"3\" name=\"ToolbarButtonModel\"/>"));
		assertFalse(saved, saved.contains(pasted));
		// After reload, ReportToolbar shows only Refresh and Save; names sorts them, so the order
		// of children does not matter.
		SampleWebApplication.view().reloadView();
		assertEquals(Arrays.asList("tb_refresh(Refresh)", "tb_save(Save)"), names(child(toolbars(), "ReportToolbar")));
	}

	@Test
	public void reorderPutsTheMovedItemFirstAndChainsTheOthers() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockElementsReorderWizard reorder = new BlockElementsReorderWizard(child(toolbars(), "HomeToolbar"), false);
		WizardDialog dialog = Wizards.open(reorder);
		// save, print, export: export is moved to the top
		((Table) field(reorder.getPages()[0], "shortcutsTable")).setSelection(2);
		// Row 2 is export, and two Move Up events take it to the top; notifyListeners is needed
		// because setting a selection from code sends no Selection event. The saved chain is
		// prepend 3, then 1 after 3, then 2 after 1, which gives export, save, print.
		for (int i = 0; i < 2; i++)
		{
			((Button) field(reorder.getPages()[0], "moveUpButton")).notifyListeners(SWT.Selection, new Event());
		}
		assertTrue(Wizards.finish(dialog));

		String saved = read(root, CUSTOM + "HomeToolbar.xml");
		assertTrue(saved, saved.contains("<block listAction=\"prepend\" listElementKey=\"3\" name=\"ToolbarButtonModel\"/>"));
		assertTrue(saved, saved.contains("<block listAction=\"add\" listElementKey=\"1\" listItem=\"3\" name=\"ToolbarButtonModel\"/>"));
		assertTrue(saved, saved.contains("<block listAction=\"add\" listElementKey=\"2\" listItem=\"1\" name=\"ToolbarButtonModel\"/>"));
	}

	@Test
	public void pageToolbarWizardDeletesAnItemAndBlockNamesAreChecked() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockToolbarWizard wizard = new BlockToolbarWizard((PageTreeObject) child(MainView.getViewContentProvider().getPageObject(), "home(Home)"));
		// Button 0 on the selection page picks HomeToolbar. On the next page checkbox 1 is print,
		// so clearing it must store a delete entry with key 2 and listItem 2.
		WizardDialog dialog = Wizards.open(wizard);
		((Button[]) field(wizard.getSelectionPage(), "button"))[0].setSelection(true);
		assertTrue(Wizards.next(dialog));
		// save, print, export
		((CheckBoxComposite[]) field(wizard.getPages()[1], "checkBoxComposite"))[1].setSelection(false);
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));
		assertTrue(read(root, CUSTOM + "HomeToolbar.xml")
				.contains("<block listAction=\"delete\" listElementKey=\"2\" listItem=\"2\" name=\"ToolbarButtonModel\"/>"));

		// The validator refuses a toolbar name already in use and a name with an inner space, each
		// with its own message. It accepts a name whose spaces are only leading and trailing.
		BlockInputValidator validator = new BlockInputValidator();
		assertEquals(text("6833"), validator.isValid("ReportToolbar"));
		assertEquals(text("6832"), validator.isValid("Mail Toolbar"));
		assertEquals(null, validator.isValid(" MailToolbar "));
	}

	@Test
	public void pageToolbarWizardSavesNothingForAToolbarUncheckedAgain() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		BlockToolbarWizard wizard = new BlockToolbarWizard((PageTreeObject) child(MainView.getViewContentProvider().getPageObject(), "home(Home)"));
		WizardDialog dialog = Wizards.open(wizard);
		Button toolbar = ((Button[]) field(wizard.getSelectionPage(), "button"))[0];
		toolbar.setSelection(true);
		assertTrue(Wizards.next(dialog));
		((CheckBoxComposite[]) field(wizard.getPages()[1], "checkBoxComposite"))[1].setSelection(false);
		// Back returns to the selection page, where the toolbar is unchecked again. The cleared
		// item checkbox must then leave no HomeToolbar.xml behind.
		assertTrue(SampleWebApplication.press(dialog.getShell(), IDialogConstants.BACK_ID));
		toolbar.setSelection(false);
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));
		assertFalse(new File(root, CUSTOM + "HomeToolbar.xml").exists());
	}

	/**
	 * Returns the Toolbars node of the view's content provider, fetched on each call.
	 */
	private static TreeObject toolbars()
	{
		return MainView.getViewContentProvider().getToolBarsTreeObject();
	}

	/**
	 * Returns the names of the node's direct children in natural order, so comparisons ignore the
	 * order of the tree.
	 */
	private static List<String> names(TreeObject node)
	{
		List<String> names = new ArrayList<String>();
		for (TreeObject child : node.getChildren())
		{
			names.add(child.getName());
		}
		names.sort(null);
		return names;
	}
}
