/* Stand-in for the outside SDK class com.ralrerix.web.transform.StylesImpl: <styles> of the style catalog with <style> items keyed by name; a StylesImpl outside a catalog is a view that does not own its styles. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * The styles of the catalog, or (when not part of a catalog) a selection of them.
 */
public class StylesImpl extends AbstractConfigurationElementList implements Styles
{
	/**
	 * Creates an empty list.
	 */
	public StylesImpl()
	{
		setNodeName("styles");
		registerElementInList("style", StyleImpl.class);
	}

	public int getCount()
	{
		return ActiveItems.size(this);
	}

	public Style getStyle(int index)
	{
		return (Style) ActiveItems.get(this, index);
	}

	public Style getStyle(String name)
	{
		return (Style) ActiveItems.get(this, name);
	}

	/**
	 * Adds a style; in a view the style stays a child of its catalog.
	 */
	@SuppressWarnings("unchecked")
	public void addStyle(Style style)
	{
		if (getParent() == null)
		{
			getElements().put(style.getName(), style);
		}
		else
		{
			put((StyleImpl) style);
		}
	}

	public void remove(String name)
	{
		delete(name);
	}
}
