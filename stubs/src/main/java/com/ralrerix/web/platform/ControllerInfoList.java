/* Stand-in for the outside SDK class com.ralrerix.web.platform.ControllerInfoList: the <controllers> of WEB-INF/ralrerix.xml, keyed by controller name. Written from its callers (not the vendor's code). */
package com.ralrerix.web.platform;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.config.ActiveItems;

/**
 * The controllers keyed by name. Saving the list saves the file it belongs to.
 */
public class ControllerInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public ControllerInfoList()
	{
		setNodeName("controllers");
		registerElementInList("controller", ControllerInfo.class);
	}

	/**
	 * The controller with this name, or null when there is none or it is deleted.
	 */
	public ControllerInfo getControllerInfo(String name)
	{
		return (ControllerInfo) ActiveItems.get(this, name);
	}

	/**
	 * Writes the whole application parameters file that holds this list.
	 */
	public void save() throws ConfigException
	{
		getParent().save();
	}

	/**
	 * Writes the customization of the application parameters file that holds this list.
	 */
	public void save(CustomizationInfo ci) throws ConfigException
	{
		getParent().save(ci);
	}

	/**
	 * The number of controllers that are not deleted.
	 */
	public int size()
	{
		return ActiveItems.size(this);
	}

	/**
	 * The controller at a position among those that are not deleted.
	 */
	public AbstractConfigurationElement get(int index)
	{
		return ActiveItems.get(this, index);
	}
}
