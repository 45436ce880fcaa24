/*
 * Listener whose fireSelectionChanged ignores every selection array it receives.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors;

public class SelectionChangedListener implements ISelectionChangedListener
{

	public void fireSelectionChanged(Object[] selections)
	{	
	}

}
