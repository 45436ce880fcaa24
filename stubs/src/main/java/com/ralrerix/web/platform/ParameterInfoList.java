/* Stand-in for the outside SDK class com.ralrerix.web.platform.ParameterInfoList: the <parameters> of WEB-INF/ralrerix.xml (global ones or those of a controller), keyed by name. Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The parameters keyed by name.
 */
public class ParameterInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public ParameterInfoList()
	{
		setNodeName("parameters");
		registerElementInList("parameter", ParameterInfo.class);
	}

	/**
	 * The parameter with this name, or null.
	 */
	public ParameterInfo getParameterInfo(String name)
	{
		return (ParameterInfo) get(name);
	}

	/**
	 * The value of the parameter with this name, or null when there is no such active parameter.
	 */
	public String getParameterValue(String name)
	{
		ParameterInfo info = getParameterInfo(name);
		return info != null && info.isActive() ? info.getValue() : null;
	}
}
