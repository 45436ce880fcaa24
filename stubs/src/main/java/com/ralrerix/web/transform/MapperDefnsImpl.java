/* Stand-in for the outside SDK class com.ralrerix.web.transform.MapperDefnsImpl: <mappers> of the style catalog with <mapper> items keyed by name. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The style mapper definitions.
 */
public class MapperDefnsImpl extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public MapperDefnsImpl()
	{
		setNodeName("mappers");
		registerElementInList("mapper", MapperDefnImpl.class);
	}

	/**
	 * The number of definitions.
	 */
	public int getCount()
	{
		return size();
	}

	/**
	 * The definition at a position.
	 */
	public MapperDefnImpl getMapperDefn(int index)
	{
		return (MapperDefnImpl) get(index);
	}

	/**
	 * The definition with this name (deleted or not), or null.
	 */
	public MapperDefnImpl getMapperDefn(String name)
	{
		return (MapperDefnImpl) get(name);
	}
}
