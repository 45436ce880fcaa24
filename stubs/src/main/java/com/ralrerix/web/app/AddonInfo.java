/* Stand-in for the outside SDK class com.ralrerix.web.app.AddonInfo: one add-on of a page, <addon xmlMergeId=".." name="class"> with its <properties>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A page add-on: its class name and the properties set on it. Keyed by its merge id, since one class may be added
 * more than once.
 */
public class AddonInfo extends AbstractConfigurationElement
{
	private static final String NODE_PROPERTIES = "properties";

	/**
	 * Creates an empty add-on.
	 */
	public AddonInfo()
	{
		setNodeName("addon");
		registerElement(NODE_PROPERTIES, WebBeanPropertyList.class);
	}

	/**
	 * Creates an add-on of this class.
	 */
	public AddonInfo(String name)
	{
		this();
		setStrAttribute("name", name);
	}

	/** The add-on class name. */
	public String getName() { return getStrAttribute("name"); }

	/**
	 * The properties set on the add-on.
	 */
	public WebBeanPropertyList getPropertyList()
	{
		if (getElement(NODE_PROPERTIES) == null)
		{
			addElement(NODE_PROPERTIES, new WebBeanPropertyList());
		}
		return (WebBeanPropertyList) getElement(NODE_PROPERTIES);
	}

	protected String getKeyAttribute()
	{
		return ATT_XML_MERGE_ID;
	}
}
