/*
 * Runs the upgrade wizard on three temporary folders: an unchanged base, a previous customization
 * under _custom, and the current folder that receives the output. Page fields are filled through
 * reflection. Each performFinish opens a modal dialog, so a display timer is queued before each
 * call to find and close that dialog. The first finish names a missing custom folder and must
 * fail. The second must succeed and write only the changed or new styles, plus the resource file,
 * under plugins/upgraded/WEB-INF.
 */
package com.ralrerix.sdk.tools.WebConfiguration.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ErrorDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.UpgradeWizardConclusionDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The upgrade wizard turns a previous custom folder into plugins/<name> of the current folder, reports it in the
 * conclusion dialog, and refuses a previous custom folder name that does not exist.
 */
public class ConfigurationUpgradeWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Titles of the dialogs closed by closeLater; two entries prove that both the error and the
	 * conclusion dialog appeared.
	 */
	private final List<String> closed = new ArrayList<String>();

	@Test
	public void upgradeWritesTheChangedStylesUnderPlugins() throws Exception
	{
		File base = tmp.newFolder("base");
		File custom = tmp.newFolder("custom");
		File current = tmp.newFolder("current");
		// Base has A and B; the customization changes A's layout, keeps B as is and adds C, so
		// only A and C should reach the output.
		write(new File(base, "WEB-INF/xml/styleCatalog.xml"), "<styles><style name=\"A\" layout=\"a.jsp\"/><style name=\"B\" layout=\"b.jsp\"/></styles>");
		write(new File(custom, "_custom/WEB-INF/xml/styleCatalog.xml"), "<styles><style name=\"A\" layout=\"myA.jsp\"/><style name=\"B\" layout=\"b.jsp\"/><style name=\"C\" layout=\"c.jsp\"/></styles>");
		write(new File(custom, "_custom/WEB-INF/classes/resources/my.properties"), "k=v\n");
		ConfigurationUpgradeWizard wizard = new ConfigurationUpgradeWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try
		{
			ConfigurationUpgradePage page = wizard.getUpgradePage();
			set(page, "oOTBPrevious", base.getPath());
			set(page, "customPrevious", custom.getPath());
			set(page, "customPreviousFolder", "_nosuch");
			set(page, "oOTBCurrentFolder", current.getPath());
			set(page, "customizationTitle", "upgraded");
			// Queued before performFinish because the error dialog is modal and performFinish does
			// not return until it is closed.
			closeLater(ErrorDialog.class);
			// Fails because customPreviousFolder names a folder that does not exist.
			assertFalse(wizard.performFinish());
			set(page, "customPreviousFolder", "_custom");
			closeLater(UpgradeWizardConclusionDialog.class);
			assertTrue(wizard.performFinish());
		}
		finally
		{
			dialog.close();
		}
		assertEquals(2, closed.size());
		File out = new File(current, "plugins/upgraded/WEB-INF");
		// Whitespace between tags and the XML declaration are stripped before comparing; the
		// written attributes come as layout before name, and B, identical to the base, is absent.
		assertEquals("<styles><style layout=\"myA.jsp\" name=\"A\"/><style layout=\"c.jsp\" name=\"C\"/></styles>",
				new String(Files.readAllBytes(new File(out, "xml/styleCatalog.xml").toPath()), "UTF-8").replaceAll(">\\s+<", "><").replaceAll("<\\?xml.*?\\?>", "").trim());
		assertTrue(new File(out, "classes/resources/my.properties").isFile());
		// No folder named ~upgradedupgraded is left in plugins after the run.
		assertFalse(new File(current, "plugins/~upgradedupgraded").exists());
	}

	private static void write(File f, String text) throws Exception
	{
		// Parent folders are made first, since the files sit several levels deep.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static void set(ConfigurationUpgradePage page, String field, String value) throws Exception
	{
		// Each named field must hold a Text widget on the page, or the cast fails.
		java.lang.reflect.Field f = ConfigurationUpgradePage.class.getDeclaredField(field);
		f.setAccessible(true);
		((Text) f.get(page)).setText(value);
	}

	/**
	 * Closes the modal dialog of this class once it shows.
	 */
	private void closeLater(final Class<? extends Window> type)
	{
		final Display display = Display.getCurrent();
		display.timerExec(300, new Runnable()
		{
			public void run()
			{
				for (Shell shell : display.getShells())
				{
					// The dialog is found through its shell's data holding the Window; its title
					// is recorded before closing.
					if (type.isInstance(shell.getData()))
					{
						closed.add(shell.getText());
						((Window) shell.getData()).close();
						return;
					}
				}
				// Polls every 300 ms until a matching dialog shows.
				display.timerExec(300, this);
			}
		});
	}
}
