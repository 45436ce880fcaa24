/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.config.ArgumentInfo: one argument of a bean task event, <argument name=".." value=".." source="const|parameter"/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * An event argument keyed by name; its value is a constant or, with source "parameter", the name of a task
 * parameter.
 */
public class ArgumentInfo extends AbstractConfigurationElement
{
	/**
	 * Creates an unnamed argument.
	 */
	public ArgumentInfo()
	{
		setNodeName("argument");
	}

	/**
	 * Creates an argument with this name.
	 */
	public ArgumentInfo(String name)
	{
		this();
		setStrAttribute("name", name);
	}

	/** The argument name. */
	public String getName() { return getStrAttribute("name"); }
	/** The value, or the task parameter it comes from. */
	public String getValue() { return getStrAttribute("value"); }
	/** Sets the value. */
	public void setValue(String v) { setStrAttribute("value", v); }
	/** Where the value comes from: "const" or "parameter". */
	public String getSource() { return getStrAttribute("source"); }
	/** Sets where the value comes from. */
	public void setSource(String v) { setStrAttribute("source", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
