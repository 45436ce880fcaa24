/* Stand-in for the outside SDK class com.ralrerix.web.transform.StyleMapConditionImpl: <condition mapper additional-data to-style/> of a <style-map>, keyed by mapper + "::" + additional data. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A condition of a style map: when the mapper accepts the additional data, the style map switches to another
 * style. The conditions of a map are customized as a whole.
 */
public class StyleMapConditionImpl extends AbstractConfigurationElement implements StyleMapCondition
{
	/**
	 * Creates an empty condition.
	 */
	public StyleMapConditionImpl()
	{
		setNodeName("condition");
	}

	/**
	 * The key, mapper + "::" + additional data.
	 */
	public Object getKey()
	{
		return getMapper() + "::" + getAdditionalData();
	}

	/**
	 * The name of the mapper definition.
	 */
	public String getMapper()
	{
		return getStrAttribute("mapper");
	}

	/**
	 * Sets the name of the mapper definition.
	 */
	public void setMapper(String mapper)
	{
		setStrAttribute("mapper", mapper);
	}

	/**
	 * The data handed to the mapper.
	 */
	public String getAdditionalData()
	{
		return getStrAttribute("additional-data");
	}

	/**
	 * Sets the data handed to the mapper.
	 */
	public void setAdditionalData(String data)
	{
		setStrAttribute("additional-data", data);
	}

	/**
	 * The style to switch to.
	 */
	public String getToStyle()
	{
		return getStrAttribute("to-style");
	}

	/**
	 * Sets the style to switch to.
	 */
	public void setToStyle(String style)
	{
		setStrAttribute("to-style", style);
	}
}
