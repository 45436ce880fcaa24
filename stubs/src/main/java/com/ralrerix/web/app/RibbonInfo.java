/* Stand-in for the outside SDK class com.ralrerix.web.app.RibbonInfo: one ribbon of a ribbon list, <ribbon name=".." toolbar-model=".." menu-model=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A ribbon (its toolbar and menu blocks and their features), keyed by name.
 */
public class RibbonInfo extends AbstractConfigurationElement
{
	/**
	 * Creates an empty ribbon.
	 */
	public RibbonInfo()
	{
		setNodeName("ribbon");
	}

	/**
	 * Creates a ribbon from its XML element.
	 */
	public RibbonInfo(Element element)
	{
		this();
		initFromXML(element);
	}

	/** The ribbon name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the ribbon name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The caption. */
	public String getDescriptor() { return getStrAttribute("desc"); }
	/** Sets the caption. */
	public void setDescriptor(String v) { setStrAttribute("desc", v); }
	/** The descriptor id of the caption. */
	public String getDescriptorId() { return getStrAttribute("desc-id"); }
	/** Sets the descriptor id of the caption. */
	public void setDescriptorId(String v) { setStrAttribute("desc-id", v); }
	/** The block model of the ribbon's menu. */
	public String getMenuModel() { return getStrAttribute("menu-model"); }
	/** Sets the block model of the ribbon's menu. */
	public void setMenuModel(String v) { setStrAttribute("menu-model", v); }
	/** The layouts of the ribbon's menu. */
	public String getMenuLayouts() { return getStrAttribute("menu-layouts"); }
	/** Sets the layouts of the ribbon's menu. */
	public void setMenuLayouts(String v) { setStrAttribute("menu-layouts", v); }
	/** The style of the ribbon's menu. */
	public String getMenuStyle() { return getStrAttribute("menu-style"); }
	/** Sets the style of the ribbon's menu. */
	public void setMenuStyle(String v) { setStrAttribute("menu-style", v); }
	/** The block model of the ribbon's toolbar. */
	public String getToolbarModel() { return getStrAttribute("toolbar-model"); }
	/** Sets the block model of the ribbon's toolbar. */
	public void setToolbarModel(String v) { setStrAttribute("toolbar-model", v); }
	/** The layouts of the ribbon's toolbar. */
	public String getToolbarLayouts() { return getStrAttribute("toolbar-layouts"); }
	/** Sets the layouts of the ribbon's toolbar. */
	public void setToolbarLayouts(String v) { setStrAttribute("toolbar-layouts", v); }
	/** The features that enable toolbar items. */
	public String getToolbarEnabledFeatures() { return getStrAttribute("toolbar-enabled-features"); }
	/** Sets the features that enable toolbar items. */
	public void setToolbarEnabledFeatures(String v) { setStrAttribute("toolbar-enabled-features", v); }
	/** The features that show toolbar items. */
	public String getToolbarVisibleFeatures() { return getStrAttribute("toolbar-visible-features"); }
	/** Sets the features that show toolbar items. */
	public void setToolbarVisibleFeatures(String v) { setStrAttribute("toolbar-visible-features", v); }
	/** The features that identify toolbar items. */
	public String getToolbarIdFeatures() { return getStrAttribute("toolbar-id-features"); }
	/** Sets the features that identify toolbar items. */
	public void setToolbarIdFeatures(String v) { setStrAttribute("toolbar-id-features", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
