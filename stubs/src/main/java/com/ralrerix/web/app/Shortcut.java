/* Stand-in for the outside SDK class com.ralrerix.web.app.Shortcut: one menu or toolbar item, <shortcut name=".."> with its events, sub items, own shortcut list, HTML attributes and extended properties; its content may live in the file named by config-src. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationElement;

/**
 * A shortcut keyed by its name.
 * <p>
 * Children: {@code <shortcut-list>} (a named list of its own, shown as a node of its own), {@code <subitems>} (its
 * sub items), {@code <event>} (keyed by xmlMergeId), the HTML attributes and the extended properties.
 */
public class Shortcut extends AbstractConfigurationElement
{
	private static final String NODE_LIST = "shortcut-list";
	private static final String NODE_SUBITEMS = "subitems";
	private static final String NODE_EVENT = "event";
	private static final String NODE_ATTRIBUTES = new WebAttributeList().getNodeName();
	private static final String NODE_PROPERTIES = new WebBeanPropertyList().getNodeName();

	/**
	 * Creates an empty shortcut.
	 */
	public Shortcut()
	{
		setNodeName("shortcut");
		registerElement(NODE_LIST, ShortcutList.class);
		registerElement(NODE_SUBITEMS, ShortcutList.class);
		registerElementList(NODE_EVENT, ShortcutEvent.class);
		registerElement(NODE_ATTRIBUTES, WebAttributeList.class);
		registerElement(NODE_PROPERTIES, WebBeanPropertyList.class);
	}

	/**
	 * Creates a shortcut from its XML element.
	 */
	public Shortcut(Element element)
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

