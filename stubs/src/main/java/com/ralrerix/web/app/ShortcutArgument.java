/* Stand-in for the outside SDK class com.ralrerix.web.app.ShortcutArgument: one argument of a shortcut event, <argument name=".." value=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * An argument passed with a shortcut's event, keyed by its name.
 */
public class ShortcutArgument extends AbstractConfigurationElement
{
	/**
	 * Creates an empty argument.
	 */
	public ShortcutArgument()
	{
		setNodeName("argument");
	}

	/**
	 * Creates an argument from its XML element.
	 */
	public ShortcutArgument(Element element)
	{
		this();
		initFromXML(element);
	}

	/** The argument name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the argument name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The argument value. */
	public String getValue() { return getStrAttribute("value"); }
	/** Sets the argument value. */
	public void setValue(String v) { setStrAttribute("value", v); }
	/** The bean the value is read from. */
	public String getBaseBean() { return getStrAttribute("base-bean"); }
	/** Sets the bean the value is read from. */
	public void setBaseBean(String v) { setStrAttribute("base-bean", v); }
	/** The system bean the value is read from. */
	public String getSysBean() { return getStrAttribute("sys-bean"); }
	/** Sets the system bean the value is read from. */
	public void setSysBean(String v) { setStrAttribute("sys-bean", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
