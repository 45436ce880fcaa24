package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.TemplateInfo;

import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Implements the "Finished" tab for the page editor
 */
class FinishedTab extends TemplateTab
{	
	/**
	 * The constructor for FinishedTab takes a reference to the parent editor, a FormToolkit and a
	 * TemplateInfo object
	 * 
	 * @param tInfo The TemplateInfo object for this view
	 * @param instance The parent editor
	 * @param toolkit the FormToolkit to create the controls
	 */
	FinishedTab (TemplateInfo tInfo, PageTemplateProperties instance, FormToolkit toolkit)
	{
		super(instance, toolkit);
		// The status value for this tab. The tab classes here each set their own: 0 Default, 3
		// Finished, 4 Error, 5 Cancelled.
		status = 3;
		// Set after the super call, which does not receive the TemplateInfo.
		this.tInfo = tInfo;
	}
	
	/**
	 * Returns the text for the "Finished" tab
	 * 
	 * @return the text for the "Finished" tab
	 */
	@Override
	String getTabText ()
	{	
		// The tab label comes from the plugin's resource strings.
		return WebConfigPlugin.getResourceString ("mstrWeb.4273");
	}
}
