/* Stand-in for the outside SDK class com.ralrerix.web.beans.RequestKeys: the parameters of one request, each name with one or more values (not the vendor's code) */
package com.ralrerix.web.beans;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request: each name holds the values in the order they were added.
 */
public class RequestKeys
{
	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	/**
	 * Adds one value under the name.
	 * @param name parameter name
	 * @param value its value
	 */
	public void add(String name, String value)
	{
		values.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
	}

	/**
	 * @param name parameter name
	 * @return the first value of the parameter, or null when the request has none
	 */
	public String getValue(String name)
	{
		List<String> list = values.get(name);
		return (list == null) ? null : list.get(0);
	}

	/**
	 * @param name parameter name
	 * @return the first value as an object, or null when the request has none
	 */
	public Object getValueObject(String name)
	{
		return getValue(name);
	}

	/**
	 * @param name parameter name
	 * @return how many values the request holds for the name
	 */
	public int getValueCount(String name)
	{
		List<String> list = values.get(name);
		return (list == null) ? 0 : list.size();
	}
}
