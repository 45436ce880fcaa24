/*
 * Opens a one-page form editor for a folder-links context and writes its edits back on save.
 * addPages reads the FormEditorInput and adds a FolderLinksListProperties page. doSave walks the
 * editor's pages and has each such page copy its fields into its ContextInfo. It stores a clone of
 * that info in the page manager's folder link list and on the tree object, refreshes the main view
 * and saves the page configuration to the catalog. The dirty flag is cleared only after every page
 * has saved.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.folderlinks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.ContextTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.web.app.ContextInfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Edits SimpleFolderLinks configuration
 */
public class SimpleFolderLinksEditor extends GenericFormEditor {

    protected boolean dirty = false;

    protected void addPages() {
        // The input is kept in the inherited field because doSave later casts the object from its
        // getMstrObject to a ContextTreeObject.
        input = (FormEditorInput) getEditorInput();

        setPartName(WebConfigPlugin.getResourceString("mstrWeb.4160"));
        setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4160"));
        setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));

        try {
            // A PartInitException is logged and shown, and the editor opens with no pages.
            addPage(new FolderLinksListProperties(this));
        } catch (PartInitException e) {
            StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }
    
    /*
     * Saves the multi-page editor's document.
     */
    public void doSave(IProgressMonitor monitor) {
        // Pages are copied to an array before the loop; any page that is not a
        // FolderLinksListProperties is skipped.
        Object[] formPages = pages.toArray();
        for (int i = 0; i < formPages.length; i++) {
            Object formPage = formPages[i];
            try {
                if (formPage instanceof FolderLinksListProperties) {
                    FolderLinksListProperties fPage = (FolderLinksListProperties)formPage;                    

                    // Copies the page's widget values into its ContextInfo first, otherwise the
                    // clone below would miss edits still held in the widgets.
                    fPage.updateCurrentProjectInfo();                    

                    // The page's own instance is not stored; the same clone goes both to the
                    // folder link list and to the tree object.
                    ContextInfo cInfo = (ContextInfo)fPage.getContextInfo().clone();

                    // Put to OM                    
                    sc.getPageManager().getFolderLinkList().put(cInfo);                    
                    
                    // update the current Object
                    ((ContextTreeObject) input.getMstrObject()).setContextInfo(cInfo);

                    // refresh main view
                    MainView.refresh();            
                    // Save to catalog
                    WebConfigCatalog.getCatalog().savePageConfig();                                      
                }
            } catch (Exception ex) {
                // Any failure shows an error dialog and returns at once, so later pages are not
                // saved and setDirty(false) is skipped, leaving the editor dirty.
                MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay()
                                                        .getActiveShell(), WebConfigPlugin
                        .getResourceString("mstrWeb.4106"), WebConfigPlugin
                        .getResourceString("mstrWeb.4107"));
                ex.printStackTrace();
                return;
            }
        }
        // Reached only when the loop finished without an exception.
        setDirty(false);
    }

    /**
     * Image key passed to the plugin's getImage for the editor's title image.
     */
    public static final String IMG_HELP_TOC_OPEN = "toc_open";
}
