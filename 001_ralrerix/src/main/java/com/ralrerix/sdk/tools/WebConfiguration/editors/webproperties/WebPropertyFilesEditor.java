/*
 * Builds a one-page form editor for a property file. addPages names the editor after the wrapped
 * PropertyFileTreeObject and adds a WebPropertyFilesGuiPage. It keeps a reference to that page so
 * updateGUI can ask it to reload its table.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.PropertyFileTreeObject;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Form editor for a web property file
 */
public class WebPropertyFilesEditor extends GenericFormEditor {

    protected boolean dirty = false;
    
    /**
     * Stays null if creating the page throws.
     */
    private WebPropertyFilesGuiPage propGUIPage = null;
    
    
    public static final String IMG_HELP_TOC_OPEN  = "toc_open";
    
    @Override
    protected void addPages() {
		input = (FormEditorInput)getEditorInput();
		
		setPartName(((PropertyFileTreeObject) input.getMstrObject()).getName());
		setTitleToolTip(((PropertyFileTreeObject)input.getMstrObject()).getName());
		setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
        try {
        	propGUIPage = new WebPropertyFilesGuiPage(this);
            addPage(propGUIPage);
        } catch (PartInitException e) {
        	StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
    }

	/**
	 * Does nothing when called before addPages or after page creation failed, because the page
	 * reference is then null.
	 */
	public void updateGUI() {
		if(propGUIPage != null){
			propGUIPage.updateTableData();
		}
		
	}
}
