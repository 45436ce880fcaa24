/* Stand-in for the outside SDK class com.ralrerix.web.platform.ParameterInfo: one <parameter name="..." value="..."/> of WEB-INF/ralrerix.xml. Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A named parameter of the application or of one controller.
 */
public class ParameterInfo extends AbstractConfigurationElement
{
	/**
	 * Creates an empty parameter.
	 */
	public ParameterInfo()
	{
		setNodeName("parameter");
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	/**
	 * The value of the parameter, or null.
	 */
	public String getValue()
	{
		return getStrAttribute("value");
	}

	/**
	 * Sets the value of the parameter.
	 */
	public void setValue(String value)
	{
		setStrAttribute("value", value);
	}
}
