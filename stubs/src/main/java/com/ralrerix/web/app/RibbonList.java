/* Stand-in for the outside SDK class com.ralrerix.web.app.RibbonList: a named list of ribbons, <ribbon-list name=".." target-path=".." selected-preference=".."> with <ribbon> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * A list of ribbons keyed by name.
 */
public class RibbonList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty ribbon list.
	 */
	public RibbonList()
	{
		setNodeName("ribbon-list");
		registerElementInList("ribbon", RibbonInfo.class);
	}

	/**
	 * Creates a ribbon list from its XML element.
	 */
	public RibbonList(Element element)
	{
		this();
		initFromXML(element);
	}

	/** The list name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the list name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The path the ribbons are shown for. */
	public String getTargetPath() { return getStrAttribute("target-path"); }
	/** Sets the path the ribbons are shown for. */
	public void setTargetPath(String v) { setStrAttribute("target-path", v); }
	/** The preference that holds the selected ribbon. */
	public String getSelectedPreferenceName() { return getStrAttribute("selected-preference"); }
	/** Sets the preference that holds the selected ribbon. */
	public void setSelectedPreferenceName(String v) { setStrAttribute("selected-preference", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}

	/**
	 * The number of ribbons that are not deleted.
	 */
	public int size()
	{
		return ActiveItems.size(this);
	}

	/**
	 * The ribbon at a position among those that are not deleted.
	 */
	public AbstractConfigurationElement get(int index)
	{
		return ActiveItems.get(this, index);
	}
}
