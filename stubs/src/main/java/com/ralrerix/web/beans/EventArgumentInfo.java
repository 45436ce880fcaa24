/* Stand-in for the outside SDK class com.ralrerix.web.beans.EventArgumentInfo: one argument of an event in the events catalog (not the vendor's code) */
package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One argument of an event: element "arg", keyed by its ID, with its name, required group,
 * position in the event's signature and value.
 */
public class EventArgumentInfo extends AbstractConfigurationElement
{
	private static final String ATT_ID = "id";
	private static final String ATT_NAME = "n";
	private static final String ATT_REQUIRED_GROUP = "rg";
	private static final String ATT_POSITION = "pos";
	private static final String ATT_VALUE = "v";

	/**
	 * An argument without ID, filled from XML.
	 */
	public EventArgumentInfo()
	{
		setNodeName("arg");
	}

	/**
	 * @param id the argument ID
	 */
	public EventArgumentInfo(int id)
	{
		this();
		setIntAttribute(ATT_ID, id);
	}

	protected String getKeyAttribute()
	{
		return ATT_ID;
	}

	/** @return the argument ID */
	public int getID() { return getIntAttribute(ATT_ID); }

	/** @return the argument name */
	public String getName() { return getStrAttribute(ATT_NAME); }

	/** @param name the argument name */
	public void setName(String name) { setStrAttribute(ATT_NAME, name); }

	/** @return the group of required arguments it belongs to, 0 when optional */
	public int getRequiredGroup() { return getIntAttribute(ATT_REQUIRED_GROUP); }

	/** @param group the group of required arguments, 0 for optional */
	public void setRequiredGroup(int group) { setIntAttribute(ATT_REQUIRED_GROUP, group); }

	/** @return the position in the event's signature, -1 when none is set */
	public int getPosition() { return (getStrAttribute(ATT_POSITION) == null) ? -1 : getIntAttribute(ATT_POSITION); }

	/** @param position the position in the event's signature */
	public void setPosition(int position) { setIntAttribute(ATT_POSITION, position); }

	/** @return the fixed value of the argument, or null */
	public String getValue() { return getStrAttribute(ATT_VALUE); }

	/** @param value the fixed value of the argument */
	public void setValue(String value) { setStrAttribute(ATT_VALUE, value); }
}
