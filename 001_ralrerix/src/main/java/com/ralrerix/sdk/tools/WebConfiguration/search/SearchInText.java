package com.ralrerix.sdk.tools.WebConfiguration.search;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a search pattern typed by the user in a text. In the pattern '*' stands for any run of
 * characters and '?' for any one character; everything else is literal.
 */
public class SearchInText
{
	private SearchInText()
	{
	}

	/**
	 * Returns the first hit of the pattern in the text, or null when there is none.
	 * 
	 * @param text - text to search, such as a tree node name
	 * @param pattern - pattern with optional '*' and '?' wildcards
	 * @param wholeWordOnly - true to accept only hits not joined to letters, digits or '_'
	 * @param caseSensitive - false to ignore case
	 */
	public static SearchResultRange getFirstHit(String text, String pattern, boolean wholeWordOnly, boolean caseSensitive)
	{
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if (c == '*' || c == '?')
			{
				if (literal.length() > 0)
				{
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			}
			else
			{
				literal.append(c);
			}
		}
		if (literal.length() > 0)
		{
			regex.append(Pattern.quote(literal.toString()));
		}
		if (wholeWordOnly)
		{
			regex.insert(0, "(?<!\\w)").append("(?!\\w)");
		}
		int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		Matcher m = Pattern.compile(regex.toString(), flags).matcher(text);
		if (!m.find())
		{
			return null;
		}
		return new SearchResultRange(m.start(), m.end() - m.start());
	}
}
