/* Stand-in for the outside SDK class com.ralrerix.web.beans.EnumBeanPersistMode: how a bean keeps its state between requests; the page editor lists the field names (not the vendor's code) */
package com.ralrerix.web.beans;

/**
 * How a bean keeps its state between requests. The page editor lists these fields by name, minus
 * the "BeanPersistMode" prefix, in this order.
 */
public class EnumBeanPersistMode
{
	/** State kept in the URL. */
	public static final int BeanPersistModeURL = 1;

	/** State kept in the form. */
	public static final int BeanPersistModeForm = 2;

	/** State kept in the user's session. */
	public static final int BeanPersistModeSession = 4;

	/** State kept in a cookie. */
	public static final int BeanPersistModeCookie = 8;
}
