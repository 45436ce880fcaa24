/*
 * Form editor for a single shortcut. addPages reads the Shortcut from the editor input, names the
 * editor after it and adds a basic and an advanced properties page. doSave has both pages write
 * their widgets into the Shortcut, sets it back on the tree object, saves the catalog's page
 * configuration and refreshes and reselects the object in the main view. Any failure opens an
 * error dialog and leaves the editor dirty.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.shortcut;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.ShortcutTreeObject;
import com.ralrerix.web.app.Shortcut;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleShortcutEditor extends GenericFormEditor 
{
	private Shortcut shortcut;
	protected boolean dirty=false;
	public static final String  IMG_HELP_TOC_OPEN = "toc_open";

	protected void addPages() 
	{
		input = (FormEditorInput) getEditorInput();
		shortcut =( (ShortcutTreeObject )input.getMstrObject()).getShortcut();
		setPartName(shortcut.getName());
		setTitleToolTip(WebConfigPlugin.getResourceString("mstrWeb.3442"));
		setTitleImage ( WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
		try 
		{
			// Page order matters, because doSave reaches the pages by position.
			addPage(new ShortcutProperties(this));
			addPage(new AdvancedShortcutProperties(this));
		} 
		catch (PartInitException e) 
		{
			// A PartInitException is logged and shown to the user; any page added before the
			// failure stays in the editor.
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
		
	}
	
	@Override
    public void doSave(IProgressMonitor monitor) 
	{
		Object[] formPages = pages.toArray();		
		try 
		{
			// The bound of 2 matches the two pages from addPages; with fewer pages the array
			// access throws, and the catch below handles it.
			for (int i=0; i < 2; i ++)
			{
				//Save each page	
				Object formPage = formPages[i];
				GenericFormPage fPage= (GenericFormPage) formPage;
				// ShortcutProperties catches its own save errors, so those never reach this
				// method's catch block.
				fPage.saveConfigElement();
			}
			((ShortcutTreeObject )input.getMstrObject()).setShortcut(shortcut);

			WebConfigCatalog.getCatalog().savePageConfig();
			MainView.refresh();
			// The refresh is followed by reselecting the edited object, so the tree keeps pointing
			// at the saved shortcut.
			MainView.getTreeViewer().setSelection(new StructuredSelection(input.getMstrObject()));
			setDirty(false);
	
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			MstrMessageDialog.openError(
			        WebConfigPlugin.getDefault().getWorkbench().getDisplay()
						.getActiveShell(),
/** Error */ WebConfigPlugin.getResourceString("mstrWeb.4106"),
/** Content */ WebConfigPlugin.getResourceString("mstrWeb.6467"));
			// The editor stays dirty after a failed save, so the user can retry.
			setDirty(true);
		}
       
    }

}
