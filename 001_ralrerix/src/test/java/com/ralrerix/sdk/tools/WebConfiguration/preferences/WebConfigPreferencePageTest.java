/*
 * Drives the preference page and the main view's working plug-in action against a throwaway copy
 * of the sample application, so stored settings and the reloaded catalog can be checked without
 * touching the sample. Setup copies three folders of the sample into a temporary folder and makes
 * a parent shell. Teardown restores the two path settings, reloads the view on them and removes
 * workspace projects that point into the temporary folder. Modal dialogs are answered by display
 * timers that poll for the dialog's shell, and private widgets are reached through reflection. The
 * tests must run on the SWT UI thread, because the shells are built from Display.getCurrent().
 */
package com.ralrerix.sdk.tools.WebConfiguration.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OK on the preference page stores the root and reloads the main view on it; a folder without
 * WEB-INF/ralrerix.xml is refused; the main view's 'working plug-in' button switches the
 * customization folder through PlugInDirectoryDialog and reloads. All on a copy of the sample web
 * application.
 */
public class WebConfigPreferencePageTest
{
	/**
	 * Gives each test a fresh folder, deleted afterwards together with any project files created
	 * in it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The plug-in's shared store keeps values across tests unless they are reset, which is why
	 * teardown puts P_PATH and P_CUSTOM_FOLDER back to their defaults.
	 */
	private final IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();

	private File copy;

	private Shell shell;

