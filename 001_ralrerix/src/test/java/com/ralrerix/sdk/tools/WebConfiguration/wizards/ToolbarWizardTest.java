/*
 * Drives the toolbar wizards on the report page of a sample web application copied into a
 * temporary folder, then reads the customization's pageConfig.xml to check what they wrote.
 * ToolbarWizard picks the first toolbar and unticks one shortcut. ToolbarElementWizard then adds a
 * shortcut, after first refusing a PNG icon. Both wizards run in non-blocking dialogs from
 * Wizards, so the test sets widget fields directly and presses Next and Finish itself.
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
import com.ralrerix.sdk.tools.WebConfiguration.utils.CheckBoxComposite;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.ToolbarElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.ToolbarWizard;

import java.io.File;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report page's toolbar bean names the toolbar ReportToolbars; a shortcut is removed
 * from it and one is added, and both end up in the customization of the page configuration.
 */
public class ToolbarWizardTest
{
	/**
	 * Each test gets its own folder, which is deleted after the test, so the sample copy never
	 * leaks between runs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception
	{
		// Wizard dialogs are closed before the sample they edit, so a failed assertion does not
		// leave a dialog over a closed application.
		Wizards.closeAll();
		SampleWebApplication.close();
	}

	@Test
	public void shortcutIsRemovedAndAddedInThePageConfiguration() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		PageTreeObject report = (PageTreeObject) child(MainView.getViewContentProvider().getPageObject(), "report(Report)");

		ToolbarWizard toolbars = new ToolbarWizard(report);
		WizardDialog dialog = Wizards.open(toolbars);
		((Button[]) field(toolbars.getSelectionPage(), "_button"))[0].setSelection(true);
		// SWT's setSelection sends no selection event, so the choice counts only if Next reads the
		// buttons' state; assertTrue fails when Next stays disabled.
		assertTrue(Wizards.next(dialog));
		// tbRefresh, tbPrint, tbBold, tbItalic
		((CheckBoxComposite[]) field(toolbars.getPages()[1], "checkBoxes"))[1].setSelection(false);
		// Index 1 in the order above is tbPrint, which is why the saved file holds a deleted
		// tbPrint shortcut.
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		ToolbarElementWizard element = new ToolbarElementWizard(report);
		dialog = Wizards.open(element);
		((Button[]) field(element.getSelectionPage(), "toolbarButtons"))[0].setSelection(true);
		assertTrue(Wizards.next(dialog));
		Text icon = field(element.getPropertiesPage(), "iconText");
		icon.setText(Wizards.icon(tmp.getRoot(), "mail.png").getPath());
		// A .png path makes the page show message text("7293") and keeps Next disabled, which the
		// next assertion checks.
		assertEquals(text("7293"), element.getPropertiesPage().getMessage());
		assertFalse(Wizards.next(dialog));
		// Switching to .gif lifts the refusal; the saved shortcut is named mail, the icon's base
		// name.
		icon.setText(Wizards.icon(tmp.getRoot(), "mail.gif").getPath());
		((Text) field(element.getPropertiesPage(), "tooltipText")).setText("Send mail");
		((Text) field(element.getPropertiesPage(), "hyperlinkText")).setText("mailto:reports@example.com");
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		// Edits go to the DefaultPlugIn customization's copy of the configuration.
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("<shortcut deleted=\"true\" name=\"tbPrint\"/>"));
		assertTrue(saved, saved.contains("<shortcut desc=\"Send mail\" href=\"mailto:reports@example.com\" name=\"mail\" type=\"1\"/>"));
		// The icon is copied into the customization's style images.
		assertTrue(new File(root, "plugins/DefaultPlugIn/style/images/mail.gif").isFile());
		// The application's own pageConfig.xml stays unchanged.
		assertFalse(read(root, "WEB-INF/xml/pageConfig.xml").contains("mail"));
	}
}
