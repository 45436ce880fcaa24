/*
 * Form editor that shows a single CSS property search page for the object in its editor input,
 * titled with that object's name. If the page fails to initialize, an error dialog shows the
 * failure's status.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PartInitException;

public class SimpleCSSSearchEditor extends GenericFormEditor
{
	protected boolean dirty = false;  // Is the data in the file dirty?
	
	protected void addPages() 
	{
		
		// Get the editor input
		this.input = (FormEditorInput)this.getEditorInput();

		this.setPartName(WebConfigPlugin.getResourceString("mstrWeb.7587") + " (" + input.getMstrObject().getName() + ")");
		this.setTitleToolTip("CSS Search");
		this.setTitleImage(WebConfigPlugin.getDefault().getImage("cssrule"));
	
		try
		{
			addPage(new CSSPropertiesSearch(this, this.input.getMstrObject()));		
		}
		catch(PartInitException e)
		{
			ErrorDialog.openError(getSite().getShell(), "CSS Search", null, e.getStatus());
		}
	}
}
