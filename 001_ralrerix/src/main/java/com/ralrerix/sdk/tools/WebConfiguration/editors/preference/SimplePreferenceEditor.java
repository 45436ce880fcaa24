/*
 * Opens a form editor for a single preference: addPages reads the PreferenceConfig from the editor
 * input, names the tab after it and adds one PreferenceProperties page. That page casts its editor
 * to this class to call setDirty.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.preference;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferenceConfig;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.PreferenceTreeObject;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimplePreferenceEditor extends GenericFormEditor {

	private PreferenceConfig preferenceConfig;

	protected void addPages() {

		// Assigns the inherited input field, which must hold a PreferenceTreeObject for the cast
		// below.
		input = (FormEditorInput) getEditorInput();
		preferenceConfig = ((PreferenceTreeObject)input.getMstrObject()).getPreference();
		setPartName(preferenceConfig.getName());
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6557")); //$NON-NLS-1$
		setTitleImage(WebConfigPlugin.getDefault().getImage("settings")); //$NON-NLS-1$

		// If the page cannot be added, the error is logged and shown and the editor has no page.
		try {
			addPage(new PreferenceProperties(this));

		} catch (PartInitException e1) {
			StatusManager.getManager().handle(e1.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}

	/**
	 * Returns the config read in addPages, or null if addPages has not yet run.
	 */
	public PreferenceConfig getPreferenceConfig() {
		return preferenceConfig;
	}
}
