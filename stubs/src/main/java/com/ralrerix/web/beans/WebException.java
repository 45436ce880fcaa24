/* Stand-in for the outside SDK class com.ralrerix.web.beans.WebException: the error a bean or event handler raises while it handles a request; the event-handler classes the plug-in generates declare it (not the vendor's code) */
package com.ralrerix.web.beans;

/**
 * An error raised while a request is handled.
 */
public class WebException extends Exception
{
	private static final long serialVersionUID = 1L;
}
