/* Stand-in for the outside SDK class com.ralrerix.web.app.ShortcutList: a named list of shortcuts (a menu, a toolbar, a picker), <shortcut-list name=".."> with <shortcut> items; its content may live in the file named by config-src. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * A list of shortcuts keyed by name.
 */
public class ShortcutList extends AbstractConfigurationElementList
{
	private static final String NODE_ATTRIBUTES = new WebAttributeList().getNodeName();

	/**
	 * Creates an empty list.
	 */
	public ShortcutList()
	{
		this("shortcut-list");
	}

	/**
	 * Creates an empty list written under another element name (a shortcut's sub items).
	 */
	ShortcutList(String nodeName)
	{
		setNodeName(nodeName);
		registerElementInList("shortcut", Shortcut.class);
		registerElement(NODE_ATTRIBUTES, WebAttributeList.class);
	}

	/**
	 * Creates a list from its XML element.
	 */
	public ShortcutList(Element element)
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

	/** The list name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the list name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The caption. */
	public String getDescriptor() { return getStrAttribute("desc"); }
	/** Sets the caption. */
	public void setDescriptor(String v) { setStrAttribute("desc", v); }
	/** The descriptor id of the caption. */
	public String getDescriptorID() { return getStrAttribute("desc-id"); }
	/** Sets the descriptor id of the caption. */
	public void setDescriptorID(String v) { setStrAttribute("desc-id", v); }
	/** The bean the list acts on. */
	public String getBaseBean() { return getStrAttribute("base-bean"); }
	/** Sets the bean the list acts on. */
	public void setBaseBean(String v) { setStrAttribute("base-bean", v); }
	/** The feature that shows the list. */
	public String getFeatureID() { return getStrAttribute("feature-id"); }
	/** Sets the feature that shows the list. */
	public void setFeatureID(String v) { setStrAttribute("feature-id", v); }
	/** The feature that enables the list. */
	public String getEnableFeatureId() { return getStrAttribute("enable-feature-id"); }
	/** Sets the feature that enables the list. */
	public void setEnableFeatureId(String v) { setStrAttribute("enable-feature-id", v); }
	/** The list type. */
	public int getType() { return getIntAttribute("type"); }
	/** Sets the list type. */
	public void setType(int v) { setIntAttribute("type", v); }
	/** Whether the default list is used instead. */
	public boolean getUseDefault() { return getBoolAttribute("use-default"); }
	/** Sets whether the default list is used instead. */
	public void setUseDefault(boolean v) { setBoolAttribute("use-default", v); }
	/** The file holding the list, or null. */
	public String getConfigSrc() { return getStrAttribute(ModelSupport.ATT_CONFIG_SRC); }
	/** Sets the file holding the list. */
	public void setConfigSrc(String v) { setStrAttribute(ModelSupport.ATT_CONFIG_SRC, v); }

	/**
	 * The HTML attributes of the list.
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
	 * The shortcut of this name when it is not deleted, else null.
	 */
	public Shortcut getShortcut(String name)
	{
		return (Shortcut) ModelSupport.activeItem(getList("shortcut"), name);
	}

	/**
	 * The key of the shortcut at a position.
	 */
	public Object getKey(int index)
	{
		return get(index).getKey();
	}

	/**
	 * The number of shortcuts that are not deleted.
	 */
	public int size()
	{
		return ActiveItems.size(this);
	}

	/**
	 * The shortcut at a position among those that are not deleted.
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
