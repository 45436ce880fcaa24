/*
 * A form editor for task factory settings. It has a single settings-list page, and its tab title
 * and tooltip both come from one resource string rather than from the input object. A failure to
 * create the page is shown in an error dialog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PartInitException;

public class SimpleTaskFactoryEditor extends GenericFormEditor {

	public static final String IMG_HELP_TOC_OPEN = "toc_open";
	
	protected boolean dirty = false;

	public SimpleTaskFactoryEditor() {
		
	}

	@Override
	protected void addPages() {

		input = (FormEditorInput) getEditorInput();
		sc = WebConfigCatalog.getCatalog();
		
		setPartName(WebConfigPlugin.getResourceString("mstrWeb.6510"));
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6510"));
		setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
		

		try {
				// This page must be the first entry in pages, because
				// getTaskFactorySettingsListPropertiesPage reads index 0.
				addPage(new TaskFactorySettingsListProperties(this));
		} catch (PartInitException e) {
			ErrorDialog.openError(getSite().getShell(), WebConfigPlugin.getResourceString("mstrWeb.6510"), null, e.getStatus());
        }
 
	}
	
	public TaskFactorySettingsListProperties getTaskFactorySettingsListPropertiesPage() {
		// If addPage failed, pages is empty, and this get(0) throws IndexOutOfBoundsException.
		return (TaskFactorySettingsListProperties)pages.get(0);
	}
}
