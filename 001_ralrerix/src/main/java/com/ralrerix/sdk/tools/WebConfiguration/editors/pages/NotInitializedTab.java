/*
 * Template tab for status 1, built by PageTemplateProperties.getTab. It keeps the given
 * TemplateInfo and takes its label from a resource string.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.TemplateInfo;

import org.eclipse.ui.forms.widgets.FormToolkit;

class NotInitializedTab extends TemplateTab {

	NotInitializedTab(TemplateInfo tInfo, PageTemplateProperties instance, FormToolkit toolkit) {
		super(instance, toolkit);
		this.status = 1;
		this.tInfo = tInfo;
	}
	
	@Override
	String getTabText() {
		return WebConfigPlugin.getResourceString("mstrWeb.4275");
	}
	
}
