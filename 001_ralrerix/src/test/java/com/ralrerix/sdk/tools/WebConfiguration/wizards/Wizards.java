package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens wizards in the plug-in's wizard dialog the way its menus do, without waiting for them,
 * and presses their buttons.
 */
class Wizards
{
	/**
	 * Opens the wizard and returns at once.
	 */
	static WizardDialog open(IWizard wizard)
	{
		WizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Presses Next; false when it is disabled.
	 */
	static boolean next(WizardDialog dialog)
	{
		return SampleWebApplication.press(dialog.getShell(), IDialogConstants.NEXT_ID);
	}

	/**
	 * Presses Finish; false when it is disabled.
	 */
	static boolean finish(WizardDialog dialog)
	{
		return SampleWebApplication.press(dialog.getShell(), IDialogConstants.FINISH_ID);
	}

	/**
	 * Closes the wizards a failed test left open.
	 */
	static void closeAll()
	{
		for (Shell shell : Display.getCurrent().getShells())
		{
			if (!shell.isDisposed() && shell.getData() instanceof WizardDialog)
			{
				((WizardDialog) shell.getData()).close();
			}
		}
	}

	/**
	 * The counter of the keys of list elements added by a customization, as
	 * ToolbarBlockMappings.xml holds it: the next key is "C" and this number.
	 */
	static int nextKey(File root) throws Exception
	{
		Matcher m = Pattern.compile("<CustomListELementKey [^>]*value=\"(\\d+)\"").matcher(SampleWebApplication.read(root, "WEB-INF/xml/config/ToolbarBlockMappings.xml"));
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/**
	 * An icon file (only its name and extension matter to the wizards).
	 */
	static File icon(File folder, String name) throws Exception
	{
		File file = new File(folder, name);
		Files.write(file.toPath(), "GIF89a".getBytes("US-ASCII"));
		return file;
	}
}
