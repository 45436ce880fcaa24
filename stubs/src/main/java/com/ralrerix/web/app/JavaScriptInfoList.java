/* Stand-in for the outside SDK class com.ralrerix.web.app.JavaScriptInfoList: the JavaScript snippets of a page, <javascripts> with <javascript> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Scripts keyed by name.
 */
public class JavaScriptInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public JavaScriptInfoList()
	{
		setNodeName("javascripts");
		registerElementInList("javascript", JavaScriptInfo.class);
	}

	/**
	 * The script of this name, or null.
	 */
	public JavaScriptInfo getJavaScriptInfo(String name)
	{
		return (JavaScriptInfo) get(name);
	}
}
