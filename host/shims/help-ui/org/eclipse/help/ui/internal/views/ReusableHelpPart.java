package org.eclipse.help.ui.internal.views;

/** Host shim: the help view's part, named by the cheat sheet classes. */
public class ReusableHelpPart
{
	/** Host shim: a page of the help view. */
	public class HelpPartPage implements IHelpPartPage
	{
	}
}
