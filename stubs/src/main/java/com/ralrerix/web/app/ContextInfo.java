/* Stand-in for the outside SDK class com.ralrerix.web.app.ContextInfo: one context of the object browser's folder links, <context id=".." desc=".."> with <project> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * A folder link context keyed by its id, holding the projects it shows folders for.
 */
public class ContextInfo extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty context.
	 */
	public ContextInfo()
	{
		setNodeName("context");
		registerElementInList("project", ProjectInfo.class);
	}

	/** Sets the context id. */
	public void setID(Integer v) { setStrAttribute("id", v == null ? null : v.toString()); }
	/** The description. */
	public String getDescription() { return getStrAttribute("desc"); }
	/** Sets the description. */
	public void setDescription(String v) { setStrAttribute("desc", v); }

	protected String getKeyAttribute()
	{
		return "id";
	}
}
