package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Modify listener for web component fields; modifications are ignored.
 */
public class WebComponentModifyListener implements ModifyListener
{
	/**
	 * The editor argument is not kept.
	 */
	private TemplateTab instance;
	
	public WebComponentModifyListener(SimplePageEditor editor, TemplateTab instance)
	{
		this.instance = instance;
	}

	/**
	 * Intentionally empty, so edits here never mark anything dirty.
	 */
	public void modifyText(ModifyEvent e)
	{
	}
}
