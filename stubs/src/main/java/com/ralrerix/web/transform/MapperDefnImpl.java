/* Stand-in for the outside SDK class com.ralrerix.web.transform.MapperDefnImpl: <mapper name class desc/> of the style catalog, a named style mapper class. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A style mapper definition.
 */
public class MapperDefnImpl extends AbstractConfigurationElement
{
	/**
	 * Creates an empty definition.
	 */
	public MapperDefnImpl()
	{
		setNodeName("mapper");
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	/**
	 * The name.
	 */
	public String getName()
	{
		return getStrAttribute("name");
	}

	/**
	 * Sets the name.
	 */
	public void setName(String name)
	{
		setStrAttribute("name", name);
	}

	/**
	 * The mapper class.
	 */
	public String getImplClassName()
	{
		return getStrAttribute("class");
	}

	/**
	 * Sets the mapper class.
	 */
	public void setImplClassName(String className)
	{
		setStrAttribute("class", className);
	}

	/**
	 * Sets the description.
	 */
	public void setDescription(String description)
	{
		setStrAttribute("desc", description);
	}
}
