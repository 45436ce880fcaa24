/*
 * Template tab whose entry in the shared template list uses status key 6, shows a localized
 * resource string as its label and edits the TemplateInfo passed in.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.TemplateInfo;

import org.eclipse.ui.forms.widgets.FormToolkit;

class WaitingTab extends TemplateTab
{	
	WaitingTab(TemplateInfo tInfo, PageTemplateProperties instance, FormToolkit toolkit)
	{
		super(instance, toolkit);
		this.status = 6;
		this.tInfo = tInfo;
	}
	
	
	@Override
	String getTabText()
	{
		return WebConfigPlugin.getResourceString("mstrWeb.4284");
	}
	
}
