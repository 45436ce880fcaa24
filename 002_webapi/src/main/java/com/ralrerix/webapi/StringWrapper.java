package com.ralrerix.webapi;

/**
 * A string that a call fills in for its caller (an output or in-out parameter).
 */
public class StringWrapper
{
	private String value;

	/**
	 * A wrapper holding null.
	 */
	public StringWrapper()
	{
	}

	/**
	 * @param value the first value
	 */
	public StringWrapper(String value)
	{
		this.value = value;
	}

	/**
	 * @return the value last set, possibly null
	 */
	public String getString()
	{
		return value;
	}

	/**
	 * @param value the new value
	 */
	public void setString(String value)
	{
		this.value = value;
	}

	/**
	 * @return the value, or null when none is set
	 */
	public String toString()
	{
		return value;
	}
}
