package com.ralrerix.sdk.tools.WebConfiguration.editors;

/**
 * 
 * Listener, which allows the tree to get notifications about selected item
 * changed.
 * 
 */
public interface ISelectionChangedListener
{
	/**
	* Gets notification about selected items changed.
    * 
    * @param selectedItems - Selected items array
    */
	public void fireSelectionChanged(Object[] selectedItems);
}
