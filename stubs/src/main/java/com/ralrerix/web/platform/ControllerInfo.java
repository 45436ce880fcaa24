/* Stand-in for the outside SDK class com.ralrerix.web.platform.ControllerInfo: one <controller name="..."> of WEB-INF/ralrerix.xml with its <parameters>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A controller (servlet) of the web application and its parameters.
 */
public class ControllerInfo extends AbstractConfigurationElement
{
	/**
	 * Creates an empty controller.
	 */
	public ControllerInfo()
	{
		setNodeName("controller");
		registerElement("parameters", ParameterInfoList.class);
	}

	/**
	 * Creates a controller from its XML form.
	 */
	public ControllerInfo(Element element)
	{
		this();
		initFromXML(element);
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	/**
	 * The name of the controller.
	 */
	public String getName()
	{
		return getStrAttribute("name");
	}

	/**
	 * Renames the controller.
	 */
	public void setName(String name)
	{
		setStrAttribute("name", name);
	}

	/**
	 * The parameters of the controller (an empty list is added when the controller has none).
	 */
	public ParameterInfoList getParameters()
	{
		if (getElement("parameters") == null)
		{
			addElement("parameters", new ParameterInfoList());
		}
		return (ParameterInfoList) getElement("parameters");
	}

	/**
	 * The value of one parameter of the controller, or null.
	 */
	public String getParameterValue(String name)
	{
		return getParameters().getParameterValue(name);
	}
}
