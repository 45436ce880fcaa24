/*
 * Builds a one-page form editor for a visualization settings object. addPages reads the editor
 * input and uses its wrapped object, cast to VisualizationSettingsTreeObject, for the tab name,
 * tooltip and icon. It then adds a single VisualizationSettingsListProperties page.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.visualization;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.VisualizationSettingsTreeObject;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Form editor for the settings of a visualization
 */
public class SimpleVisualizationEditor extends GenericFormEditor {

    protected boolean dirty = false;
    
    public static final String IMG_HELP_TOC_OPEN = "toc_open";

	@Override
    protected void addPages() {
		// Stores the input and the catalog in inherited fields before any page is created.
		input = (FormEditorInput)getEditorInput();
		sc = WebConfigCatalog.getCatalog();
		
		// The cast throws ClassCastException if the input wraps any other kind of tree object.
		setPartName(((VisualizationSettingsTreeObject) input.getMstrObject()).getName());
		setTitleToolTip(((VisualizationSettingsTreeObject) input.getMstrObject()).getName());
		setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
        try {
            addPage(new VisualizationSettingsListProperties(this));
        } catch (PartInitException e) {
        	// If the page fails to initialize, the error is logged and shown to the user, and no
        	// other page is tried.
        	StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }
}
