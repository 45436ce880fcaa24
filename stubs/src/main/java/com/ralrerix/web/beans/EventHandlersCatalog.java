/* Stand-in for the outside SDK class com.ralrerix.web.beans.EventHandlersCatalog: the events catalog file of the web application (not the vendor's code) */
package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * The events catalog: root element "eventHandlers" holding one "eventHandler" per handler type.
 * <pre>
 * &lt;eventHandlers&gt;
 *   &lt;eventHandler type="3"&gt;
 *     &lt;events&gt;
 *       &lt;event id="2001" n="openFolder" target="folder" window="main" class="" deprecated=""&gt;
 *         &lt;args&gt;&lt;arg id="1" n="folderID" rg="1" pos="0" v=""/&gt;&lt;/args&gt;
 *       &lt;/event&gt;
 *     &lt;/events&gt;
 *   &lt;/eventHandler&gt;
 * &lt;/eventHandlers&gt;
 * </pre>
 * Size and positions count only handlers that are not deleted.
 */
public class EventHandlersCatalog extends AbstractConfigurationElementList
{
	/**
	 * An empty catalog; load fills it.
	 */
	public EventHandlersCatalog()
	{
		setNodeName("eventHandlers");
		registerElementInList("eventHandler", EventHandlerInfo.class);
	}

	/**
	 * @param type handler type
	 * @return the handler, or null when there is none or it is deleted
	 */
	public EventHandlerInfo getEventHandler(int type)
	{
		return (EventHandlerInfo) ActiveItems.get(this, String.valueOf(type));
	}

	/** @return the number of handlers not deleted */
	public int size() { return ActiveItems.size(this); }

	/** @return the handler at this position among those not deleted */
	public EventHandlerInfo get(int index) { return (EventHandlerInfo) ActiveItems.get(this, index); }

	/** @return the handler with this key when it is not deleted, else null */
	public Object get(Object key) { return ActiveItems.get(this, key); }
}
