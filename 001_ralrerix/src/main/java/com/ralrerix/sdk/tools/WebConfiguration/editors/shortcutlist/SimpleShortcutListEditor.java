/*
 * Form editor for a single shortcut list: addPages reads the list from the editor input's tree
 * object, sets the tab name, tooltip and image, and adds one ShortcutListProperties page; a
 * PartInitException is logged and shown through StatusManager.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcutlist;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutListTreeObject;
import com.ralrerix.web.app.ShortcutList;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleShortcutListEditor extends GenericFormEditor {	
	private ShortcutList sList;
	protected boolean dirty = false;
    public static final String IMG_HELP_TOC_OPEN = "toc_open";
    
	protected void addPages() {
		input = (FormEditorInput) getEditorInput();
		sList = ((ShortcutListTreeObject) this.input.getMstrObject()).getShortcutList();
	    setPartName(sList.getName());
	    setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4203"));
	    setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
	    try {
	    	addPage(new ShortcutListProperties(this));
	    } 
	    catch (PartInitException e) {
	    	StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
	    }
	}

	/**
	 * Page 0 is the properties page, as addPages adds no other page.
	 */
	public ShortcutListProperties getShortcutListPropertiesPage() {
		return (ShortcutListProperties) this.pages.get(0);
	}	
}
