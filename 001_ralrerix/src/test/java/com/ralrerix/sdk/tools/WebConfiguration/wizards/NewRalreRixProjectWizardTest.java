/*
 * Checks the New Project wizard in two ways: through its dialog, filled in by a display timer
 * while the dialog's open call blocks, and through createMstrProject called directly. Each test
 * builds web application folders in the temporary folder, with jars copied from the sample path
 * held in a preference default. After each test, removeProjects deletes every workspace project
 * located in that folder. The first test checks the new project's nature, location, output folder
 * and raw class path, and that JDT resolves an SDK type through it.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The New Project wizard makes a Java project over a web application folder (class path from
 * WEB-INF/lib, output WEB-INF/classes) in which JDT finds the SDK types; a name in use gets a number,
 * and a folder that has a .project is imported.
 */
public class NewRalreRixProjectWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void removeProjects() throws Exception
	{
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			// Projects without a resolvable location are skipped, and only those under this test's
			// folder are touched. delete(false, true, null) leaves the files on disk for
			// TemporaryFolder and forces removal even when the workspace is out of sync.
			if (project.getLocation() != null && project.getLocation().toFile().toPath().startsWith(tmp.getRoot().toPath()))
				project.delete(false, true, null);
		}
	}

	@Test
	public void finishCreatesTheJavaProject() throws Exception
	{
		final File app = webApplication("shop");
		final NewRalreRixProjectWizard wizard = new NewRalreRixProjectWizard();
		final Display display = Display.getCurrent();
		final List<String> messages = new ArrayList<String>();
		// Scheduled before the dialog opens, because open blocks until the dialog closes. The
		// runnable checks every 100 ms until a wizard dialog shell exists.
		display.timerExec(100, new Runnable()
		{
			public void run()
			{
				for (Shell s : display.getShells())
				{
					// A JFace window stores itself as its shell's data, which is how the wizard
					// dialog's shell is recognised among the display's shells.
					if (s.getData() instanceof CustomWizardDialog)
					{
						// In widget order, the first text is the project name and the second the
						// web application folder.
						List<Text> fields = find((Composite) wizard.getBasicPage().getControl(), Text.class);
						fields.get(0).setText("Shop");
						// Taken while only the name is filled in: the test expects error
						// mstrWeb.7147 and canFinish false at this point.
						messages.add(wizard.getBasicPage().getErrorMessage() + " " + wizard.canFinish());
						fields.get(1).setText(app.getAbsolutePath());
						for (Button b : find(s, Button.class))
						{
							// Selection is sent to each button whose label is the mstrWeb.1302
							// resource string; the assertions below need it to finish the wizard
							// so that open returns.
							if (b.getText().equals(WebConfigPlugin.getResourceString("mstrWeb.1302")))
								b.notifyListeners(SWT.Selection, new Event());
						}
						return;
					}
				}
				// No wizard dialog yet, so the same runnable is scheduled again for 100 ms later.
				display.timerExec(100, this);
			}
		});
		new CustomWizardDialog(WebConfigPlugin.getShell(), wizard).open();

		// Exactly one entry, so the timer filled the wizard only once.
		assertEquals(Arrays.asList(WebConfigPlugin.getResourceString("mstrWeb.7147") + " false"), messages);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Shop");
		assertTrue(project.isOpen() && project.hasNature(JavaCore.NATURE_ID));
		// The project's location is the given folder itself, so the project is made over the
		// existing files.
		assertEquals(app, project.getLocation().toFile());
		IJavaProject java = JavaCore.create(project);
		assertEquals(new Path("/Shop/WEB-INF/classes"), java.getOutputLocation());
		List<String> entries = new ArrayList<String>();
		for (IClasspathEntry entry : java.getRawClasspath())
		{
			entries.add(entry.getPath().toString());
		}
		assertTrue(entries.toString(), entries.contains("/Shop/src"));
		// At least one raw entry must be a jar under WEB-INF/lib; the jars come from
		// webApplication.
		assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.startsWith("/Shop/WEB-INF/lib/") && e.endsWith(".jar")));
		// A non-null type shows that the class path built from the copied jars resolves the SDK
		// classes.
		assertNotNull(java.findType("com.ralrerix.web.beans.WebComponent"));
	}

	@Test
	public void nameInUseIsNumberedAndAProjectFileIsImported() throws Exception
	{
		NewRalreRixProjectWizard wizard = new NewRalreRixProjectWizard();
		File first = webApplication("first");
		File second = webApplication("second");
		IProject shop = wizard.createMstrProject("Shop", first.getAbsolutePath(), null, true);

		// Shop is taken, so the second project gets a name of the form Shop(n), checked by the
		// pattern below, and its own location.
		IProject other = wizard.createMstrProject("Shop", second.getAbsolutePath(), null, true);
		assertTrue(other.getName(), other.getName().matches("Shop\\(\\d+\\)"));
		assertEquals(second, other.getLocation().toFile());
		assertFalse(shop.equals(other));

		// With the last argument false, the first folder, which now holds Shop's project file,
		// yields the existing Shop project; the name Anything is not used.
		assertEquals(shop, wizard.createMstrProject("Anything", first.getAbsolutePath(), null, false));
	}

	/**
	 * A folder with the sample web application's WEB-INF/lib jars and an empty WEB-INF/classes.
	 */
	private File webApplication(String name) throws Exception
	{
		File app = tmp.newFolder(name);
		File lib = new File(app, "WEB-INF/lib");
		assertTrue(lib.mkdirs() && new File(app, "WEB-INF/classes").mkdirs());
		// The default value of pathPreference serves as the sample application root whose
		// WEB-INF/lib is copied; only files ending in .jar are taken.
		File sampleLib = new File(WebConfigPlugin.getDefault().getPreferenceStore().getDefaultString("pathPreference"), "WEB-INF/lib");
		for (File jar : sampleLib.listFiles((d, n) -> n.endsWith(".jar")))
		{
			Files.copy(jar.toPath(), new File(lib, jar.getName()).toPath());
		}
		return app;
	}

	/**
	 * Collects matching controls depth first in child order, so a parent comes before its own
	 * descendants and index 0 is the first match in that order.
	 */
	private static <T extends Control> List<T> find(Composite parent, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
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
