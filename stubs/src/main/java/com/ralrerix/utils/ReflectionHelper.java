/* Stand-in for the outside SDK class com.ralrerix.utils.ReflectionHelper: loads classes, creates instances and reads constants by name. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

/**
 * Reflection by class name, through the class loader of this bundle.
 */
public class ReflectionHelper
{
	private ReflectionHelper()
	{
	}

	/**
	 * The class with this name.
	 */
	public static Class<?> classForName(String name) throws ClassNotFoundException
	{
		return Class.forName(name, true, ReflectionHelper.class.getClassLoader());
	}

	/**
	 * A new instance of the named class, made with its public no-argument constructor.
	 */
	public static Object newInstance(String className) throws ClassNotFoundException
	{
		Class<?> c = classForName(className);
		try
		{
			return c.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("Cannot create an instance of " + className, e);
		}
	}

	/**
	 * The value, as text, of the static field named "package.Class.FIELD"; null when there is no such field.
	 */
	public static String getEnumerationValue(String qualifiedField)
	{
		int dot = qualifiedField == null ? -1 : qualifiedField.lastIndexOf('.');
		if (dot < 0)
		{
			return null;
		}
		try
		{
			return String.valueOf(classForName(qualifiedField.substring(0, dot)).getField(qualifiedField.substring(dot + 1)).get(null));
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}
}
