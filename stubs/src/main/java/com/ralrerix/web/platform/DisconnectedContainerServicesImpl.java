/* Stand-in for the outside SDK class com.ralrerix.web.platform.DisconnectedContainerServicesImpl: container services with no servlet container behind them (a tool working on the web application's files); the response is kept in memory. Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;

import com.ralrerix.utils.FileLoader;

/**
 * Container services for code that runs outside a servlet container.
 */
public class DisconnectedContainerServicesImpl implements ContainerServices
{
	private String controllerName;
	private AppGlobalContextImpl globalContext;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final HashMap<String, String> headers = new HashMap<String, String>();

	/**
	 * Creates services without context.
	 */
	public DisconnectedContainerServicesImpl()
	{
	}

	/**
	 * Sets the controller the services act for.
	 */
	public void setControllerName(String controllerName)
	{
		this.controllerName = controllerName;
	}

	/**
	 * The global context.
	 */
	public AppGlobalContextImpl getGlobalContext()
	{
		return globalContext;
	}

	/**
	 * Sets the global context.
	 */
	public void setGlobalContext(AppGlobalContextImpl globalContext)
	{
		this.globalContext = globalContext;
	}

	/**
	 * Points the shared file loader at the root folder of the global context, so that the configuration
	 * files of the application can be read.
	 */
	public void initGlobalObjects()
	{
		if (globalContext != null && globalContext.getBasePath() != null && globalContext.getBasePath().length() > 0)
		{
			FileLoader.getInstance().setBasePath(globalContext.getBasePath());
		}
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
		String rel = relPath.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		return globalContext.getBasePath() + (rel.startsWith(File.separator) ? rel : File.separator + rel);
	}
}
