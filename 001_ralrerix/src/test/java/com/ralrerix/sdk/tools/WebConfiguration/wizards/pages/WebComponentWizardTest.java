/*
 * Drives wizards from tab 1 of the page editor and checks what Save writes to pageConfig.xml. The
 * first test adds two components through the Web Component wizard, each after a refused name. It
 * then runs the Template Shortcuts wizard twice, once to pick default shortcuts and once to add a
 * new shortcut. The second test edits an event id in a wizard table cell. Each wizard is driven by
 * an answer lambda set up before the click or move that opens it.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.after;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.button;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.choose;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.click;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.enter;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.message;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.move;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.page;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.tab;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.SimplePageEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * On the template tab of the page editor, the Web Component wizard adds GUI components (a taken name is
 * refused) and the Template Shortcuts wizard picks shortcuts of the default toolbar and adds a new one; Save
 * writes the template.
 */
public class WebComponentWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void componentsAndShortcutsAreAddedToTheTemplate() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		SimplePageEditor editor = (SimplePageEditor) edit(child(MainView.getViewContentProvider().getPageObject(), "report(Report)"));
		Composite tab = tab(editor, 1);
		final List<String> messages = new ArrayList<String>();
		// Each pass adds one component through a fresh wizard, so the refused-name message is
		// recorded twice.
		for (final String name : new String[] { "reportTitle", "reportFooter" })
		{
			answer(s -> {
				// reportMenu is typed first to record the refusal message, then replaced by the
				// component's own name.
				enter(after(page(s), "4315"), "reportMenu");
				messages.add(message(s));
				enter(after(page(s), "4315"), name);
				choose(find(page(s), Combo.class, 0), "rb");
				click(button(page(s), "7383"));
				press(s, IDialogConstants.NEXT_ID);
				move(find(page(s), Table.class, 0), button(page(s), ">>"), 0);
				press(s, IDialogConstants.NEXT_ID);
				// The style name typed here is saved as style-name, for example reportTitleStyle
				// for reportTitle.
				enter(after(page(s), "7470"), name + "Style");
				while (press(s, IDialogConstants.NEXT_ID))
				{
				}
				press(s, IDialogConstants.FINISH_ID);
			});
			// Opens the Web Component wizard that the lambda above answers.
			click(button(tab, "4996"));
		}
		answer(s -> {
			// Option "7436" takes shortcuts from the default toolbar; Home and Log out are ticked
			// on the next page.
			click(button(page(s), "7436"));
			press(s, IDialogConstants.NEXT_ID);
			click(button(page(s), "Home"));
			click(button(page(s), "Log out"));
			press(s, IDialogConstants.NEXT_ID);
			press(s, IDialogConstants.FINISH_ID);
		});
		click(button(tab, "6414"));
		answer(s -> {
			// Option "7437" creates a new shortcut. The message shown after the name print is
			// entered is recorded, and text("7488") is expected.
			click(button(page(s), "7437"));
			press(s, IDialogConstants.NEXT_ID);
			enter(after(page(s), "2211"), "print");
			messages.add(message(s));
			enter(after(page(s), "4215"), "Print");
			enter(after(page(s), "7427"), "javascript:print()");
			press(s, IDialogConstants.NEXT_ID);
			press(s, IDialogConstants.FINISH_ID);
		});
		click(button(tab, "6414"));
		editor.doSave(null);

		// Order of messages: two refusals from the component runs, then the new-shortcut message.
		assertEquals(Arrays.asList(text("7460"), text("7460"), text("7488")), messages);
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("name=\"reportTitle\" style-name=\"reportTitleStyle\""));
		assertTrue(saved, saved.contains("name=\"reportFooter\" style-name=\"reportFooterStyle\""));
		assertTrue(saved, saved.contains("href=\"mstrWeb?evt=3001\""));
		assertTrue(saved, saved.contains("name=\"print\""));
		// A shortcut that was not picked is not written to the template.
		assertFalse(saved, saved.contains("help/index.htm"));
	}

	@Test
	public void anEventIdEditedInPlaceIsSaved() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		SimplePageEditor editor = (SimplePageEditor) edit(child(MainView.getViewContentProvider().getPageObject(), "home(Home)"));
		Composite tab = tab(editor, 1);
		answer(s -> {
			press(s, IDialogConstants.NEXT_ID);
			press(s, IDialogConstants.NEXT_ID);
			// Setting the cell directly, with no cell editor, means the value must be taken from
			// the table item itself for it to reach the file.
			find(page(s), Table.class, 0).getItem(0).setText(0, "2048051");
			press(s, IDialogConstants.NEXT_ID);
			press(s, IDialogConstants.FINISH_ID);
		});
		// Moving row 1 of the tab's first table with button "1088" opens the wizard answered
		// above.
		move(find(tab, Table.class, 0), button(tab, "1088"), 1);
		editor.doSave(null);

		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		// (?s) lets .* cross line breaks; the event element with the edited id must come after the
		// searchBox element.
		assertTrue(saved, saved.matches("(?s).*name=\"searchBox\"[^>]*>\\s*<event [^>]*event-id=\"2048051\".*"));
	}
}
