/*
 * Form editor for a single ShortcutListSet. addPages reads the set from the input's
 * ShortcutListSetTreeObject, names the tab after the set, sets the tooltip and icon, and adds one
 * ShortcutListSetProperties page. A PartInitException is logged and shown instead of being
 * rethrown.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlistset;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListSetTreeObject;
import com.ralrerix.web.app.ShortcutListSet;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * This is the editor for the property sheet
 */
public class SimpleShortcutListSetEditor extends GenericFormEditor {

	// The corresponding data objects
	private ShortcutListSet sListSet;

	protected boolean dirty = false;

	public static final String IMG_HELP_TOC_OPEN = "toc_open"; //$NON-NLS-1$

	@Override
	protected void addPages() {

		input = (FormEditorInput) getEditorInput();

		// Get the ShortcutListSet
		sListSet = ((ShortcutListSetTreeObject) input.getMstrObject())
				.getShortcutListSet();
		setPartName(sListSet.getName());

		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4194")); //$NON-NLS-1$
		 setTitleImage(WebConfigPlugin.getDefault().getImage(
		 IMG_HELP_TOC_OPEN));
		try {
			// add the pages
			addPage(new ShortcutListSetProperties(this));
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}
	/**
	 * Returns the page at index 0 and casts it, which matches the single page that addPages adds.
	 */
	public ShortcutListSetProperties getShortcutListSetPropertiesPage(){
		return (ShortcutListSetProperties)pages.get(0);
	}
}
