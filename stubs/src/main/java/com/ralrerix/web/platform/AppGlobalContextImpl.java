/* Stand-in for the outside SDK class com.ralrerix.web.platform.AppGlobalContextImpl: the application-wide context (web application root and the application parameters file) of a container. Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

/**
 * Where the web application lives: its root folder and its application parameters file.
 */
public class AppGlobalContextImpl
{
	private String basePath;
	private String applicationPath;

	/**
	 * Creates an empty context.
	 */
	public AppGlobalContextImpl()
	{
	}

	/**
	 * The root folder of the web application.
	 */
	public String getBasePath()
	{
		return basePath;
	}

	/**
	 * Sets the root folder of the web application.
	 */
	public void setBasePath(String basePath)
	{
		this.basePath = basePath;
	}

	/**
	 * The application parameters file, relative to the root.
	 */
	public String getApplicationPath()
	{
		return applicationPath;
	}

	/**
	 * Sets the application parameters file, relative to the root.
	 */
	public void setApplicationPath(String applicationPath)
	{
		this.applicationPath = applicationPath;
	}
}
