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

	/**
	 * Deletes a style; a view only drops it from the selection.
	 */
	public void remove(String name)
	{
		if (getParent() == null)
		{
			getElements().remove(name);
		}
		else
		{
			delete(name);
		}
	}

	/**
	 * A copy; the copy of a view is a view of the same styles.
	 */
	@SuppressWarnings("unchecked")
	public Object clone()
	{
		if (getParent() != null)
		{
			return super.clone();
		}
		StylesImpl copy = new StylesImpl();
		for (int i = 0; i < getElements().size(); i++)
		{
			copy.getElements().put(getElements().getKey(i), getElements().get(i));
		}
		return copy;
	}
}
