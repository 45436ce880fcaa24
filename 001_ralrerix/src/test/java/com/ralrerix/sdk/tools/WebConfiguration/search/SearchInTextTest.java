/*
 * Builds a small tree of named nodes, opens the search dialog on its root without blocking, and
 * counts result rows for several patterns and option settings. It ends with
 * SearchInText.getFirstHit, the match on a single string, checking the start and length of the
 * hit.
 */
package com.ralrerix.sdk.tools.WebConfiguration.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The search dialog of a tree node lists the node's descendants whose name holds the pattern, with
 * wildcards, the whole-word and the case options.
 */
public class SearchInTextTest
{
	/**
	 * A named tree node.
	 */
	static class Node extends TreeObject
	{
		Node(String name)
		{
			// name and children are set directly on the inherited fields, with children starting
			// empty.
			this.name = name;
			children = new ArrayList<TreeObject>();
		}

		/**
		 * Does nothing; the test never opens a context menu.
		 */
		public void fillContextMenu(IMenuManager manager)
		{
		}
	}

	/**
	 * The dialog, keeping its tab to fill in the pattern and read the results.
	 */
	static class SearchDialog extends SearchConfigObjectsDialog
	{
		SearchTab tab;

		SearchDialog(TreeObject node)
		{
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), node, EnumSearchTypeConstants.LOCAL_SEARCH);
		}

		SearchTab createTab()
		{
			tab = super.createTab();
			return tab;
		}

		/**
		 * Sets the pattern and both check boxes before performSearch, so no call depends on the
		 * options of the previous one.
		 */
		int hits(String pattern, boolean wholeWord, boolean caseSensitive)
		{
			tab.searchPatternCombo.setText(pattern);
			tab.cbWholeWordOnly.setSelection(wholeWord);
			tab.cbCaseSensitive.setSelection(caseSensitive);
			performSearch();
			return tab.treeViewer.getTable().getItemCount();
		}
	}

	@Test
	public void localSearchMatchesNamesWithWildcardsWholeWordsAndCase()
	{
		Node root = new Node("Styles");
		for (String name : new String[] { "userList", "UserGrid", "myUserList", "Report Grid", "ReportGrid" })
		{
			root.addChild(new Node(name));
		}
		SearchDialog dialog = new SearchDialog(root);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try
		{
			// Of the five names, "user*" hits userList, UserGrid and myUserList; case-sensitive
			// "user" only userList; "grid" hits UserGrid, Report Grid and ReportGrid, but as a
			// whole word only "Report Grid"; "Us?rList" hits userList and myUserList.
			assertEquals(3, dialog.hits("user*", false, false));
			assertEquals(1, dialog.hits("user", false, true));
			assertEquals(3, dialog.hits("grid", false, false));
			assertEquals(1, dialog.hits("grid", true, false));
			assertEquals(2, dialog.hits("Us?rList", false, false));
			assertEquals(0, dialog.hits("table", false, false));
		}
		finally
		{
			dialog.close();
		}
		// "u*r" covers "user" in "my user list", starting at index 3 and 4 characters long; with
		// the same flags, "user" inside "myuser" gives null.
		SearchResultRange hit = SearchInText.getFirstHit("my user list", "u*r", true, false);
		assertEquals(3, hit.start);
		assertEquals(4, hit.length);
		assertNull(SearchInText.getFirstHit("myuser", "user", true, false));
	}
}
