/* Stand-in for the outside SDK class com.ralrerix.web.beans.EventInfo: one event of an event handler in the events catalog (not the vendor's code) */
package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One event: element "event", keyed by its ID, with its name, target, window, event class,
 * deprecation note and its "args" list.
 */
public class EventInfo extends AbstractConfigurationElement
{
	static final String ATT_ID = "id";
	private static final String ATT_NAME = "n";
	private static final String ATT_TARGET = "target";
	private static final String ATT_WINDOW = "window";
	private static final String ATT_CLASS = "class";
	private static final String ATT_DEPRECATED = "deprecated";
	private static final String NODE_ARGS = "args";

	/**
	 * An empty event, filled from XML or by its handler.
	 */
	public EventInfo()
	{
		setNodeName("event");
		registerElement(NODE_ARGS, EventArgumentInfoList.class);
	}

	protected String getKeyAttribute()
	{
		return ATT_ID;
	}

	/** @return the event ID */
	public int getID() { return getIntAttribute(ATT_ID); }

	/** @return the event name */
	public String getName() { return getStrAttribute(ATT_NAME); }

	/** @param name the event name */
	public void setName(String name) { setStrAttribute(ATT_NAME, name); }

	/** @return the target of the event */
	public String getTarget() { return getStrAttribute(ATT_TARGET); }

	/** @param target the target of the event */
	public void setTarget(String target) { setStrAttribute(ATT_TARGET, target); }

	/** @return the window the event opens in */
	public String getWindow() { return getStrAttribute(ATT_WINDOW); }

	/** @param window the window the event opens in */
	public void setWindow(String window) { setStrAttribute(ATT_WINDOW, window); }

	/** @return the class of the event */
	public String getEventClass() { return getStrAttribute(ATT_CLASS); }

	/** @param eventClass the class of the event */
	public void setEventClass(String eventClass) { setStrAttribute(ATT_CLASS, eventClass); }

	/** @return the deprecation note, or null */
	public String getDeprecated() { return getStrAttribute(ATT_DEPRECATED); }

	/** @param deprecated the deprecation note */
	public void setDeprecated(String deprecated) { setStrAttribute(ATT_DEPRECATED, deprecated); }

	/**
	 * @return the arguments, an empty list added when the event has none
	 */
	public EventArgumentInfoList getArguments()
	{
		EventArgumentInfoList args = (EventArgumentInfoList) getElement(NODE_ARGS);
		if (args == null)
		{
			args = new EventArgumentInfoList();
			addElement(NODE_ARGS, args);
		}
		return args;
	}

	/**
	 * Adds an argument, replacing one with the same ID.
	 * @param id the argument ID
	 * @return the new argument
	 */
	public EventArgumentInfo newArgument(int id)
	{
		EventArgumentInfo arg = new EventArgumentInfo(id);
		getArguments().put(arg);
		return arg;
	}
}
