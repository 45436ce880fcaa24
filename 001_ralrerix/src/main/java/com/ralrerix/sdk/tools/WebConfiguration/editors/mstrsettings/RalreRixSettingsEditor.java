/*
 * Hosts the global, application, admin and miscellaneous pages, which addPages builds in that
 * order. doSave asks each page to copy its widget values into the catalog's model, then saves the
 * catalog once. The editor is marked dirty again if any step throws. The global page is also kept
 * in a field so it can be reached through getGlobalPage.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Editor for the global, application, admin and miscellaneous RalreRix settings
 */
public class RalreRixSettingsEditor extends GenericFormEditor {
	protected boolean dirty = false;
	public static final String IMG_HELP_TOC_OPEN = "toc_open";	
	
	private GlobalPropertiesPage globalPage;
	
	protected void addPages() {
		// input and sc are inherited fields that have to be set before the pages are built,
		// because the pages are constructed right after.
		input = (FormEditorInput)getEditorInput();
		sc = WebConfigCatalog.getCatalog();

		setPartName(WebConfigPlugin.getResourceString("mstrWeb.6375"));
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.6375"));
		setTitleImage(WebConfigPlugin.getDefault().getImage("settings"));

		// If any page throws PartInitException, the pages after it are not added. The error is
		// logged and shown, and the editor opens with the pages added so far.
		try {
			globalPage = new GlobalPropertiesPage(this);
			addPage(globalPage);
			addPage(new ApplicationPropertiesPage(this));
			addPage(new AdminPropertiesPage(this));
			addPage(new MiscellaneousPropertiesPage(this));
		} catch(PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}
	
	protected GlobalPropertiesPage getGlobalPage() {
		return globalPage;
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		// The page list is copied to an array before the loop. Null entries are skipped, and a
		// page that is not a GenericFormPage would throw ClassCastException, which the catch below
		// handles.
		Object[] formPages = pages.toArray();

		try {
			for(int i = 0; i < formPages.length; i++) {
				Object formPage = formPages[i];
				GenericFormPage fPage = (GenericFormPage)formPage;
					
				if (fPage != null) {
					fPage.saveConfigElement();						
				}	
			}
			
			// The catalog is saved once, only after every page has written its values, so a
			// failure in any page stops this save.
			WebConfigCatalog.getCatalog().saveRalreRixSettings();

			setDirty(false);

		}
		catch(Exception ex) {
			ex.printStackTrace();
			MstrMessageDialog.openError(WebConfigPlugin.getDefault().
				getWorkbench().getDisplay().getActiveShell(), 
				WebConfigPlugin.getResourceString("mstrWeb.4106"), 
				WebConfigPlugin.getResourceString("mstrWeb.4107"));
			// After any failure the editor stays dirty, so the changes are not shown as saved and
			// the user can try again.
			setDirty(true);
		}
	}
}
