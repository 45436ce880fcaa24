/*
 * Blocks browser navigation to any location starting with "about:../"; every other location loads.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;

public class BrowserNavigationListener extends LocationAdapter {
	public void changing(LocationEvent event) {
		if (event.location.startsWith("about:../"))
			event.doit = false;
	}
}
