package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * Loads the CSS files of a CSS node the first time it is expanded in the tree.
 */
public class CSSTreeViewListener implements ITreeViewerListener
{

	/**
	 * A CSS node shows an expander before its files are read, so they are read here and the node
	 * is refreshed to show them. populate() reads them only once.
	 */
	public void treeExpanded(TreeExpansionEvent event)
	{
		if (event.getElement() instanceof CSSTreeObject)
		{
			CSSTreeObject cssNode = (CSSTreeObject) event.getElement();
			if (!cssNode.isVisited())
			{
				cssNode.populate();
				event.getTreeViewer().refresh(cssNode);
			}
		}
	}

	/**
	 * Collapsing keeps the loaded files.
	 */
	public void treeCollapsed(TreeExpansionEvent event)
	{
	}
}
