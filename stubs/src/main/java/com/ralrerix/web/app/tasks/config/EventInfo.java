/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.config.EventInfo: one event a bean task raises on its bean, <event id=".."> with <argument> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A bean event keyed by its id, with its arguments keyed by name.
 */
public class EventInfo extends AbstractConfigurationElement
{
	private static final String NODE_ARGUMENT = "argument";

	/**
	 * Creates an event without id.
	 */
	public EventInfo()
	{
		setNodeName("event");
		registerElementList(NODE_ARGUMENT, ArgumentInfo.class);
	}

	/**
	 * Creates the event with this id.
	 */
	public EventInfo(String eventID)
	{
		this();
		setStrAttribute("id", eventID);
	}

	/** The event id. */
	public String getEventID() { return getStrAttribute("id"); }

	/**
	 * Adds an argument, replacing one of the same name.
	 */
	public void addArgumentInfo(ArgumentInfo argument)
	{
		addElement(NODE_ARGUMENT, argument);
	}

	/**
	 * The argument of this name (deleted or not), or null.
	 */
	public Object get(String name)
	{
		return getList(NODE_ARGUMENT).getElements().get(name);
	}

	/**
	 * The argument of this name (deleted or not), or null.
	 */
	public Object getArgumentInfo(String name)
	{
		return get(name);
	}

	/**
	 * The arguments that are not deleted, keyed by name.
	 */
	public HashList<String, ArgumentInfo> getArgumentInfos()
	{
		return TaskConfigSupport.active(getList(NODE_ARGUMENT));
	}

	/**
	 * Soft-deletes the argument of this name.
	 */
	public void delete(String name)
	{
		TaskConfigSupport.setDeleted(get(name), true);
	}

	/**
	 * Undoes {@link #delete(String)}.
	 */
	public void restore(String name)
	{
		TaskConfigSupport.setDeleted(get(name), false);
	}

	protected String getKeyAttribute()
	{
		return "id";
	}
}
