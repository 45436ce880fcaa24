package com.ralrerix.sdk.tools.WebConfiguration.search;

/**
 * Where a search hit lies in the searched text.
 */
public class SearchResultRange
{
	/**
	 * Offset of the first character of the hit.
	 */
	public final int start;

	/**
	 * Number of characters of the hit.
	 */
	public final int length;

	/**
	 * Creates the range of a hit.
	 */
	public SearchResultRange(int start, int length)
	{
		this.start = start;
		this.length = length;
	}
}
