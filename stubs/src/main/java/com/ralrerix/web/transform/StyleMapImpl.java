/* Stand-in for the outside SDK class com.ralrerix.web.transform.StyleMapImpl: <style-map style> of the style catalog, with <condition> children and an optional <default>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;

/**
 * The style map of one style: its conditions in order, then its default. Elements are found by key
 * (conditions by mapper + "::" + additional data, the default by "MapDefault").
 */
public class StyleMapImpl extends AbstractConfigurationElement
{
	/**
	 * Creates an empty style map.
	 */
	public StyleMapImpl()
	{
		setNodeName("style-map");
		registerElementList("condition", StyleMapConditionImpl.class);
		registerElement("default", StyleMapDefaultImpl.class);
	}

	protected String getKeyAttribute()
	{
		return "style";
	}

	/**
	 * The list of style maps this map belongs to.
	 */
	public StyleMapsImpl getParent()
	{
		return (StyleMapsImpl) super.getParent();
	}

	/**
	 * The name of the mapped style.
	 */
	public String getStyleName()
	{
		return getStrAttribute("style");
	}

	/**
	 * Sets the name of the mapped style.
	 */
	public void setStyleName(String name)
	{
		setStrAttribute("style", name);
	}

	/**
	 * The conditions, then the default, keyed by their keys (deleted ones included).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashList getElements()
	{
		HashList elements = new HashList();
		HashList conditions = getList("condition").getElements();
		for (int i = 0; i < conditions.size(); i++)
		{
			elements.add(conditions.getKey(i), conditions.get(i));
		}
		if (super.getElement("default") != null)
		{
			elements.add(StyleMapDefaultImpl.KEY, super.getElement("default"));
		}
		return elements;
	}

	/**
	 * The condition or default with this key (deleted or not), or null.
	 */
	public Object getElement(Object key)
	{
		return StyleMapDefaultImpl.KEY.equals(key) ? super.getElement("default") : getList("condition").getElements().get(key);
	}

	/**
	 * The condition or default with this key (deleted or not), or null.
	 */
	public ConfigurationElement getElement(String key)
	{
		return (ConfigurationElement) getElement((Object) key);
	}

	/**
	 * Adds a condition.
	 */
	public StyleMapConditionImpl newStyleMapCondition(String toStyle, String mapper, String additionalData)
	{
		StyleMapConditionImpl condition = new StyleMapConditionImpl();
		condition.setToStyle(toStyle);
		condition.setMapper(mapper);
		condition.setAdditionalData(additionalData);
		addElement("condition", condition);
		return condition;
	}

	/**
	 * Sets the style of the default, adding the default when there is none.
	 */
	public StyleMapDefaultImpl setStyleMapDefault(String toStyle)
	{
		StyleMapDefaultImpl mapDefault = (StyleMapDefaultImpl) super.getElement("default");
		if (mapDefault == null)
		{
			mapDefault = new StyleMapDefaultImpl();
			addElement("default", mapDefault);
		}
		mapDefault.setToStyle(toStyle);
		return mapDefault;
	}

	/**
	 * Deletes every condition and the default (they stay until restored or cleaned up).
	 */
	public void clear()
	{
		HashList<?, ?> conditions = getList("condition").getElements();
		for (int i = 0; i < conditions.size(); i++)
		{
			((AbstractConfigurationElement) conditions.get(i)).setDeleted(true);
		}
		if (super.getElement("default") != null)
		{
			((AbstractConfigurationElement) super.getElement("default")).setDeleted(true);
		}
	}

	/**
	 * Brings back the deleted condition or default with this key.
	 */
	public void restore(Object key)
	{
		AbstractConfigurationElement element = (AbstractConfigurationElement) getElement(key);
		if (element != null)
		{
			element.setDeleted(false);
		}
	}
}
