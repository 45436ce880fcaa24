package com.ralrerix.sdk.tools.WebConfiguration.editors.papersizes;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * This class further customizes GenericFormEditor to function
 * for Paper Sizes
 */
public class SimplePaperSizesEditor extends GenericFormEditor
{
    protected boolean dirty = false;

    public static final String IMG_HELP_TOC_OPEN = "toc_open";

	/**
	 * Builds the editor's single page, titled with the same resource string as that page.
	 */
	protected void addPages() {
		input = (FormEditorInput) getEditorInput();

		setPartName(WebConfigPlugin.getResourceString("mstrWeb.4158"));
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.4158"));

		setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));

		// A PartInitException is logged and shown, and the editor opens without the page.
		try {
			addPage(new PaperSizesListProperties(this));
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}
}
