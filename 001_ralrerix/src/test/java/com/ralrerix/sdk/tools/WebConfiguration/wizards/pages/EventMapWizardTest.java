/*
 * Drives the Event Map and JavaScript wizards from tab 4 of the report page's editor, then saves
 * and checks pageConfig.xml. Each map is entered through a fresh answer lambda that the button
 * click brings up. The third entry repeats a map already added and must stay on the selection
 * page. Results gathered inside the lambdas are kept in lists and asserted only after the editor
 * is saved.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.after;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.button;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.choose;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.click;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.edit;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.enter;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.message;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.page;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.pickType;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.tab;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.SimplePageEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * On the events and JavaScript tab of the page editor, the Event Map wizard maps events of a bean type to
 * events of a page bean (a map that exists already is refused) and the JavaScript wizard adds a script; Save
 * writes both.
 */
public class EventMapWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void eventMapsAndScriptsAreAddedToThePage() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder("webapp"));
		SimplePageEditor editor = (SimplePageEditor) edit(child(MainView.getViewContentProvider().getPageObject(), "report(Report)"));
		Composite tab = tab(editor, 4);
		// One entry per wizard run: true when Next left EventMapSelectionPage.
		final List<Boolean> added = new ArrayList<Boolean>();
		// Each array holds the bean type's event and the page bean's event. A third element marks
		// a run that repeats the second map and must be refused.
		for (final String[] map : new String[][] { { "2001", "4002" }, { "2002", "4001" }, { "2002", "4001", "exists" } })
		{
			answer(s -> {
				// The type chooser that "..." opens is answered with FolderBean, so this is set up
				// before the click.
				answer(pickType("FolderBean"));
				click(button(page(s), "..."));
				// In order, the combos hold the source event, the target bean (rb, saved as
				// frame.rb) and the mapped event.
				List<Combo> combos = all(page(s), Combo.class);
				choose(combos.get(0), map[0]);
				choose(combos.get(1), "rb");
				choose(combos.get(2), map[1]);
				if (map.length > 2)
				{
					// a map that exists already brings up a message and stays on the page
					answer(shell -> {
						// Presses button 0 on every visible message dialog, which closes the
						// duplicate-map message so Next can return.
						for (Shell message : shell.getDisplay().getShells())
						{
							if (message.isVisible() && message.getData() instanceof MessageDialog)
							{
								press(message, 0);
							}
						}
					});
				}
				press(s, IDialogConstants.NEXT_ID);
				added.add(!(((WizardDialog) s.getData()).getCurrentPage() instanceof EventMapSelectionPage));
				if (map.length > 2)
				{
					// Cancel drops the refused map, and return ends this run before the Next loop.
					press(s, IDialogConstants.CANCEL_ID);
					return;
				}
				// press returns false once Next is disabled, so the loop walks through the
				// remaining pages with their defaults before Finish.
				while (press(s, IDialogConstants.NEXT_ID))
				{
				}
				press(s, IDialogConstants.FINISH_ID);
			});
			// The answer for this run is set up just above, before the click opens the wizard.
			click(button(tab, "6401"));
		}
		final List<String> messages = new ArrayList<String>();
		final List<Object> filtered = new ArrayList<Object>();
		answer(s -> {
			// the filter of the features page takes its text as typed: "(" leaves none of the features
			ShoppingCartComposite cart = find(s, ShoppingCartComposite.class, 0);
			// An exception here is stored in filtered rather than thrown, so a missing field shows
			// up in the list assertion below. Expected is true (the table has rows), then 0 rows
			// after "(" is typed.
			try
			{
				Table features = field(cart, "producerTable");
				filtered.add(features.getItemCount() > 0);
				((Text) field(cart, "filterByTxt")).setText("(");
				filtered.add(features.getItemCount());
			}
			catch (Exception e)
			{
				filtered.add(e);
			}
			// The message shown after the script name is typed is recorded and must equal
			// text("7386").
			enter(after(page(s), "4285"), "reportPage");
			messages.add(message(s));
			enter(after(page(s), "7380"), "onload");
			enter(after(page(s), "7382"), "initReport()");
			while (press(s, IDialogConstants.NEXT_ID))
			{
			}
			press(s, IDialogConstants.FINISH_ID);
		});
		click(button(tab, "4286"));
		// No progress monitor is passed; the save must leave the editor clean.
		editor.doSave(null);

		// The third run, the repeated map, must not leave the selection page.
		assertEquals(Arrays.asList(true, true, false), added);
		assertEquals(Arrays.asList(text("7386")), messages);
		assertEquals(Arrays.asList(true, 0), filtered);
		assertFalse(editor.isDirty());
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("<event-map event-id=\"2001\" map-id=\"4002\" target=\"frame.rb\"/>"));
		assertTrue(saved, saved.contains("<event-map event-id=\"2002\" map-id=\"4001\" target=\"frame.rb\"/>"));
		assertTrue(saved, saved.contains("name=\"reportPage\">initReport()</javascript>"));
	}
}
