/* Stand-in for the outside SDK class com.ralrerix.web.app.platform.ServletContainerServices: container services of the web application when a servlet container runs it; without a servlet API here, paths resolve against the root held by FileLoader and the response is kept in memory. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.platform;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.web.platform.ContainerServices;

/**
 * Container services of a servlet-hosted application.
 */
public class ServletContainerServices implements ContainerServices
{
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final HashMap<String, String> headers = new HashMap<String, String>();

	/**
	 * Creates the services.
	 */
	public ServletContainerServices()
	{
	}

	public OutputStream getOutputStream()
	{
		return output;
	}

	public void setHeaderValue(String name, String value)
	{
		headers.put(name, value);
	}

	public String getRealPath(String relPath)
	{
		return FileLoader.getInstance().getRealPath(relPath);
	}
}
