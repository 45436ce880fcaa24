/*
 * Runs the page menu wizard and the menu element wizard on the report page of a sample application
 * opened in a temporary folder. It checks that both results are written to the plug-in's
 * pageConfig.xml while the standard file stays without them. The removal is saved as a shortcut
 * flagged deleted, and the addition as a shortcut with its name, description and link.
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
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.MenuElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.MenuWizard;

import java.io.File;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report page's template has a menu component showing the dynamic menu ReportMenus; a
 * menu element is removed from it and one is added, and both end up in the customization of the
 * page configuration.
 */
public class MenuWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Closes any wizard still open before closing the application itself.
	 */
	@After
	public void close() throws Exception
	{
		Wizards.closeAll();
		SampleWebApplication.close();
	}

	@Test
	public void menuElementIsRemovedAndAddedInThePageConfiguration() throws Exception
	{
		File root = SampleWebApplication.open(tmp.newFolder());
		PageTreeObject report = (PageTreeObject) child(MainView.getViewContentProvider().getPageObject(), "report(Report)");

		MenuWizard menus = new MenuWizard(report);
		WizardDialog dialog = Wizards.open(menus);
		((Button[]) field(menus.getSelectionPage(), "_button"))[0].setSelection(true);
		// With the first menu picked, the tree on page 1 holds Data with refresh as its first
		// child. Unchecking refresh must yield a shortcut marked deleted.
		assertTrue(Wizards.next(dialog));
		// Data: refresh, export (PDF, Excel)
		((Tree) field(menus.getPages()[1], "tree1")).getItem(0).getItem(0).setChecked(false);
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		MenuElementWizard element = new MenuElementWizard(report);
		dialog = Wizards.open(element);
		Tree lists = field(element.getPages()[0], "tree1");
		lists.setSelection(lists.getItem(0));
		// Selecting an item from code sends no Selection event, so the event is fired by hand for
		// the page to take up the chosen list.
		lists.notifyListeners(SWT.Selection, new Event());
		assertTrue(Wizards.next(dialog));
		Text name = field(element.getPages()[1], "menuNameText");
		// export is already an element of the menu, so the page shows its message and Next is
		// refused; printReport then passes.
		name.setText("export");
		assertEquals(text("7398"), element.getPages()[1].getMessage());
		assertFalse(Wizards.next(dialog));
		name.setText("printReport");
		((Text) field(element.getPages()[1], "tooltipText")).setText("Print");
		((Text) field(element.getPages()[1], "hyperlinkText")).setText("javascript:print()");
		assertTrue(Wizards.next(dialog));
		assertTrue(Wizards.finish(dialog));

		// Both changes land only in the plug-in copy, and the standard pageConfig.xml must not
		// mention printReport.
		String saved = read(root, "plugins/DefaultPlugIn/WEB-INF/xml/pageConfig.xml");
		assertTrue(saved, saved.contains("<shortcut deleted=\"true\" name=\"refresh\"/>"));
		assertTrue(saved, saved.contains("<shortcut desc=\"Print\" href=\"javascript:print()\" name=\"printReport\"/>"));
		assertFalse(read(root, "WEB-INF/xml/pageConfig.xml").contains("printReport"));
	}
}
