/* Stand-in for the outside SDK class com.ralrerix.web.transform.BeanDefns: <beans> of the style catalog with <bean> items keyed by name. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The bean types of the style catalog.
 */
public class BeanDefns extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public BeanDefns()
	{
		setNodeName("beans");
		registerElementInList("bean", BeanDefn.class);
	}

	/**
	 * The number of bean types.
	 */
	public int getCount()
	{
		return size();
	}

	/**
	 * The bean type at a position.
	 */
	public BeanDefn getBeanDefn(int index)
	{
		return (BeanDefn) get(index);
	}
}