	/** The shortcut name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the shortcut name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The caption. */
	public String getDescriptor() { return getStrAttribute("desc"); }
	/** Sets the caption. */
	public void setDescriptor(String v) { setStrAttribute("desc", v); }
	/** The descriptor id of the caption. */
	public String getDescriptorID() { return getStrAttribute("desc-id"); }
	/** Sets the descriptor id of the caption. */
	public void setDescriptorID(String v) { setStrAttribute("desc-id", v); }
	/** The bean the shortcut acts on. */
	public String getBaseBean() { return getStrAttribute("base-bean"); }
	/** Sets the bean the shortcut acts on. */
	public void setBaseBean(String v) { setStrAttribute("base-bean", v); }
	/** The bone (bean path) the shortcut acts on. */
	public String getBaseBone() { return getStrAttribute("base-bone"); }
	/** Sets the bone the shortcut acts on. */
	public void setBaseBone(String v) { setStrAttribute("base-bone", v); }
	/** The class that builds the shortcut's output. */
	public String getBuilderClassName() { return getStrAttribute("builder-class"); }
	/** Sets the class that builds the shortcut's output. */
	public void setBuilderClassName(String v) { setStrAttribute("builder-class", v); }
	/** The class of the shortcut. */
	public String getShortCutClassName() { return getStrAttribute("class"); }
	/** Sets the class of the shortcut. */
	public void setShortCutClassName(String v) { setStrAttribute("class", v); }
	/** The feature that checks the shortcut. */
	public String getCheckFeatureId() { return getStrAttribute("check-feature-id"); }
	/** Sets the feature that checks the shortcut. */
	public void setCheckFeatureId(String v) { setStrAttribute("check-feature-id", v); }
	/** The feature that enables the shortcut. */
	public String getEnableFeatureId() { return getStrAttribute("enable-feature-id"); }
	/** Sets the feature that enables the shortcut. */
	public void setEnableFeatureId(String v) { setStrAttribute("enable-feature-id", v); }
	/** The feature that shows the shortcut. */
	public String getFeatureId() { return getStrAttribute("feature-id"); }
	/** Sets the feature that shows the shortcut. */
	public void setFeatureId(String v) { setStrAttribute("feature-id", v); }
	/** The bean the features are checked on. */
	public String getFeatureTarget() { return getStrAttribute("feature-target"); }
	/** Sets the bean the features are checked on. */
	public void setFeatureTarget(String v) { setStrAttribute("feature-target", v); }
	/** The DHTML checked expression. */
	public String getDhtmlChecked() { return getStrAttribute("dhtml-checked"); }
	/** Sets the DHTML checked expression. */
	public void setDhtmlChecked(String v) { setStrAttribute("dhtml-checked", v); }
	/** The DHTML enabled expression. */
	public String getDhtmlEnabled() { return getStrAttribute("dhtml-enabled"); }
	/** Sets the DHTML enabled expression. */
	public void setDhtmlEnabled(String v) { setStrAttribute("dhtml-enabled", v); }
	/** The DHTML show expression. */
	public String getDhtmlShow() { return getStrAttribute("dhtml-show"); }
	/** Sets the DHTML show expression. */
	public void setDhtmlShow(String v) { setStrAttribute("dhtml-show", v); }
	/** The dynamic sub menu. */
	public String getDynamicSubMenu() { return getStrAttribute("dynamic-submenu"); }
	/** Sets the dynamic sub menu. */
	public void setDynamicSubMenu(String v) { setStrAttribute("dynamic-submenu", v); }
	/** Whether every sub menu is dynamic. */
	public boolean getDynamicAllSubMenu() { return getBoolAttribute("dynamic-all-submenu"); }
	/** Sets whether every sub menu is dynamic. */
	public void setDynamicAllSubMenu(boolean v) { setBoolAttribute("dynamic-all-submenu", v); }
	/** Extra URL parameters. */
	public String getExtraUrl() { return getStrAttribute("extra-url"); }
	/** Sets extra URL parameters. */
	public void setExtraUrl(String v) { setStrAttribute("extra-url", v); }
	/** The link. */
	public String getHREF() { return getStrAttribute("href"); }
	/** Sets the link. */
	public void setHREF(String v) { setStrAttribute("href", v); }
	/** The image. */
	public String getImgSrc() { return getStrAttribute("img-src"); }
	/** Sets the image. */
	public void setImgSrc(String v) { setStrAttribute("img-src", v); }
	/** The image height. */
	public String getImgHeight() { return getStrAttribute("img-height"); }
	/** Sets the image height. */
	public void setImgHeight(String v) { setStrAttribute("img-height", v); }
	/** The image width. */
	public String getImgWidth() { return getStrAttribute("img-width"); }
	/** Sets the image width. */
	public void setImgWidth(String v) { setStrAttribute("img-width", v); }
	/** The keyboard shortcut text. */
	public String getKeyShortcutDesc() { return getStrAttribute("key-shortcut-desc"); }
	/** Sets the keyboard shortcut text. */
	public void setKeyShortcutDesc(String v) { setStrAttribute("key-shortcut-desc", v); }
	/** The descriptor id of the keyboard shortcut text. */
	public String getKeyShortcutDescID() { return getStrAttribute("key-shortcut-desc-id"); }
	/** Sets the descriptor id of the keyboard shortcut text. */
	public void setKeyShortcutDescID(String v) { setStrAttribute("key-shortcut-desc-id", v); }
	/** The onclick script. */
	public String getOnclick() { return getStrAttribute("onclick"); }
	/** Sets the onclick script. */
	public void setOnclick(String v) { setStrAttribute("onclick", v); }
	/** The scope. */
	public String getScope() { return getStrAttribute("scope"); }
	/** Sets the scope. */
	public void setScope(String v) { setStrAttribute("scope", v); }
	/** The target frame or page. */
	public String getTarget() { return getStrAttribute("target"); }
	/** Sets the target frame or page. */
	public void setTarget(String v) { setStrAttribute("target", v); }
	/** The shortcut type. */
	public int getType() { return getIntAttribute("type"); }
	/** Sets the shortcut type. */
	public void setType(int v) { setIntAttribute("type", v); }
	/** Whether the state is appended to the link. */
	public boolean appendState() { return getBoolAttribute("append-state"); }
	/** Sets whether the state is appended to the link. */
	public void setAppendState(boolean v) { setBoolAttribute("append-state", v); }
	/** Whether the target is an iframe. */
	public boolean isIframe() { return getBoolAttribute("iframe"); }
	/** Sets whether the target is an iframe. */
	public void setIsIframe(boolean v) { setBoolAttribute("iframe", v); }
	/** Whether the shortcut is shown selected. */
	public boolean isSelected() { return getBoolAttribute("selected"); }
	/** Sets whether the shortcut is shown selected. */
	public void setIsSelected(boolean v) { setBoolAttribute("selected", v); }
	/** Whether the link opens in a new window. */
	public boolean useWindowOpen() { return getBoolAttribute("use-window-open"); }
	/** Sets whether the link opens in a new window. */
	public void setUseWindowOpen(boolean v) { setBoolAttribute("use-window-open", v); }
	/** The file holding the shortcut, or null. */
	public String getConfigSrc() { return getStrAttribute(ModelSupport.ATT_CONFIG_SRC); }
	/** Sets the file holding the shortcut. */
	public void setConfigSrc(String v) { setStrAttribute(ModelSupport.ATT_CONFIG_SRC, v); }

