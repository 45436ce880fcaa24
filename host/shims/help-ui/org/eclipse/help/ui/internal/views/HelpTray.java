package org.eclipse.help.ui.internal.views;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Host shim for org.eclipse.help.ui (left out of the host): the cheat sheet classes name this type; it is used only
 * when a cheat sheet opens inside a dialog's tray, which the host never does.
 */
public class HelpTray extends DialogTray
{
	protected Control createContents(Composite parent)
	{
		return new Composite(parent, SWT.NONE);
	}
}
