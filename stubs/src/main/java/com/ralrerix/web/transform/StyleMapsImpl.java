/* Stand-in for the outside SDK class com.ralrerix.web.transform.StyleMapsImpl: <style-maps> of the style catalog with <style-map> items keyed by style name. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * The style maps of the catalog.
 */
public class StyleMapsImpl extends AbstractConfigurationElementList implements StyleMaps
{
	/**
	 * Creates an empty list.
	 */
	public StyleMapsImpl()
	{
		setNodeName("style-maps");
		registerElementInList("style-map", StyleMapImpl.class);
	}

	public int getCount()
	{
		return ActiveItems.size(this);
	}

	public StyleMapImpl getStyleMap(int index)
	{
		return (StyleMapImpl) ActiveItems.get(this, index);
	}

	public StyleMapImpl getStyleMap(String styleName)
	{
		return (StyleMapImpl) ActiveItems.get(this, styleName);
	}
}
