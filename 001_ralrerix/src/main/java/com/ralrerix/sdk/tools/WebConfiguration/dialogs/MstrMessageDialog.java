/*
 * Wraps the JFace MessageDialog with static helpers that build each dialog with button labels
 * taken from the plugin's resource strings. Each helper opens the dialog modally with button 0 as
 * the default. openConfirm and openQuestion return true only when open() reports index 0, so any
 * other return value, including one from closing the window, counts as a refusal.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class MstrMessageDialog extends MessageDialog {

	
	/**
	 * Passes every argument unchanged to MessageDialog. The button labels array and defaultIndex
	 * decide which index open() later reports.
	 */
	public MstrMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {

		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, 
			dialogImageType, dialogButtonLabels, defaultIndex); 
	}

	/**
	 * Builds a two-button question dialog. The first label sits at index 0, so pressing it is the
	 * only way to get true.
	 */
	public static boolean openConfirm(Shell parent, String title, String message) {
		
		MstrMessageDialog dialog = new MstrMessageDialog(parent, title, null, message,
				QUESTION, new String[] {WebConfigPlugin.getResourceString("mstrWeb.1442"),WebConfigPlugin.getResourceString("mstrWeb.221")},
				0);
		// open() blocks until the dialog closes and returns the pressed button's index.
		return dialog.open() == 0;
	}
	
	/**
	 * Single-button dialogs have no choice to report, so the error, information and warning
	 * helpers discard open()'s return value.
	 */
	public static void openError(Shell parent, String title, String message) {
		
		MstrMessageDialog dialog = new MstrMessageDialog(parent, title, null, message,
				ERROR, new String[] {WebConfigPlugin.getResourceString("mstrWeb.1442")},
				0);
		dialog.open();
	}
	
	public static void openInformation(Shell parent, String title, String message) {

		MstrMessageDialog dialog = new MstrMessageDialog(parent, title, null, message,
				INFORMATION, new String[] {WebConfigPlugin.getResourceString("mstrWeb.1442")},
				0);
		dialog.open();
	}
	
	/**
	 * Same shape as openConfirm, but it takes its two button labels from different resource keys.
	 */
	public static boolean openQuestion(Shell parent, String title, String message) {
		
		MstrMessageDialog dialog = new MstrMessageDialog(parent, title, null, message,
				QUESTION, new String[] {WebConfigPlugin.getResourceString("mstrWeb.219"),WebConfigPlugin.getResourceString("mstrWeb.218")},
				0);
		return dialog.open() == 0;
	}
	
	public static void openWarning(Shell parent, String title, String message) {
		
		MstrMessageDialog dialog = new MstrMessageDialog(parent, title, null, message,
				WARNING, new String[] {WebConfigPlugin.getResourceString("mstrWeb.1442")},
				0);
		dialog.open();
	}
}
