/* Part of the outside-SDK stand-in: <bean name/> of the style catalog, a bean type styles are written for (BeanDefns.getBeanDefn(int), whose type the callers never name). Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A bean type of the style catalog.
 */
public class BeanDefn extends AbstractConfigurationElement
{
	/**
	 * Creates an empty definition.
	 */
	public BeanDefn()
	{
		setNodeName("bean");
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	/**
	 * The bean type, as named by the bean-type of transform definitions.
	 */
	public String getName()
	{
		return getStrAttribute("name");
	}
}
