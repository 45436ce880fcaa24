/* Stand-in for the outside SDK class com.ralrerix.web.transform.FormalParameterImpl: <parameter name type default-value required annotation desc/> of a <transform> in the style catalog. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A formal parameter of a transform definition.
 */
public class FormalParameterImpl extends AbstractConfigurationElement implements FormalParameter
{
	private static final String[] TYPES = { "UNKNOWN", "STRING", "INTEGER", "FLOAT", "BOOLEAN" };

	/**
	 * Creates an empty parameter.
	 */
	public FormalParameterImpl()
	{
		setNodeName("parameter");
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	public String getName()
	{
		return getStrAttribute("name");
	}

	public int getType()
	{
		for (int i = 1; i < TYPES.length; i++)
		{
			if (TYPES[i].equalsIgnoreCase(getStrAttribute("type")))
			{
				return i;
			}
		}
		return 0;
	}

	public String paramTypeToString(int type)
	{
		return type > 0 && type < TYPES.length ? TYPES[type] : TYPES[0];
	}

	public Object getDefaultValue()
	{
		String value = getStrAttribute("default-value");
		if (value == null)
		{
			return null;
		}
		switch (getType())
		{
		case 2:
			return Integer.valueOf(value.trim());
		case 3:
			return Float.valueOf(value.trim());
		case 4:
			return Boolean.valueOf(value.trim());
		default:
			return value;
		}
	}

	public String getDescription()
	{
		String desc = getStrAttribute("desc");
		return desc != null ? desc : "";
	}

	/**
	 * The annotation (NONE when the parameter has none).
	 */
	public FormalParameterAnnotation getAnnotation()
	{
		String annotation = getStrAttribute("annotation");
		return annotation != null ? FormalParameterAnnotation.valueOf(annotation.trim().toUpperCase()) : FormalParameterAnnotation.NONE;
	}

	/**
	 * Whether a style must set the parameter.
	 */
	public boolean isRequired()
	{
		return getBoolAttribute("required");
	}
}
