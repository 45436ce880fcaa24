/*
 * Sets up a form editor whose tab name, tooltip and page title all come from the same resource
 * key, then adds one TransformDefinitionsProperties page that does the listing, editing and
 * saving. If that page fails to initialise, its status is logged and shown through the status
 * manager and the editor still opens.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.transformdefinitions;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/** 
 * This <code>SimpleTransformDefinitionsEditor</code> class is used to  manage transform definitions for FormEditor.
 * @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor
 */
public class SimpleTransformDefinitionsEditor extends GenericFormEditor {

	protected boolean dirty = false;

	public static final String IMG_HELP_TOC_OPEN = "toc_open"; //$NON-NLS-1$

	/* (non-Javadoc)
	 *  @see com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor#addPages()
	 *  All pages should be added here.
	 */
	protected void addPages() {

		// The cast assumes the editor was opened with a FormEditorInput; any other input type
		// throws ClassCastException here.
		input = (FormEditorInput) getEditorInput();

		setPartName(WebConfigPlugin.getResourceString("mstrWeb.6554")); //$NON-NLS-1$
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6554"));
		String pageTitle = WebConfigPlugin.getResourceString("mstrWeb.6554"); //$NON-NLS-1$

		setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));

		try {
			addPage(new TransformDefinitionsProperties(this, pageTitle));
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}

	}

}
