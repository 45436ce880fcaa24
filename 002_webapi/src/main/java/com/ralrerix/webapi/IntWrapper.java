package com.ralrerix.webapi;

/**
 * An int that a call fills in for its caller (an output parameter).
 */
public class IntWrapper
{
	private int value;

	/**
	 * A wrapper holding 0.
	 */
	public IntWrapper()
	{
	}

	/**
	 * @return the value last set
	 */
	public int getInt()
	{
		return value;
	}

	/**
	 * @param value the new value
	 */
	public void setInt(int value)
	{
		this.value = value;
	}

	/**
	 * @return the value as decimal text
	 */
	public String toString()
	{
		return String.valueOf(value);
	}
}
