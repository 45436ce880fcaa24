/* Stand-in for the outside SDK class com.ralrerix.web.app.FolderMappingList: the folder mappings of the page configuration, <folder-mappings> with <folder-mapping> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The folder mappings keyed by folder name.
 */
public class FolderMappingList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public FolderMappingList()
	{
		setNodeName("folder-mappings");
		registerElementInList("folder-mapping", FolderMapping.class);
	}

	/**
	 * The mapping whose folder name has this enumeration value, or null.
	 */
	public FolderMapping getFolderMapping(int folder)
	{
		for (int i = 0; i < size(); i++)
		{
			FolderMapping mapping = (FolderMapping) get(i);
			if (String.valueOf(folder).equals(ReflectionHelper.getEnumerationValue(mapping.getNamedFolder())))
			{
				return mapping;
			}
		}
		return null;
	}
}
