/* Stand-in for the outside SDK class com.ralrerix.web.platform.ApplicationParameters: WEB-INF/ralrerix.xml, <ralrerix> with the global <parameters> and the <controllers>, and the paths of the other configuration files named there. Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The application parameters file. File names in parameters are relative to /WEB-INF/xml/ unless they
 * start with "/" or "@".
 */
public class ApplicationParameters extends AbstractConfigurationElement
{
	private static final String XML_FOLDER = "/WEB-INF/xml/";

	/**
	 * Creates empty parameters.
	 */
	public ApplicationParameters()
	{
		setNodeName("ralrerix");
		registerElement("parameters", ParameterInfoList.class);
		registerElement("controllers", ControllerInfoList.class);
	}

	/**
	 * Creates empty parameters; validation tells whether load checks the file against ralrerix.dtd.
	 */
	public ApplicationParameters(boolean validation)
	{
		this();
		setUseValidation(validation);
	}

	protected String getDTDFileName()
	{
		return "ralrerix.dtd";
	}

	/**
	 * The global parameters (an empty list is added when the file has none).
	 */
	public ParameterInfoList getGlobalParameters()
	{
		if (getElement("parameters") == null)
		{
			addElement("parameters", new ParameterInfoList());
		}
		return (ParameterInfoList) getElement("parameters");
	}

	/**
	 * The controllers (an empty list is added when the file has none).
	 */
	public ControllerInfoList getControllers()
	{
		if (getElement("controllers") == null)
		{
			addElement("controllers", new ControllerInfoList());
		}
		return (ControllerInfoList) getElement("controllers");
	}

	/**
	 * The value of a parameter of a controller, or null when the controller or the parameter is missing.
	 */
	public String getParameter(String name, String controller)
	{
		ControllerInfo info = getControllers().getControllerInfo(controller);
		return info != null ? info.getParameterValue(name) : null;
	}

	/**
	 * The path of the style catalog (global parameter styleCatalogFile), or null.
	 */
	public String getStyleCatalogPath()
	{
		return toPath(getGlobalParameters().getParameterValue("styleCatalogFile"));
	}

	/**
	 * The path of the events catalog (global parameter eventsFile), or null.
	 */
	public String getEventsCatalogPath()
	{
		return toPath(getGlobalParameters().getParameterValue("eventsFile"));
	}

	/**
	 * The path of the page configuration of a controller (its parameter configFile), or null.
	 */
	public String getPageConfigPath(String controller)
	{
		return toPath(getParameter("configFile", controller));
	}

	/**
	 * A file name of a parameter as a path relative to the web application root.
	 */
	private static String toPath(String fileName)
	{
		if (fileName == null || fileName.trim().length() == 0)
		{
			return null;
		}
		return fileName.startsWith("/") || fileName.startsWith("@") ? fileName : XML_FOLDER + fileName;
	}
}
