/* Stand-in for the outside SDK class com.ralrerix.web.blocks.config.Assignments: the values a block definition gives to its properties (not the vendor's code) */
package com.ralrerix.web.blocks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The values a block gives to its own and inherited properties: element "assignments" holding
 * "property" elements keyed by name. Lookups, size and positions see only properties that are not
 * deleted.
 */
public class Assignments extends AbstractConfigurationElement
{
	private static final String NODE_PROPERTY = "property";

	/**
	 * Empty assignments.
	 */
	public Assignments()
	{
		setNodeName("assignments");
		registerElementList(NODE_PROPERTY, Property.class);
	}

	/**
	 * @param name property name
	 * @return the property, or null
	 */
	public Property getProperty(String name)
	{
		Property property = (Property) getList(NODE_PROPERTY).getElements().get(name);
		return (property != null && property.isActive()) ? property : null;
	}

	/**
	 * @param index position among the properties not deleted
	 * @return the property, or null
	 */
	public Property getProperty(int index)
	{
		FilteredList list = getList(NODE_PROPERTY);
		for (int i = 0; i < list.size(); i++)
		{
			Property property = (Property) list.get(i);
			if (property.isActive() && index-- == 0)
			{
				return property;
			}
		}
		return null;
	}

	/**
	 * @param property a property, replacing the one of the same name
	 */
	public void put(Property property)
	{
		addElement(NODE_PROPERTY, property);
	}

	/**
	 * @return the number of properties not deleted
	 */
	public int size()
	{
		int count = 0;
		while (getProperty(count) != null)
		{
			count++;
		}
		return count;
	}
}
