/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.config.BeanInfo: the bean a bean task runs, <bean name=".." type=".."> with an optional <style> child. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The bean of a bean task: its name, its type and the style it is rendered with.
 */
public class BeanInfo extends AbstractConfigurationElement
{
	private static final String NODE_STYLE = "style";

	/**
	 * Creates a bean without style.
	 */
	public BeanInfo()
	{
		setNodeName("bean");
		registerElement(NODE_STYLE, StyleInfo.class);
	}

	/** The bean name. */
	public String getBeanName() { return getStrAttribute("name"); }
	/** Sets the bean name. */
	public void setBeanName(String v) { setStrAttribute("name", v); }
	/** The bean type. */
	public String getBeanTypeStr() { return getStrAttribute("type"); }
	/** Sets the bean type. */
	public void setBeanTypeStr(String v) { setStrAttribute("type", v); }

	/**
	 * The style, or null when there is none or it was deleted.
	 */
	public StyleInfo getStyleInfo()
	{
		StyleInfo style = (StyleInfo) getElement(NODE_STYLE);
		return style != null && style.isActive() ? style : null;
	}

	/**
	 * Sets the style.
	 */
	public void setStyleInfo(StyleInfo style)
	{
		addElement(NODE_STYLE, style);
	}

	/**
	 * Soft-deletes the child of this name ("style").
	 */
	public void delete(String node)
	{
		TaskConfigSupport.setDeleted(getElement(node), true);
	}
}
