/*
 * Builds a one-page form editor for an errors entry. addPages reads the editor input and picks the
 * title text by whether the wrapped object is an AdminErrorsTreeObject. It then passes that title
 * to a single ErrorsListProperties page. isAdminErrors reports the flag recorded there, so it is
 * only meaningful after addPages has run.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.errors;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.AdminErrorsTreeObject;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleErrorsEditor extends GenericFormEditor {
    protected boolean dirty = false;

    public static final String IMG_HELP_TOC_OPEN = "toc_open";

    /**
     * Set to true only in addPages, and stays false for inputs whose object is not an
     * AdminErrorsTreeObject.
     */
    private boolean isAdmin;

    protected void addPages() {
        String errorsTitleName;
        input = (FormEditorInput) getEditorInput();
        // The same resource string supplies the part name, the tooltip and the page title in each
        // branch.
        if (input.getMstrObject() instanceof AdminErrorsTreeObject) {
            isAdmin = true;
            setPartName(WebConfigPlugin.getResourceString("mstrWeb.6320"));
            setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6320"));
            errorsTitleName = WebConfigPlugin.getResourceString("mstrWeb.6320");
        }
        else {
            setPartName(WebConfigPlugin.getResourceString("mstrWeb.4108"));
            setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4108"));
            errorsTitleName = WebConfigPlugin.getResourceString("mstrWeb.4108");
        }

        setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));

        try {
            addPage(new ErrorsListProperties(this, errorsTitleName));
        } catch (PartInitException e) {
            // If the page cannot be created, the error is logged and shown to the user instead of
            // being thrown, and the editor has no page.
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }

    public boolean isAdminErrors() {
        return isAdmin;
    }
}
