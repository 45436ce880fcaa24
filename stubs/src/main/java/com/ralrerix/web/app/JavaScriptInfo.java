/* Stand-in for the outside SDK class com.ralrerix.web.app.JavaScriptInfo: one JavaScript snippet of a page, <javascript name=".." event=".." base-bean=".." feature="..">code</javascript>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A page's JavaScript keyed by its name; the code is the element text.
 */
public class JavaScriptInfo extends AbstractConfigurationElement
{
	/**
	 * Creates an empty script.
	 */
	public JavaScriptInfo()
	{
		setNodeName("javascript");
	}

	/**
	 * Creates a script with this name.
	 */
	public JavaScriptInfo(String name)
	{
		this();
		setStrAttribute("name", name);
	}

	/** The script name. */
	public String getName() { return getStrAttribute("name"); }
	/** The event that runs the script. */
	public String getEvent() { return getStrAttribute("event"); }
	/** Sets the event that runs the script. */
	public void setEvent(String v) { setStrAttribute("event", v); }
	/** The bean the script belongs to. */
	public String getBaseBean() { return getStrAttribute("base-bean"); }
	/** Sets the bean the script belongs to. */
	public void setBaseBean(String v) { setStrAttribute("base-bean", v); }
	/** The feature that enables the script. */
	public String getFeature() { return getStrAttribute("feature"); }
	/** Sets the feature that enables the script. */
	public void setFeature(String v) { setStrAttribute("feature", v); }
	/** The code. */
	public String getJavaScriptCode() { return getNodeValue(); }
	/** Sets the code. */
	public void setJavaScriptCode(String v) { setNodeValue(v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
