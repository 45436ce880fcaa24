/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebPrivilegesExpression: the privileges a task requires, parsed from its configuration (not the vendor's code) */
package com.ralrerix.web.objects;

import com.ralrerix.utils.config.ConfigException;

import java.util.ArrayList;
import java.util.List;

/**
 * A privilege expression: alternatives separated by "|", each a list of privilege numbers joined
 * by "&amp;" that must all be held, for example "12&amp;15|20". An empty expression requires
 * nothing.
 */
public class WebPrivilegesExpression
{
	private final List<int[]> alternatives = new ArrayList<int[]>();

	private WebPrivilegesExpression()
	{
	}

	/**
	 * @param expression the expression text; null or empty requires nothing
	 * @return the parsed expression
	 * @throws ConfigException when a privilege is not a number
	 */
	public static WebPrivilegesExpression parse(String expression) throws ConfigException
	{
		WebPrivilegesExpression result = new WebPrivilegesExpression();
		if (expression == null || expression.trim().isEmpty())
		{
			return result;
		}
		for (String alternative : expression.split("\\|"))
		{
			String[] names = alternative.split("&");
			int[] privileges = new int[names.length];
			for (int i = 0; i < names.length; i++)
			{
				try
				{
					privileges[i] = Integer.parseInt(names[i].trim());
				}
				catch (NumberFormatException e)
				{
					throw new ConfigException("Not a privilege number: '" + names[i].trim() + "' in '" + expression + "'");
				}
			}
			result.alternatives.add(privileges);
		}
		return result;
	}
}
