/* Stand-in for the outside SDK class com.ralrerix.web.app.EventMap: one event map of a page (an event of one bean raised as an event of a target bean), <event-map event-id=".." map-id=".." target=".." root-only=".."> with <argument id=".." map-id=".."/> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;

/**
 * An event map keyed by "eventId::mapId::target"; its arguments are keyed by their id.
 */
public class EventMap extends AbstractConfigurationElement
{
	private static final String NODE_ARGUMENT = "argument";

	/**
	 * An argument of the source event passed on as an argument of the mapped event.
	 */
	public static class EventMapArgument extends AbstractConfigurationElement
	{
		/**
		 * Creates an empty argument.
		 */
		public EventMapArgument()
		{
			setNodeName(NODE_ARGUMENT);
		}

		/** The argument id in the source event. */
		public int getID() { return getIntAttribute("id"); }
		/** Sets the argument id in the source event. */
		public void setID(int v) { setIntAttribute("id", v); }
		/** The argument id in the mapped event. */
		public int getMapID() { return getIntAttribute("map-id"); }
		/** Sets the argument id in the mapped event. */
		public void setMapID(int v) { setIntAttribute("map-id", v); }

		protected String getKeyAttribute()
		{
			return "id";
		}
	}

	/**
	 * Creates an empty map.
	 */
	public EventMap()
	{
		setNodeName("event-map");
		registerElementList(NODE_ARGUMENT, EventMapArgument.class);
	}

	/**
	 * Creates a map of an event to the event mapId of the target bean.
	 */
	public EventMap(int eventId, int mapId, String target)
	{
		this();
		setIntAttribute("event-id", eventId);
		setIntAttribute("map-id", mapId);
		setStrAttribute("target", target);
	}

	/** The source event id. */
	public int getEventId() { return getIntAttribute("event-id"); }
	/** The id of the event raised on the target. */
	public int getMapId() { return getIntAttribute("map-id"); }
	/** The target bean (a path of bean names). */
	public String getTarget() { return getStrAttribute("target"); }
	/** Whether the map applies to the root bean only. */
	public boolean isRootOnly() { return getBoolAttribute("root-only"); }
	/** Sets whether the map applies to the root bean only. */
	public void setRootOnly(boolean v) { setBoolAttribute("root-only", v); }

	/**
	 * "eventId::mapId::target".
	 */
	public Object getKey()
	{
		return getEventId() + "::" + getMapId() + "::" + (getTarget() != null ? getTarget() : "");
	}

	/**
	 * The arguments that are not deleted, keyed by id.
	 */
	public FilteredList getArguments()
	{
		HashList<Object, AbstractConfigurationElement> active = new HashList<Object, AbstractConfigurationElement>();
		HashList<?, ?> all = getList(NODE_ARGUMENT).getElements();
		for (int i = 0; i < all.size(); i++)
		{
			if (((AbstractConfigurationElement) all.get(i)).isActive())
			{
				active.add(all.getKey(i), (AbstractConfigurationElement) all.get(i));
			}
		}
		return new FilteredList(active);
	}

	/**
	 * Adds an argument, replacing one with the same id.
	 */
	public void addEventMapArgument(EventMapArgument argument)
	{
		addElement(NODE_ARGUMENT, argument);
	}

	/**
	 * The argument with this id (deleted ones included), or null.
	 */
	public ConfigurationElement getElement(String key)
	{
		return (ConfigurationElement) getList(NODE_ARGUMENT).getElements().get(key);
	}

	/**
	 * Marks the argument with this id deleted.
	 */
	public void delete(Object key)
	{
		setArgumentDeleted(key, true);
	}

	/**
	 * Undoes {@link #delete(Object)}.
	 */
	public void restore(Object key)
	{
		setArgumentDeleted(key, false);
	}

	private void setArgumentDeleted(Object key, boolean deleted)
	{
		AbstractConfigurationElement argument = (AbstractConfigurationElement) getElement((String) key);
		if (argument != null)
		{
			argument.setDeleted(deleted);
		}
	}
}
