/* Stand-in for the outside SDK class com.ralrerix.web.app.EnumWebPropertySource: the sources a bean property value can come from; the editors list its public fields by name (the name after "WebPropertySource", first letter lower-cased, is the source written in the source attribute of a property). Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

/**
 * Where the value of a bean property comes from.
 */
public class EnumWebPropertySource
{
	/** No source given: the bean's own default. */
	public static final int WebPropertySourceDefault = 0;
	/** The value written in the configuration. */
	public static final int WebPropertySourceConst = 1;
	/** A request parameter of that name. */
	public static final int WebPropertySourceRequest = 2;
	/** A session attribute of that name. */
	public static final int WebPropertySourceSession = 3;
	/** A user preference of that name. */
	public static final int WebPropertySourcePreference = 4;
	/** A property of another bean of the page. */
	public static final int WebPropertySourceBean = 5;
	/** A cookie of that name. */
	public static final int WebPropertySourceCookie = 6;
	/** An application parameter of that name. */
	public static final int WebPropertySourceApp = 7;

	private EnumWebPropertySource()
	{
	}
}
