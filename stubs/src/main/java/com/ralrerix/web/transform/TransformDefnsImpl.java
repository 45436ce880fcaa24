/* Stand-in for the outside SDK class com.ralrerix.web.transform.TransformDefnsImpl: <transforms> of the style catalog with <transform> items keyed by name; a TransformDefnsImpl outside a catalog is a view that does not own its definitions. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * The transform definitions of the catalog, or (when not part of a catalog) a selection of them.
 */
public class TransformDefnsImpl extends AbstractConfigurationElementList implements TransformDefns
{
	/**
	 * Creates an empty list.
	 */
	public TransformDefnsImpl()
	{
		setNodeName("transforms");
		registerElementInList("transform", TransformDefnImpl.class);
	}

	public int getCount()
	{
		return ActiveItems.size(this);
	}

	/**
	 * The number of definitions not deleted.
	 */
	public int size()
	{
		return getCount();
	}

	public TransformDefn getTransformDefn(int index)
	{
		return (TransformDefn) ActiveItems.get(this, index);
	}

	public TransformDefn getTransformDefn(String name)
	{
		return (TransformDefn) ActiveItems.get(this, name);
	}

	public TransformDefn newTransformDefn(String name)
	{
		TransformDefnImpl defn = new TransformDefnImpl();
		defn.setName(name);
		put((TransformDefn) defn);
		return defn;
	}

	/**
	 * Adds a definition; one with the same name is replaced. In a view the definition stays a child of its
	 * catalog.
	 */
	@SuppressWarnings("unchecked")
	public void put(TransformDefn defn)
	{
		if (getParent() == null)
		{
			getElements().put(defn.getName(), defn);
		}
		else
		{
			put((AbstractConfigurationElement) defn);
		}
	}
}
