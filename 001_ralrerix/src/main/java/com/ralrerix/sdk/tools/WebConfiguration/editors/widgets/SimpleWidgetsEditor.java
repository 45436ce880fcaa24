/*
 * Form editor that, on opening, takes its editor input and the shared catalog, labels itself with
 * one resource string and an icon, then adds a single settings page built with itself as owner. If
 * that page cannot be created, the error is logged and shown to the user instead of being thrown.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.widgets;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleWidgetsEditor extends GenericFormEditor {
	
	protected boolean dirty = false;
	
    public static final String IMG_HELP_TOC_OPEN = "toc_open"; //$NON-NLS-1$

    /**
     * Override to add pages
     */
    protected void addPages() {
    	// Both inherited fields are filled before the page is built, because the page receives
    	// this editor.
    	input = (FormEditorInput)getEditorInput();
    	sc = WebConfigCatalog.getCatalog();
    	
        setPartName(WebConfigPlugin.getResourceString("mstrWeb.6726")); //$NON-NLS-1$
        setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6726")); //$NON-NLS-1$
        setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));

        try {
			addPage(new WidgetSettingsListProperties(this));
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
    }
}
