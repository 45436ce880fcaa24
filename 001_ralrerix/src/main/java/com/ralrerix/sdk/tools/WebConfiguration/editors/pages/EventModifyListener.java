package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.web.app.EventMap;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 *  This is the listener for event properties
 */
public class EventModifyListener implements ModifyListener
{
	/**
	 * Instance of PageEventAndJScriptProperties, used to implement the modifyText callback.
	 */
	private PageEventAndJScriptProperties instance;
			
	/**
	 * The constructor for EventModifyListener takes a reference to the parent editor 
	 * 
	 * @param editor The parent editor
	 * @param instance the page whose event map is updated
	 */
	public EventModifyListener (SimplePageEditor editor, PageEventAndJScriptProperties instance) 
	{			
		// Only the page is kept. The editor argument is not stored.
		this.instance = instance;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) 
	{
		// Every text change passes the event map of the first selected row to updateEventMapGUI. A
		// row must be selected.
		instance.updateEventMapGUI ((EventMap) instance.eventTable.getSelection()[0].getData());
	}
  
}
