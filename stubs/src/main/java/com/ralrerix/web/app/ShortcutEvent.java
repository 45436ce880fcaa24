/* Stand-in for the outside SDK class com.ralrerix.web.app.ShortcutEvent: the event a shortcut raises, <event xmlMergeId=".." event-id=".."> with <argument> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;

/**
 * An event of a shortcut, keyed by its merge id, with its arguments keyed by name.
 */
public class ShortcutEvent extends AbstractConfigurationElement
{
	private static final String NODE_ARGUMENT = "argument";

	/**
	 * Creates an event without arguments.
	 */
	public ShortcutEvent()
	{
		setNodeName("event");
		registerElementList(NODE_ARGUMENT, ShortcutArgument.class);
	}

	/**
	 * Creates an event from its XML element.
	 */
	public ShortcutEvent(Element element)
	{
		this();
		initFromXML(element);
	}

	/** The event id. */
	public String getEventId() { return getStrAttribute("event-id"); }
	/** Sets the event id. */
	public void setEventId(String v) { setStrAttribute("event-id", v); }
	/** The action of the event. */
	public String getAction() { return getStrAttribute("action"); }
	/** Sets the action of the event. */
	public void setAction(String v) { setStrAttribute("action", v); }
	/** The bean that receives the event. */
	public String getBaseBean() { return getStrAttribute("base-bean"); }
	/** Sets the bean that receives the event. */
	public void setBaseBean(String v) { setStrAttribute("base-bean", v); }
	/** The state the event applies to. */
	public String getState() { return getStrAttribute("state"); }
	/** Sets the state the event applies to. */
	public void setState(String v) { setStrAttribute("state", v); }
	/** Sets the feature that enables the event. */
	public void setFeatureID(String v) { setStrAttribute("feature-id", v); }

	/**
	 * Adds an argument, replacing one of the same name.
	 */
	public void addShortcutArgument(ShortcutArgument argument)
	{
		addElement(NODE_ARGUMENT, argument);
	}

	/**
	 * The arguments that are not deleted.
	 */
	public FilteredList getEventArgumentList()
	{
		return ModelSupport.active(getList(NODE_ARGUMENT));
	}

	/**
	 * The argument of this name when it is not deleted, else null.
	 */
	public ConfigurationElement getElement(String name)
	{
		return (ConfigurationElement) ModelSupport.activeItem(getList(NODE_ARGUMENT), name);
	}

	/**
	 * Soft-deletes the argument of this name.
	 */
	public void delete(String name)
	{
		AbstractConfigurationElement arg = (AbstractConfigurationElement) getList(NODE_ARGUMENT).getElements().get(name);
		if (arg != null)
		{
			arg.setDeleted(true);
		}
	}

	protected String getKeyAttribute()
	{
		return ATT_XML_MERGE_ID;
	}
}
