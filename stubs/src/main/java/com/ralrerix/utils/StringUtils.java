/* Stand-in for the outside SDK class com.ralrerix.utils.StringUtils: null-safe string helpers. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.util.ArrayList;

/**
 * Null-safe string helpers.
 */
public class StringUtils
{
	/** The line separator of this system. */
	public static final String NEWLINE = System.lineSeparator();

	private StringUtils()
	{
	}

	/**
	 * Whether s is null or empty.
	 */
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * Whether s holds at least one character.
	 */
	public static boolean isNotEmpty(String s)
	{
		return !isEmpty(s);
	}

	/**
	 * Whether both are null or both hold the same text.
	 */
	public static boolean isEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * s with every occurrence of the literal text find replaced.
	 */
	public static String replaceString(String s, String find, String replacement)
	{
		return s == null || isEmpty(find) ? s : s.replace(find, replacement);
	}

	/**
	 * The parts of s between occurrences of the literal delimiter; an empty or null s gives no parts.
	 */
	public static String[] split(String s, String delimiter)
	{
		ArrayList<String> parts = new ArrayList<String>();
		if (isEmpty(s))
		{
			return new String[0];
		}
		int start = 0;
		int at;
		while ((at = s.indexOf(delimiter, start)) >= 0)
		{
			parts.add(s.substring(start, at));
			start = at + delimiter.length();
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}
}
