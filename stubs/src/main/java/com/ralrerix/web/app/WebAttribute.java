/* Stand-in for the outside SDK class com.ralrerix.web.app.WebAttribute: one HTML attribute of a shortcut, shortcut list or set, <attribute name=".." value=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * An attribute keyed by its name.
 */
public class WebAttribute extends AbstractConfigurationElement
{
	/**
	 * Creates an empty attribute.
	 */
	public WebAttribute()
	{
		setNodeName("attribute");
	}

	/** The attribute name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the attribute name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The value. */
	public String getValue() { return getStrAttribute("value"); }
	/** Sets the value. */
	public void setValue(String v) { setStrAttribute("value", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
