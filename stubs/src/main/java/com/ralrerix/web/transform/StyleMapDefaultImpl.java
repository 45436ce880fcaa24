/* Stand-in for the outside SDK class com.ralrerix.web.transform.StyleMapDefaultImpl: <default to-style/> of a <style-map>, keyed "MapDefault". Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The default of a style map.
 */
public class StyleMapDefaultImpl extends AbstractConfigurationElement implements StyleMapDefault
{
	/** The key of the default among the elements of a style map. */
	static final String KEY = "MapDefault";

	/**
	 * Creates an empty default.
	 */
	public StyleMapDefaultImpl()
	{
		setNodeName("default");
	}

	/**
	 * The key, "MapDefault".
	 */
	public Object getKey()
	{
		return KEY;
	}

	public String getToStyle()
	{
		return getStrAttribute("to-style");
	}

	/**
	 * Sets the style to switch to.
	 */
	void setToStyle(String style)
	{
		setStrAttribute("to-style", style);
	}
}
