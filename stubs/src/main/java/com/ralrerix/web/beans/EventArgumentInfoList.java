/* Stand-in for the outside SDK class com.ralrerix.web.beans.EventArgumentInfoList: the arguments of an event in the events catalog (not the vendor's code) */
package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * The arguments of an event: element "args" holding "arg" items keyed by ID. Size and positions
 * count only arguments that are not deleted.
 */
public class EventArgumentInfoList extends AbstractConfigurationElementList
{
	/**
	 * An empty list.
	 */
	public EventArgumentInfoList()
	{
		setNodeName("args");
		registerElementInList("arg", EventArgumentInfo.class);
	}

	/**
	 * @param id argument ID
	 * @return the argument, or null when there is none or it is deleted
	 */
	public EventArgumentInfo getArgument(int id)
	{
		return (EventArgumentInfo) ActiveItems.get(this, String.valueOf(id));
	}

	/** @return the number of arguments not deleted */
	public int size() { return ActiveItems.size(this); }

	/** @return the argument at this position among those not deleted */
	public EventArgumentInfo get(int index) { return (EventArgumentInfo) ActiveItems.get(this, index); }

	/** @return the argument with this key when it is not deleted, else null */
	public Object get(Object key) { return ActiveItems.get(this, key); }
}
