/* Stand-in for the outside SDK class com.ralrerix.web.app.ShortcutListSet: a named set of shortcut lists (a page's menus or toolbars, a context menu file), <shortcut-list-set name=".."> with <shortcut-list> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * A set of shortcut lists keyed by name. It is a child of the page configuration or the root of a file of its own
 * ({@link #load(String)}, e.g. a context menu); config-src names its file.
 */
public class ShortcutListSet extends AbstractConfigurationElementList
{
	private static final String NODE_ATTRIBUTES = new WebAttributeList().getNodeName();

	/**
	 * Creates an empty set.
	 */
	public ShortcutListSet()
	{
		setNodeName("shortcut-list-set");
		registerElementInList("shortcut-list", ShortcutList.class);
		registerElement(NODE_ATTRIBUTES, WebAttributeList.class);
	}

	/**
	 * Creates a set from its XML element.
	 */
	public ShortcutListSet(Element element)
	{
		this();
		initFromXML(element);
	}

	/**
	 * Reads the element, or the file its config-src names when it holds nothing else.
	 */
	public void initFromXML(Element element)
	{
		super.initFromXML(ModelSupport.resolve(element));
		setNodeName(element.getTagName());
	}

	/** The set name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the set name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The bean the set acts on. */
	public String getBaseBean() { return getStrAttribute("base-bean"); }
	/** Sets the bean the set acts on. */
	public void setBaseBean(String v) { setStrAttribute("base-bean", v); }
	/** The feature that shows the set. */
	public String getFeatureId() { return getStrAttribute("feature-id"); }
	/** Sets the feature that shows the set. */
	public void setFeatureId(String v) { setStrAttribute("feature-id", v); }
	/** The JavaScript file of the set. */
	public String getJavascriptFile() { return getStrAttribute("javascript-file"); }
	/** Sets the JavaScript file of the set. */
	public void setJavascriptFile(String v) { setStrAttribute("javascript-file", v); }
	/** The JavaScript class of the set. */
	public String getScriptClass() { return getStrAttribute("script-class"); }
	/** Sets the JavaScript class of the set. */
	public void setScriptClass(String v) { setStrAttribute("script-class", v); }
	/** Whether the default set is used instead. */
	public boolean getUseDefault() { return getBoolAttribute("use-default"); }
	/** Sets whether the default set is used instead. */
	public void setUseDefault(boolean v) { setBoolAttribute("use-default", v); }
	/** Sets the file holding the set. */
	public void setConfigSrc(String v) { setStrAttribute(ModelSupport.ATT_CONFIG_SRC, v); }

	/**
	 * The file of the set: the file it was loaded from, else its config-src, else the file of the element holding
	 * it.
	 */
	public String getSelfInitPath()
	{
		String path = super.getSelfInitPath();
		if (path == null)
		{
			path = getStrAttribute(ModelSupport.ATT_CONFIG_SRC);
		}
		for (AbstractConfigurationElement p = getParent(); path == null && p != null; p = p.getParent())
		{
			path = p.getSelfInitPath();
		}
		return path;
	}

	/**
	 * The HTML attributes of the set.
	 */
	public WebAttributeList getAttributeList()
	{
		if (getElement(NODE_ATTRIBUTES) == null)
		{
			addElement(NODE_ATTRIBUTES, new WebAttributeList());
		}
		return (WebAttributeList) getElement(NODE_ATTRIBUTES);
	}

	/**
	 * The list of this name when it is not deleted, else null.
	 */
	public ShortcutList getShortcutList(String name)
	{
		return (ShortcutList) ModelSupport.activeItem(getList("shortcut-list"), name);
	}

	/**
	 * The number of lists that are not deleted.
	 */
	public int size()
	{
		return ActiveItems.size(this);
	}

	/**
	 * The list at a position among those that are not deleted.
	 */
	public AbstractConfigurationElement get(int index)
	{
		return ActiveItems.get(this, index);
	}

	protected String getKeyAttribute()
	{
		return "name";
	}
}
