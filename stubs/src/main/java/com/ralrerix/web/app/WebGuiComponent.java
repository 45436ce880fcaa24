/* Stand-in for the outside SDK class com.ralrerix.web.app.WebGuiComponent: one GUI component of a page template (a menu, a toolbar...), <gui-component name=".." subtype=".."> with its <properties> and <event> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A template's GUI component keyed by its name, with its properties and the events it raises.
 */
public class WebGuiComponent extends AbstractConfigurationElement
{
	private static final String NODE_PROPERTIES = "properties";
	private static final String NODE_EVENT = new ShortcutEvent().getNodeName();

	/**
	 * Creates an empty component.
	 */
	public WebGuiComponent()
	{
		setNodeName("gui-component");
		registerElement(NODE_PROPERTIES, WebBeanPropertyList.class);
		registerElementList(NODE_EVENT, ShortcutEvent.class);
	}

	/** The component name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the component name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The kind of component ("menu" for a menu). */
	public String getSubtype() { return getStrAttribute("subtype"); }
	/** The bean the component acts on. */
	public String getBaseBean() { return getStrAttribute("base-bean"); }
	/** Sets the bean the component acts on. */
	public void setBaseBean(String v) { setStrAttribute("base-bean", v); }
	/** The feature that shows the component. */
	public String getFeature() { return getStrAttribute("feature"); }
	/** Sets the feature that shows the component. */
	public void setFeature(String v) { setStrAttribute("feature", v); }
	/** "true" when the component holds other components. */
	public String getIsContainer() { return getStrAttribute("is-container") != null ? getStrAttribute("is-container") : "false"; }
	/** Sets whether the component holds other components ("true"/"false"). */
	public void setIsContainer(String v) { setStrAttribute("is-container", v); }
	/** The style that renders the component. */
	public String getStyleName() { return getStrAttribute("style-name"); }
	/** Sets the style that renders the component. */
	public void setStyleName(String v) { setStrAttribute("style-name", v); }
	/** Where the style is looked up: "pref" (a preference) or "catalog"; null when unset. */
	public String getStyleType() { return getStrAttribute("style-type"); }
	/** Sets where the style is looked up. */
	public void setStyleType(String v) { setStrAttribute("style-type", v); }

	/**
	 * The properties of the component.
	 */
	public WebBeanPropertyList getPropertyList()
	{
		if (getElement(NODE_PROPERTIES) == null)
		{
			addElement(NODE_PROPERTIES, new WebBeanPropertyList());
		}
		return (WebBeanPropertyList) getElement(NODE_PROPERTIES);
	}

	/**
	 * The events of the component, in order.
	 */
	public FilteredList getEventList()
	{
		return getList(NODE_EVENT);
	}

	/**
	 * Appends an event.
	 */
	public void addEvent(ShortcutEvent event)
	{
		addElement(NODE_EVENT, event);
	}

	/**
	 * Removes every event.
	 */
	public void clearEvents()
	{
		getList(NODE_EVENT).getElements().clear();
	}

	protected String getKeyAttribute()
	{
		return "name";
	}
}
