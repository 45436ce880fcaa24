/*
 * Template tab for status 2, built by PageTemplateProperties.getTab. It keeps the given
 * TemplateInfo and takes its label from a resource string.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.TemplateInfo;

import org.eclipse.ui.forms.widgets.FormToolkit;

class ProcessingTab extends TemplateTab {

	ProcessingTab(TemplateInfo tInfo, PageTemplateProperties instance, FormToolkit toolkit) {
		super(instance, toolkit);
		this.status = 2;
		this.tInfo = tInfo;
	}
	
	@Override
	String getTabText() {
		return WebConfigPlugin.getResourceString("mstrWeb.4311");
	}
}
