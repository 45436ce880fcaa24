/* Stand-in for the outside SDK class com.ralrerix.web.app.PageInfoList: the pages of the page configuration, <pages> with <page> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import java.util.ArrayList;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Pages keyed by name. Reading by position shows only the pages that are not deleted; a deleted page stays in the
 * list until it is cleaned up, so that a customization can record the deletion.
 */
public class PageInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public PageInfoList()
	{
		setNodeName("pages");
		registerElementInList("page", PageInfo.class);
	}

	/**
	 * The page at a position among the pages that are not deleted.
	 */
	public AbstractConfigurationElement get(int index)
	{
		return active().get(index);
	}

	/**
	 * The number of pages that are not deleted.
	 */
	public int size()
	{
		return active().size();
	}

	private ArrayList<PageInfo> active()
	{
		ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
		for (Object page : getList().values())
		{
			if (((PageInfo) page).isActive())
			{
				pages.add((PageInfo) page);
			}
		}
		return pages;
	}
}
