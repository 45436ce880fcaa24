/* Stand-in for the outside SDK class com.ralrerix.web.app.WebBeanProperty: one property of a bean, style, add-on or GUI component in the page configuration, <property name=".." value=".." type=".." source=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A property keyed by its name; its source names where the value comes from (see {@link EnumWebPropertySource}).
 */
public class WebBeanProperty extends AbstractConfigurationElement
{
	/**
	 * Creates an empty property.
	 */
	public WebBeanProperty()
	{
		setNodeName("property");
	}

	/** The property name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the property name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The value. */
	public String getValue() { return getStrAttribute("value"); }
	/** Sets the value. */
	public void setValue(String v) { setStrAttribute("value", v); }
	/** The value type; "string" when the element names none. */
	public String getType() { return getStrAttribute("type") != null ? getStrAttribute("type") : "string"; }
	/** Sets the value type. */
	public void setType(String v) { setStrAttribute("type", v); }
	/** The source of the value; "default" when the element names none. */
	public String getSourceName() { return getStrAttribute("source") != null ? getStrAttribute("source") : "default"; }
	/** Sets the source of the value. */
	public void setSourceName(String v) { setStrAttribute("source", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
