/* Stand-in for the outside SDK class com.ralrerix.web.app.SectionInfoList: the sections of a page template, <sections> with <section> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Sections keyed by name.
 */
public class SectionInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public SectionInfoList()
	{
		setNodeName("sections");
		registerElementInList("section", SectionInfo.class);
	}

	/**
	 * The section of this name, or null.
	 */
	public SectionInfo getSectionInfo(String name)
	{
		return (SectionInfo) get(name);
	}
}
