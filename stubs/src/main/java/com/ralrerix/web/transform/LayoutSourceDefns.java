/* Stand-in for the outside SDK class com.ralrerix.web.transform.LayoutSourceDefns: <layout-sources> of the style catalog (the sources layouts are read from); its content is kept as written. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The layout sources of the style catalog.
 */
public class LayoutSourceDefns extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public LayoutSourceDefns()
	{
		setNodeName("layout-sources");
	}
}
