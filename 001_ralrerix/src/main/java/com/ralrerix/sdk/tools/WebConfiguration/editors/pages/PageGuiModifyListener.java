/*
 * Marks the owning SimplePageEditor dirty on every text modification in the fields it is attached
 * to.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class PageGuiModifyListener implements ModifyListener {

	private SimplePageEditor editor;

	public PageGuiModifyListener(SimplePageEditor editor) {
		this.editor = editor;
	}
	
	public void modifyText(ModifyEvent e) {
		editor.setDirty(true);
	}

}
