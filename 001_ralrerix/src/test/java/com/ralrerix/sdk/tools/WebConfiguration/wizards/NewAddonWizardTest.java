/*
 * Drives two add-on wizards on a copy of the sample web application, then checks the files they
 * write. Before opening, the source folder gets an extra class, AuditAddOn. The first handler
 * fills the Create Add-on wizard and notes the message shown while the class name is AuditAddOn,
 * which already exists; it then finishes the wizard for NewsAddOn on the report page. The second
 * handler picks AuditAddOn in the New Add-on wizard on the home page and gives its two setters
 * constant values. The assertions read the generated class and the customization's pageConfig.xml.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.after;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.all;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.button;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.choose;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.click;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.enter;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.find;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.message;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.move;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.page;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.pickType;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.source;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Create Add-on wizard writes an add-on class (a class that exists already is refused) and registers it
 * on its page; the New Add-on wizard registers an existing add-on class with values for its setters.
 */
public class NewAddonWizardTest
{
	/**
	 * Each test gets a fresh webapp folder, which JUnit deletes after the test, so files written
	 * by one run are not seen by the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs after each test whether it passed or failed, so a failed assertion does not leave the
	 * sample open for the next test.
	 */
	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void addOnsAreCreatedAndRegistered() throws Exception
	{
		File root = tmp.newFolder("webapp");
		// Written before the sample is opened. AuditAddOn is then an existing class for the first
		// wizard to refuse, and its setLevel(int) and setTarget(String) are what the second wizard
		// lists as level and target.
		source(root, "src/com/example/addons/AuditAddOn.java", "package com.example.addons;\n"
				+ "public class AuditAddOn extends com.ralrerix.web.app.addons.AbstractAppAddOn {\n"
				+ "public String getAddOnDescription() { return \"Audit\"; }\n"
				+ "public void setLevel(int level) { }\npublic void setTarget(String target) { }\n}\n");
		SampleWebApplication.open(root);
		TreeObject pages = MainView.getViewContentProvider().getPageObject();
		final String project = WebConfigCatalog.getCatalog().getProject().getName();
		final List<String> messages = new ArrayList<String>();
		answer(s -> {
			// The page's text fields are taken in widget order: the first takes the source folder
			// inside the project, the second the package and the third the class name.
			List<Text> fields = all(page(s), Text.class);
			enter(fields.get(0), project + "/src");
			enter(fields.get(1), "com.example.addons");
			enter(fields.get(2), "AuditAddOn");
			// Recorded while the name is AuditAddOn, the class written above; the test requires a
			// non-null message here.
			messages.add(message(s));
			enter(fields.get(2), "NewsAddOn");
			// The text after this labelled control becomes the string the generated class returns,
			// which the check on NewsAddOn.java reads back.
			enter(after(page(s), "7319"), "Adds the news");
			click(button(page(s), "7314"));
			press(s, IDialogConstants.NEXT_ID);
			press(s, IDialogConstants.FINISH_ID);
		});
		run(child(pages, "report(Report)"), PageTreeObject.createAddon);
		answer(s -> {
			// Set up before the click below, whose button opens a type chooser; this inner answer
			// picks AuditAddOn in it.
			answer(pickType("AuditAddOn"));
			click(button(page(s), "767"));
			press(s, IDialogConstants.NEXT_ID);
			// Moves entries 0 and 1 of the page's first table across with the >> button; the next
			// page lists them as the properties to edit.
			move(find(page(s), Table.class, 0), button(page(s), ">>"), 0, 1);
			press(s, IDialogConstants.NEXT_ID);
			Table properties = find(page(s), Table.class, 0);
			// Rows are visited as 0, 1, 0: each row's value is typed after its selection event,
			// and the last step moves the selection off row 1 after its value is entered.
			for (int i : new int[] { 0, 1, 0 })
			{
				properties.setSelection(i);
				// Table.setSelection does not notify selection listeners in SWT, so the event is
				// sent by hand to make the page show the editor for that row.
				properties.notifyListeners(SWT.Selection, new Event());
				// Picks the value by the row's text: "2" for level and "audit.log" for the other
				// row, target; these match the int and string properties checked below.
				enter(after(page(s), "4104"), properties.getItem(i).getText().equals("level") ? "2" : "audit.log");
				choose(find(page(s), Combo.class, 0), "const");
			}
			press(s, IDialogConstants.NEXT_ID);
			press(s, IDialogConstants.FINISH_ID);
		});
		run(child(pages, "home(Home)"), PageTreeObject.newAddon);

		assertNotNull(messages.get(0));
		assertTrue(read(root, "src/com/example/addons/NewsAddOn.java").contains("return \"Adds the news\";"));
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("<addon name=\"com.example.addons.NewsAddOn\""));
		// Each property's type follows its setter's parameter: int for setLevel and string for
		// setTarget, both with source const as chosen in the combo.
		assertTrue(saved, saved.contains("<property name=\"level\" source=\"const\" type=\"int\" value=\"2\"/>"));
		assertTrue(saved, saved.contains("<property name=\"target\" source=\"const\" type=\"string\" value=\"audit.log\"/>"));
	}
}
