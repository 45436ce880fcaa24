package com.ralrerix.sdk.tools.WebConfiguration.editors.ribbon;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.views.RibbonTreeObject;
import com.ralrerix.web.app.RibbonInfo;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Simple editor, to edit ribbon configuration, "main" form page is ribbon properties page.
 */

public class SimpleRibbonEditor extends GenericFormEditor {
	
	private RibbonInfo rInfo;
	
	/**
	 * The tab title comes from the ribbon name, and the RibbonInfo is kept for getRibbonInfo.
	 */
	protected void addPages() {
		input = (FormEditorInput) getEditorInput();

		//Extract RibbonInfo from the input.
		this.rInfo = ((RibbonTreeObject) input.getMstrObject()).getRibbonInfo();
		
		setPartName(this.rInfo.getName());
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6428"));
		setTitleImage(WebConfigPlugin.getDefault().getImage("ribbon"));
		// If RibbonProperties throws PartInitException, the editor opens without that page.
		try {
			addPage(new RibbonProperties(this));
		} catch (PartInitException e) {
			//A page that fails to initialize is skipped.
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}
	
	public RibbonInfo getRibbonInfo(){
		return this.rInfo;
	}
}
