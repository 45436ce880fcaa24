/* Stand-in for the outside SDK class com.ralrerix.web.preferences.Preferences: a set of preference values by name (not the vendor's code) */
package com.ralrerix.web.preferences;

import java.util.Map;

/**
 * Preference values by name.
 */
public class Preferences
{
	private final Map<String, String> values;

	/**
	 * @param values the values by preference name
	 */
	public Preferences(Map<String, String> values)
	{
		this.values = values;
	}

	/**
	 * @param name preference name
	 * @return its value, or null when it is not set
	 */
	public Object getValue(String name)
	{
		return values.get(name);
	}

	/**
	 * @param name preference name
	 * @param defaultValue returned when the preference is not set or not an integer
	 * @return the value as an integer
	 */
	public int getIntValue(String name, int defaultValue)
	{
		try
		{
			return Integer.parseInt(values.get(name).trim());
		}
		catch (RuntimeException e)
		{
			return defaultValue;
		}
	}
}