	@Before
	public void copySampleApplication() throws Exception
	{
		copy = tmp.newFolder("app");
		// The default of P_PATH locates the sample application; only its WEB-INF, jsp and style
		// folders are copied.
		Path sample = new File(store.getDefaultString(WebConfigPreferencePage.P_PATH)).toPath();
		for (String part : new String[] { "WEB-INF", "jsp", "style" })
		{
			try (Stream<Path> files = Files.walk(sample.resolve(part)))
			{
				// Files.walk lists a directory before its contents, so each folder exists before
				// files are copied into it; the part folder itself relativizes to e.g. "WEB-INF"
				// and becomes app/WEB-INF.
				for (Path p : (Iterable<Path>) files::iterator)
				{
					Path target = copy.toPath().resolve(sample.relativize(p).toString());
					if (Files.isDirectory(p))
						Files.createDirectories(target);
					else
						Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		shell = new Shell(Display.getCurrent());
	}

	/**
	 * Back to the start settings; the projects made on the copy leave the workspace (their files go
	 * with the temporary folder).
	 */
	@After
	public void reopenStartApplication() throws Exception
	{
		shell.dispose();
		store.setToDefault(WebConfigPreferencePage.P_PATH);
		store.setToDefault(WebConfigPreferencePage.P_CUSTOM_FOLDER);
		// Reloading after the reset puts the catalog back on the sample, so later tests start from
		// it.
		openView().reloadView();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			// getLocation can be null, hence the check; delete(false, true, null) keeps the files
			// on disk for the temporary folder to remove and forces removal even when out of sync.
			if (project.getLocation() != null && project.getLocation().toFile().toPath().startsWith(tmp.getRoot().toPath()))
				project.delete(false, true, null);
		}
	}

	@Test
	public void okStoresTheRootAndReloadsTheView() throws Exception
	{
		openView();
		// Held to prove that OK installs a new content provider rather than refilling the same
		// one.
		Object before = MainView.getViewContentProvider();
		store.setValue(WebConfigPreferencePage.P_BOOLEAN, true);
		WebConfigPreferencePage page = new WebConfigPreferencePage();
		page.createControl(shell);
		// The page keeps its directory editor in a private field named rootField; with the copy's
		// path in it the page is valid.
		rootField(page).setStringValue(copy.getAbsolutePath());
		assertTrue(page.isValid());

		assertTrue(page.performOk());
		// a stored setting (as the start command gives them) stays after OK
		assertTrue(store.getBoolean(WebConfigPreferencePage.P_BOOLEAN));
		assertEquals(copy.getAbsolutePath(), store.getString(WebConfigPreferencePage.P_PATH));
		// The catalog's XML reader now reads from the copy, and a plugins folder named by
		// P_DEFAULTPLUGIN has been created inside it.
		assertEquals(copy.getAbsolutePath(), WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder());
		assertNotSame(before, MainView.getViewContentProvider());
		assertTrue(new File(copy, "plugins/" + WebConfigPreferencePage.P_DEFAULTPLUGIN).isDirectory());
	}

	@Test
	public void folderWithoutApplicationIsRefused() throws Exception
	{
		WebConfigPreferencePage page = new WebConfigPreferencePage();
		page.createControl(shell);
		rootField(page).setStringValue(tmp.newFolder("empty").getAbsolutePath());

		assertFalse(page.isValid());
		// The refusal shows up as the page's error message, compared with the plug-in's resource
		// text rather than a literal.
		assertEquals(WebConfigPlugin.getResourceString("mstrWeb.6773"), page.getErrorMessage());
	}

	@Test
	public void workingPlugInButtonSwitchesTheFolder() throws Exception
	{
		// Points the view at the copy before the action, so plug-in folders are made inside the
		// temporary folder.
		store.setValue(WebConfigPreferencePage.P_PATH, copy.getAbsolutePath());
		openView().reloadView();
		// A second plug-in folder to pick in the dialog's combo; mkdirs returns false if it
		// already existed, failing the test.
		assertTrue(new File(copy, "plugins/OtherPlugIn").mkdirs());
		final Display display = Display.getCurrent();
		final List<String> errors = new ArrayList<String>();
		// the dialog runs its own event loop: a new folder with a name in use, then an existing folder
		display.timerExec(100, new Runnable()
		{
			// Each tick looks for the dialog by its shell's data; until it shows, the runnable
			// schedules itself again 100 ms later.
			public void run()
			{
				for (Shell s : display.getShells())
				{
					if (s.getData() instanceof PlugInDirectoryDialog)
					{
						// Buttons are matched by their resource text, so these keys must match the
						// dialog's labels; the error label is read after the first confirm, then
						// the second path selects OtherPlugIn.
						press(s, "mstrWeb.6744");
						find(s, Text.class).get(0).setText(WebConfigPreferencePage.P_DEFAULTPLUGIN);
						press(s, "mstrWeb.1442");
						errors.add(((PlugInDirectoryDialog) s.getData()).error.getText());
						press(s, "mstrWeb.6745");
						Combo combo = find(s, Combo.class).get(0);
						combo.select(combo.indexOf("OtherPlugIn"));
						press(s, "mstrWeb.1442");
						return;
					}
				}
				display.timerExec(100, this);
			}
		});

		// Blocks in the dialog's own event loop, during which the timer above drives it, and
		// returns after the dialog closes.
		MainView.workingPlugin.run();
		assertEquals(WebConfigPlugin.getResourceString("mstrWeb.6749"), errors.get(0));
		assertEquals("OtherPlugIn", store.getString(WebConfigPreferencePage.P_CUSTOM_FOLDER));
		assertEquals("OtherPlugIn", WebConfigCatalog.getCatalog().getPlugIn().getPlugInName());
	}

	private static MainView openView() throws Exception
	{
		return (MainView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("com.ralrerix.sdk.tools.WebConfiguration.views.MainView");
	}

	private static DirectoryFieldEditor rootField(WebConfigPreferencePage page) throws Exception
	{
		// Reads the private rootField of the page; renaming that field makes this throw
		// NoSuchFieldException.
		Field f = WebConfigPreferencePage.class.getDeclaredField("rootField");
		f.setAccessible(true);
		return (DirectoryFieldEditor) f.get(page);
	}

	private static void press(Composite parent, String key)
	{
		for (Button b : find(parent, Button.class))
		{
			if (b.getText().equals(WebConfigPlugin.getResourceString(key)))
			{
				// notifyListeners runs the Selection listeners directly with an empty Event,
				// without a real click; only the first button with matching text is pressed.
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		// A missing label fails the test here instead of being skipped.
		throw new AssertionError("no button " + key);
	}

	private static <T extends Control> List<T> find(Composite parent, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Depth-first: a control is listed before its descendants, in child order, so get(0) is
		// the first match in that walk.
		for (Control c : parent.getChildren())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Composite)
				found.addAll(find((Composite) c, type));
		}
		return found;
	}
}
