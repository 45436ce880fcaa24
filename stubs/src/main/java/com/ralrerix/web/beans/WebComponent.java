/* Stand-in for the outside SDK interface com.ralrerix.web.beans.WebComponent: a bean of the web application (not the vendor's code) */
package com.ralrerix.web.beans;

/**
 * A bean of the web application.
 */
public interface WebComponent
{
	/**
	 * @return the handler of the events the bean accepts, or null when it accepts none
	 */
	public WebEventHandler getWebEventHandler();
}
