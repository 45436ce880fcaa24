package com.ralrerix.sdk.tools.WebConfiguration.actions;

import static org.junit.Assert.assertEquals;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;
import org.junit.After;
import org.junit.Test;

/**
 * The plug-in's cheat sheet opens in the workbench's cheat sheet view.
 */
public class CheatSheetTest
{
	private static final String VIEW_ID = "org.eclipse.ui.cheatsheets.views.CheatSheetView";

	@After
	public void closeView()
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.hideView(page.findView(VIEW_ID));
	}

	@Test
	public void cheatSheetOpensInItsView()
	{
		new OpenCheatSheetAction("com.ralrerix.sdk.tools.WebConfiguration.cheatsheets.customize").run();

		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(VIEW_ID);
		// a view whose controls failed is shown by the workbench's error part instead
		assertEquals("org.eclipse.ui.internal.cheatsheets.views.CheatSheetView", view.getClass().getName());
	}
}
