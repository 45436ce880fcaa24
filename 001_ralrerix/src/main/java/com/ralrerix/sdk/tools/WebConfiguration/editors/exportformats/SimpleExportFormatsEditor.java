/*
 * Form editor holding a single export formats page: it sets the part name, tooltip and title
 * image, then adds one ExportFormatsListProperties page built with this editor, which that page
 * casts back to this class to set the dirty state.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.exportformats;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleExportFormatsEditor extends GenericFormEditor
{
	protected boolean dirty = false;

	/**
	 * Image key passed to the plugin's image lookup for the title image.
	 */
	public static final String IMG_HELP_TOC_OPEN = "toc_open";
	
	protected void addPages()
	{
		input = (FormEditorInput)getEditorInput();
		setPartName(WebConfigPlugin.getResourceString("mstrWeb.4124"));
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4124"));
		setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
		try 
		{	
			// A PartInitException is logged and shown, and the editor is left without a page.
			addPage(new ExportFormatsListProperties(this));
		} 
		catch (PartInitException e) 
		{
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}

	
}
