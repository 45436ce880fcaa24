/*
 * Opens the folder-mappings form editor with one FolderMappingListProperties page, taking its part
 * name, tooltip and title image from plugin resources.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.foldermaps;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Edits Folder Mappings configuration
 */
public class SimpleFolderMappingEditor extends GenericFormEditor {

    protected boolean dirty = false;

    protected void addPages() {
        input = (FormEditorInput) getEditorInput();
        // The catalog is stored in sc before the page is added in this method.
        sc = WebConfigCatalog.getCatalog();
        setPartName(WebConfigPlugin.getResourceString("mstrWeb.4147"));
        setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4147"));
        setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));

        // A PartInitException is logged and shown, leaving the editor without its page.
        try {
            addPage(new FolderMappingListProperties(this));
        } catch (PartInitException e) {
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }

    /**
     * Image key passed to the plugin's getImage for the editor's title image.
     */
    public static final String IMG_HELP_TOC_OPEN = "toc_open";
}
