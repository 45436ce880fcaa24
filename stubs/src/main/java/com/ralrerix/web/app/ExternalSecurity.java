/* Stand-in for the outside SDK interface com.ralrerix.web.app.ExternalSecurity: what the controller asks of the class named by its externalSecurityClass parameter; the security module wizard looks it up in the web application's project. Written for that wizard (not the vendor's code). */
package com.ralrerix.web.app;

/**
 * Authentication and authorization of requests by a security system outside the web application.
 */
public interface ExternalSecurity
{
	/** The request is handled by the web application's own login page. */
	int USE_LOGIN_PAGE = 1;
	/** The request is handled by this security module. */
	int USE_CUSTOM_LOGIN = 2;

	/**
	 * How the request for this address is authenticated: one of the constants above.
	 */
	int handlesAuthenticationRequest(String requestURI, int reason);

	/**
	 * Whether the user may open the page.
	 */
	boolean isRequestAuthorized(String userName, String pageName);

	/**
	 * The address shown when the authentication fails.
	 */
	String getFailureURL(int reason);
}
