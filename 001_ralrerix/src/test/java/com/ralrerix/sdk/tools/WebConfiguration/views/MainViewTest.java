/*
 * Checks the main view's tree against the sample application and the catalog, and checks that
 * loading a folder without the application brings up the location dialog. Both tests rely on or
 * change pathPreference, so teardown puts the default back and reloads the view for the tests that
 * follow. The dialog is modal, so a display timer finds and closes it while reloadConfigFiles
 * waits. Labels are compared with resource texts obtained through text, not with literals.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.WebConfigLocationDialog;
import com.ralrerix.web.transform.Styles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main view shows the tree of the web application the start settings name (the sample under
 * stubs/webapp), and a folder without WEB-INF/ralrerix.xml brings up the location dialog.
 */
public class MainViewTest
{
	/**
	 * Must match the id MainView is registered under, or showView throws.
	 */
	private static final String VIEW_ID = "com.ralrerix.sdk.tools.WebConfiguration.views.MainView";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	/**
	 * Puts the start setting back and reloads the view.
	 */
	@After
	public void reopenStartApplication() throws Exception
	{
		store.setToDefault("pathPreference");
		openView().reloadView();
	}

	@Test
	public void treeShowsTheLoadedApplication() throws Exception
	{
		// Reset first in case an earlier test left another path in the shared store.
		store.setToDefault("pathPreference");
		openView().reloadView();
		ViewContentProvider vcp = MainView.getViewContentProvider();
		// getElements(null) fills the tree before any children are read.
		vcp.getElements(null);

		List<String> top = names(vcp.getRootObject());
		// Only the first ten top-level nodes and the last one are checked; any nodes between them
		// are not.
		assertEquals(Arrays.asList(text("4157"), text("3123"), text("6957"), text("4161"), text("1909"), text("6552"),
				text("6395"), text("6958"), text("401"), text("7093")), top.subList(0, 10));
		assertEquals(text("6944"), top.get(top.size() - 1));

		Styles styles = WebConfigCatalog.getCatalog().getStyles(null);
		List<String> styleNames = new ArrayList<String>();
		for (int i = 0; i < styles.getCount(); i++)
		{
			styleNames.add(styles.getStyle(i).getName());
		}
		// Style nodes follow the catalog's index order exactly, one node per style.
		assertEquals(styleNames, names(vcp.getStyleObject()));
		assertTrue(styleNames.contains("ReportGridStyle"));

		assertEquals(Arrays.asList("home(Home)", "report(Report)", "folder(Folder)", "myReport(My report)"), names(vcp.getPageObject()));
		TreeObject home = vcp.getPageObject().getChild("home(Home)");
		// Under home sit three groups; the group named by resource 4163 holds the two beans listed
		// next, in that order.
		assertEquals(Arrays.asList(text("4163"), text("6951"), text("4298")), names(home));
		assertEquals(Arrays.asList("ribbonBean (Type=RibbonBean)", "fb (Type=FolderBean)"), names(home.getChild(text("4163"))));
	}

	@Test
	public void folderWithoutApplicationRaisesTheLocationDialog() throws Exception
	{
		openView();
		// A fresh, empty temporary folder, which has no WEB-INF/ralrerix.xml.
		store.setValue("pathPreference", tmp.newFolder().getAbsolutePath());
		final Display display = Display.getCurrent();
		final List<String> titles = new ArrayList<String>();
		// the dialog runs its own event loop; this closes it (as Cancel does) once it is open
		display.timerExec(100, new Runnable()
		{
			public void run()
			{
				for (Shell shell : display.getShells())
				{
					if (shell.getData() instanceof WebConfigLocationDialog)
					{
						// Recording the title proves this dialog was the one shown before it is
						// closed.
						titles.add(shell.getText());
						shell.close();
						return;
					}
				}
				// Rescheduling stops once the dialog was seen or the display is gone, so the timer
				// does not outlive the test.
				if (titles.isEmpty() && !display.isDisposed())
				{
					display.timerExec(100, this);
				}
			}
		});

		// reloadConfigFiles waits in the dialog's loop and reports false after the dialog is
		// closed.
		assertFalse(WebConfigCatalog.getCatalog().reloadConfigFiles());
		assertEquals(Arrays.asList(text("4094")), titles);
	}

	private static MainView openView() throws Exception
	{
		return (MainView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(VIEW_ID);
	}

	private static String text(String number)
	{
		// Builds the key from the number, e.g. "4094" gives "mstrWeb.4094".
		return WebConfigPlugin.getResourceString("mstrWeb." + number);
	}

	private static List<String> names(TreeObject parent)
	{
		// Only direct children, in their stored order.
		List<String> names = new ArrayList<String>();
		for (TreeObject child : parent.getChildren())
		{
			names.add(child.getName());
		}
		return names;
	}
}
