/* Stand-in for the outside SDK class com.ralrerix.web.app.ErrorInfoList: the error handling of the page configuration, <errors> with <error> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import java.util.Comparator;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The error entries keyed by error code.
 */
public class ErrorInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public ErrorInfoList()
	{
		setNodeName("errors");
		registerElementInList("error", ErrorInfo.class);
	}

	/**
	 * Orders the entries by their keys.
	 */
	@SuppressWarnings("unchecked")
	public void sort(Comparator<?> comparator)
	{
		getList().sort(comparator);
	}
}
