/*
 * Form editor for browser settings: addPages stores the editor input and the shared catalog in
 * inherited fields, sets the part name, tooltip and title image, then adds a single list page. A
 * PartInitException from adding the page is logged and shown through the status manager instead of
 * being thrown.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.browsersettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.web.app.BrowserSettingDefinitionList;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 *  The simple browser settings editor.
 * 
 */
public class SimpleBrowserSettingsEditor extends GenericFormEditor {

	protected boolean dirty = false;
	public static final String IMG_HELP_TOC_OPEN = "toc_open";

	private BrowserSettingDefinitionList currentBList;
	/**
	 * The constructor.
	 */
	public SimpleBrowserSettingsEditor() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
	 */
	protected void addPages() {
		this.input = (FormEditorInput)getEditorInput();
		this.sc = WebConfigCatalog.getCatalog();
		
		this.setPartName(WebConfigPlugin.getResourceString("mstrWeb.4100"));
		this.setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4100"));
		this.setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
		
		try {
			// The page clones the input's settings list, so edits reach the catalog only when the
			// page saves.
			addPage(new BrowserSettingsListProperties(this));
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}

}