	/**
	 * The child of this name; "shortcut-list" always gives a list (an empty one when there is none or it was
	 * removed).
	 */
	public ConfigurationElement getElement(String node)
	{
		ConfigurationElement el = super.getElement(node);
		if (NODE_LIST.equals(node) && (el == null || ((AbstractConfigurationElement) el).isDeleted()))
		{
			return new ShortcutList();
		}
		return el;
	}

	/**
	 * Sets the shortcut's own list.
	 */
	public void setShortcutList(ShortcutList list)
	{
		addElement(NODE_LIST, list);
	}

	/**
	 * Removes the shortcut's own list (soft delete).
	 */
	public void removeShortcutList(Object key)
	{
		AbstractConfigurationElement list = (AbstractConfigurationElement) super.getElement(NODE_LIST);
		if (list != null)
		{
			list.setDeleted(true);
		}
	}

	/**
	 * The sub items.
	 */
	public ShortcutList getSubitemList()
	{
		if (super.getElement(NODE_SUBITEMS) == null)
		{
			addElement(NODE_SUBITEMS, new ShortcutList(NODE_SUBITEMS));
		}
		return (ShortcutList) super.getElement(NODE_SUBITEMS);
	}

	/**
	 * Whether there are sub items.
	 */
	public boolean hasSubItems()
	{
		return super.getElement(NODE_SUBITEMS) != null && getSubitemList().size() > 0;
	}

	/**
	 * Adds a sub item, replacing one of the same name.
	 */
	public void addSubItem(Shortcut shortcut)
	{
		getSubitemList().put(shortcut.getKey(), shortcut);
	}

	/**
	 * Drops the sub item with this key.
	 */
	public void removeSubItem(Object key)
	{
		getSubitemList().remove(key);
	}

	/**
	 * Adds an event, replacing one with the same merge id.
	 */
	public void addShortcutEvent(ShortcutEvent event)
	{
		addElement(NODE_EVENT, event);
	}

	/**
	 * The events that are not deleted.
	 */
	public FilteredList getShortcutEvents()
	{
		return ModelSupport.active(getList(NODE_EVENT));
	}

	/**
	 * Soft-deletes the event with this merge id.
	 */
	public void delete(Object xmlMergeId)
	{
		AbstractConfigurationElement event = (AbstractConfigurationElement) getList(NODE_EVENT).getElements().get(xmlMergeId);
		if (event != null)
		{
			event.setDeleted(true);
		}
	}

	/**
	 * The HTML attributes.
	 */
	public WebAttributeList getAttributeList()
	{
		if (super.getElement(NODE_ATTRIBUTES) == null)
		{
			addElement(NODE_ATTRIBUTES, new WebAttributeList());
		}
		return (WebAttributeList) super.getElement(NODE_ATTRIBUTES);
	}

	/**
	 * The extended properties.
	 */
	public WebBeanPropertyList getExtendedPropertiesList()
	{
		if (super.getElement(NODE_PROPERTIES) == null)
		{
			addElement(NODE_PROPERTIES, new WebBeanPropertyList());
		}
		return (WebBeanPropertyList) super.getElement(NODE_PROPERTIES);
	}

	/**
	 * Whether the other shortcut has the same XML content.
	 */
	public boolean equals(Shortcut other)
	{
		Document doc = ModelSupport.newDocument();
		return other != null && toXML(doc).isEqualNode(other.toXML(doc));
	}

	protected String getKeyAttribute()
	{
		return "name";
	}
}
