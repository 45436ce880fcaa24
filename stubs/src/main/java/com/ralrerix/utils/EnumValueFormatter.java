/* Stand-in for the outside SDK class com.ralrerix.utils.EnumValueFormatter: names a value by the int constants of an enumeration class (for log output). Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Names int values by the constants of enumeration classes.
 */
public class EnumValueFormatter
{
	private EnumValueFormatter()
	{
	}

	/**
	 * The name of the constant of the class that equals value; otherwise the names of the one-bit constants whose
	 * bits value holds, joined by "|" (with any remaining bits in hexadecimal); the number itself when the class is
	 * not found.
	 */
	public static String getString(int value, String enumClassName)
	{
		Field[] fields;
		try
		{
			fields = ReflectionHelper.classForName(enumClassName).getFields();
		}
		catch (ClassNotFoundException e)
		{
			return String.valueOf(value);
		}
		StringBuilder flags = new StringBuilder();
		int rest = value;
		for (Field f : fields)
		{
			if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class)
			{
				continue;
			}
			int constant;
			try
			{
				constant = f.getInt(null);
			}
			catch (IllegalAccessException e)
			{
				continue;
			}
			if (constant == value)
			{
				return f.getName();
			}
			if (Integer.bitCount(constant) == 1 && (rest & constant) != 0)
			{
				flags.append(flags.length() > 0 ? "|" : "").append(f.getName());
				rest &= ~constant;
			}
		}
		if (rest != 0 || flags.length() == 0)
		{
			flags.append(flags.length() > 0 ? "|" : "").append("0x").append(Integer.toHexString(rest));
		}
		return flags.toString();
	}
}
