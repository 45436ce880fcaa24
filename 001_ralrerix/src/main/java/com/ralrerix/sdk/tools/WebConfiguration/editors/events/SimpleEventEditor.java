/*
 * Opens a form editor with a single EventSettingsProperties page, which reads this editor's input
 * and sets its dirty state. One resource string supplies both the part name and the tooltip. If
 * adding the page raises PartInitException, the error is logged and shown instead of being thrown.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.events;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleEventEditor extends GenericFormEditor {
    protected boolean dirty = false;

    public static final String IMG_HELP_TOC_OPEN = "toc_open";

    protected void addPages() {
        input = (FormEditorInput) getEditorInput();
        setPartName(WebConfigPlugin.getResourceString("mstrWeb.6299"));
        setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6299"));
        setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));

        try {
            addPage(new EventSettingsProperties(this));
        } catch (PartInitException e) {
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }

}
