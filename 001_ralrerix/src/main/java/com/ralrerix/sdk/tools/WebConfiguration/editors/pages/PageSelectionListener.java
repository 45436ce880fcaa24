package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Sets the editor dirty on both normal and default selection, so any selection counts as an
 * unsaved change.
 */
public class PageSelectionListener implements SelectionListener {
	
	private SimplePageEditor editor;

	public PageSelectionListener(SimplePageEditor editor) {
		this.editor = editor;
	}

	/**
	 * Marks the editor dirty when a widget is selected.
	 */
	public void widgetSelected(SelectionEvent e) {
		editor.setDirty(true);
	}

	/**
	 * Marks the editor dirty on default selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		editor.setDirty(true);
	}

}
