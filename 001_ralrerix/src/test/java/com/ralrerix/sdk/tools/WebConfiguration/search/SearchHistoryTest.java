/*
 * Checks the local search dialog against the Styles node of the loaded tree and how many past
 * patterns the next dialog offers. The test sets the history limit to 2 and restores the old value
 * in finally, since the preference store is shared. A dialog subclass keeps its tab and runs
 * searches without blocking.
 */
package com.ralrerix.sdk.tools.WebConfiguration.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * 'Search...' on the Styles group node of the loaded sample application finds styles by name, skips a blank
 * pattern, and the next dialog offers only the newest searchCountPreference patterns.
 */
public class SearchHistoryTest
{
	/**
	 * The dialog on a node, keeping its tab.
	 */
	static class SearchDialog extends SearchConfigObjectsDialog
	{
		/**
		 * Filled by createTab and used only after open, when the tab exists.
		 */
		SearchTab tab;

		SearchDialog(TreeObject node)
		{
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), node, EnumSearchTypeConstants.LOCAL_SEARCH);
			// Without this, open would run its own event loop and the test would wait for the
			// dialog to close.
			setBlockOnOpen(false);
		}

		SearchTab createTab()
		{
			tab = super.createTab();
			return tab;
		}

		int search(String pattern)
		{
			tab.searchPatternCombo.setText(pattern);
			performSearch();
			// The hit count is the number of rows in the result table after performSearch.
			return tab.treeViewer.getTable().getItemCount();
		}
	}

	@Test
	public void stylesSearchKeepsTheNewestPatterns() throws Exception
	{
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(WebConfigUtils.MAIN_VIEW_ID);
		// getElements(null) builds the tree, so getStyleObject has children to search.
		MainView.getViewContentProvider().getElements(null);
		TreeObject styles = MainView.getViewContentProvider().getStyleObject();
		IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();
		int limit = store.getInt("searchCountPreference");
		store.setValue("searchCountPreference", 2);
		SearchDialog dialog = new SearchDialog(styles);
		dialog.open();
		try
		{
			assertEquals(2, dialog.search("Grid*Style"));
			assertTrue(((TreeObject) dialog.tab.treeViewer.getElementAt(0)).getName().startsWith("ReportGrid"));
			assertEquals(0, dialog.search("noSuchStyle"));
			// A blank pattern; the reopened dialog shows it was not kept in the history.
			dialog.search("   ");
			dialog.close();
			dialog = new SearchDialog(styles);
			dialog.open();
			// Newest first, and only two entries because of the limit of 2.
			assertArrayEquals(new String[] { "noSuchStyle", "Grid*Style" }, dialog.tab.searchPatternCombo.getItems());
		}
		finally
		{
			// Closes whichever dialog is current and puts the old limit back even when an
			// assertion failed.
			dialog.close();
			store.setValue("searchCountPreference", limit);
		}
	}
}
