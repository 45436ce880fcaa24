/* Stand-in for the outside SDK interface com.ralrerix.web.platform.ContainerServices: what the hosting container offers to the application (response stream and headers, file paths). Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

import java.io.OutputStream;

/**
 * Services of the container that runs the web application.
 */
public interface ContainerServices
{
	/**
	 * The stream the response body is written to.
	 */
	OutputStream getOutputStream();

	/**
	 * Sets a header of the response.
	 */
	void setHeaderValue(String name, String value);

	/**
	 * The absolute path of a path relative to the web application root.
	 */
	String getRealPath(String relPath);
}
