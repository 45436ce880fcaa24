/* Stand-in for the outside SDK class com.ralrerix.web.app.AbstractExternalSecurity: the base class the security module wizard offers from the web application's project. Written for that wizard (not the vendor's code). */
package com.ralrerix.web.app;

/**
 * A security module that leaves every request to the login page and authorizes every page.
 */
public abstract class AbstractExternalSecurity implements ExternalSecurity
{
	/**
	 * Leaves the request to the login page.
	 */
	public int handlesAuthenticationRequest(String requestURI, int reason)
	{
		return USE_LOGIN_PAGE;
	}

	/**
	 * Authorizes every page.
	 */
	public boolean isRequestAuthorized(String userName, String pageName)
	{
		return true;
	}

	/**
	 * The login page.
	 */
	public String getFailureURL(int reason)
	{
		return "servlet/mstrWeb?evt=3001";
	}

	/**
	 * The user name the security system gives the request for this address, or null.
	 */
	protected abstract String getUserName(String requestURI);
}
