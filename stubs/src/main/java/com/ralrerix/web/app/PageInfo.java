/* Stand-in for the outside SDK class com.ralrerix.web.app.PageInfo: one page of the page configuration, <page name=".." prototype=".." desc=".." ...> with <templates>, <beans>, <addons>, <event-maps> and <javascripts>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import java.util.function.Supplier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A page keyed by its name.
 * <p>
 * What a page does not set itself it takes from its base: the page its prototype attribute names (or the page given
 * to {@link #setPrototype(PageInfo)}), else the defaults given to {@link #PageInfo(Element, PageInfo)}, else the
 * default page of the page configuration holding it. Attributes are read through from the base; a part (templates,
 * beans, add-ons, event maps, scripts) is copied from the base when it is first asked for, so that changes to it
 * stay with this page. A part equal to the base's is not written ({@link #toXML(Document)}); when the page read from
 * its file did not have a part, a change to it is written to a customization in full.
 */
public class PageInfo extends AbstractConfigurationElement
{
	private static final String NODE_TEMPLATES = "templates";
	private static final String NODE_BEANS = "beans";
	private static final String NODE_ADDONS = "addons";
	private static final String NODE_EVENT_MAPS = "event-maps";
	private static final String NODE_JAVASCRIPTS = "javascripts";
	private static final String[] PARTS = { NODE_TEMPLATES, NODE_BEANS, NODE_ADDONS, NODE_EVENT_MAPS, NODE_JAVASCRIPTS };
	private static final Class<?>[] PART_TYPES = { TemplateInfoList.class, WebBeanInfoList.class, AddonInfoList.class, EventMapList.class,
			JavaScriptInfoList.class };
	private static final String ATT_PROTOTYPE = "prototype";

	private PageInfo prototype;
	private PageInfo defaults;

	/**
	 * Creates an empty page.
	 */
	public PageInfo()
	{
		this("page");
	}

	/**
	 * Creates an empty page written under another element name (the default page).
	 */
	PageInfo(String nodeName)
	{
		setNodeName(nodeName);
		registerParts();
	}

	/**
	 * Creates a page from its XML element (null: an empty page) that takes what it does not set from defaults.
	 */
	public PageInfo(Element element, PageInfo defaults)
	{
		this();
		this.defaults = defaults;
		if (element != null)
		{
			initFromXML(element);
		}
	}

	/** The page name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the page name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The name of the page this one inherits from, or null. */
	public String getPrototypeAttribute() { return getStrAttribute(ATT_PROTOTYPE); }
	/** Sets the name of the page this one inherits from. */
	public void setPrototypeAttribute(String v) { setStrAttribute(ATT_PROTOTYPE, v); }
	/** Sets the page this one inherits from. */
	public void setPrototype(PageInfo v) { prototype = v; }
	/** The description. */
	public String getDescription() { return att("desc"); }
	/** Sets the description. */
	public void setDescription(String v) { setStrAttribute("desc", v); }
	/** The descriptor id of the description. */
	public String getDescriptorID() { return att("desc-id"); }
	/** Sets the descriptor id of the description. */
	public void setDescriptorID(String v) { setStrAttribute("desc-id", v); }
	/** The help topic. */
	public String getHelpTopic() { return att("help-topic"); }
	/** Sets the help topic. */
	public void setHelpTopic(String v) { setStrAttribute("help-topic", v); }
	/** The features the page needs, separated by ";". */
	public String getFeatureId() { return att("feature-id"); }
	/** Sets the features the page needs. */
	public void setFeatureId(String v) { setStrAttribute("feature-id", v); }
	/** Whether the page needs a logged-in user. */
	public boolean isLoginRequired() { return Boolean.parseBoolean(att("login-required")); }
	/** Sets whether the page needs a logged-in user. */
	public void setIsLoginRequired(boolean v) { setBoolAttribute("login-required", v); }
	/** Whether the page is kept between requests (its persist mode is not 0). */
	public boolean isPersistable() { return att("persist-mode") != null && Integer.parseInt(att("persist-mode").trim()) != 0; }
	/** Sets how the page is kept between requests (0: not kept). */
	public void setPersistMode(int v) { setIntAttribute("persist-mode", v); }
	/** Whether page requests are tracked. */
	public boolean isTrack() { return Boolean.parseBoolean(att("track")); }
	/** Sets whether page requests are tracked. */
	public void setIsTrack(boolean v) { setBoolAttribute("track", v); }
	/** Whether a running page may be cancelled. */
	public boolean getAllowCancel() { return Boolean.parseBoolean(att("allow-cancel")); }
	/** Sets whether a running page may be cancelled. */
	public void setAllowCancel(boolean v) { setBoolAttribute("allow-cancel", v); }
	/** The bean that writes a binary page ("" for a text page). */
	public String getBinaryDisplayBean() { return att("binary-display-bean"); }
	/** Sets the bean that writes a binary page. */
	public void setBinaryDisplayBean(String v) { setStrAttribute("binary-display-bean", v); }

	/** The templates, one per page status. */
	public TemplateInfoList getTemplateInfoList() { return (TemplateInfoList) part(NODE_TEMPLATES, TemplateInfoList::new); }
	/** Replaces the templates. */
	public void setTemplateInfoList(TemplateInfoList v) { addElement(NODE_TEMPLATES, v); }
	/** The beans. */
	public WebBeanInfoList getWebBeanInfoList() { return (WebBeanInfoList) part(NODE_BEANS, WebBeanInfoList::new); }
	/** Replaces the beans. */
	public void setWebBeanInfoList(WebBeanInfoList v) { addElement(NODE_BEANS, v); }
	/** The add-ons. */
	public AddonInfoList getAddOns() { return (AddonInfoList) part(NODE_ADDONS, AddonInfoList::new); }
	/** Replaces the add-ons. */
	public void setAddOns(AddonInfoList v) { addElement(NODE_ADDONS, v); }
	/** The event maps. */
	public EventMapList getEventMapList() { return (EventMapList) part(NODE_EVENT_MAPS, EventMapList::new); }
	/** Replaces the event maps. */
	public void setEventMapList(EventMapList v) { addElement(NODE_EVENT_MAPS, v); }
	/** The scripts. */
	public JavaScriptInfoList getJavaScripts() { return (JavaScriptInfoList) part(NODE_JAVASCRIPTS, JavaScriptInfoList::new); }
	/** Replaces the scripts. */
	public void setJavaScripts(JavaScriptInfoList v) { addElement(NODE_JAVASCRIPTS, v); }

	/**
	 * The page as XML, without the parts that equal its base's.
	 */
	public Element toXML(Document doc)
	{
		Element el = super.toXML(doc);
		PageInfo base = base();
		for (String node : PARTS)
		{
			AbstractConfigurationElement own = (AbstractConfigurationElement) getElement(node);
			AbstractConfigurationElement inherited = base != null ? base.resolved(node) : null;
			if (own != null && inherited != null && own.toXML(doc).isEqualNode(inherited.toXML(doc)))
			{
				for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
				{
					if (node.equals(n.getNodeName()))
					{
						el.removeChild(n);
						break;
					}
				}
			}
		}
		return el;
	}

	/**
	 * Reads the page from XML.
	 */
	public void initFromXML(Element element)
	{
		super.initFromXML(element);
		registerParts();
	}

	/** Declares the parts; one the page does not have itself is customized as a whole. */
	@SuppressWarnings("unchecked")
	private void registerParts()
	{
		for (int i = 0; i < PARTS.length; i++)
		{
			registerElement(PARTS[i], (Class<? extends AbstractConfigurationElement>) PART_TYPES[i], getElement(PARTS[i]) == null);
		}
	}

	/** An attribute of this page, else of its base. */
	private String att(String name)
	{
		String value = getStrAttribute(name);
		PageInfo base = value == null ? base() : null;
		return base != null ? base.att(name) : value;
	}

	/** A part of this page, else of its base; null when none has it. */
	private AbstractConfigurationElement resolved(String node)
	{
		AbstractConfigurationElement own = (AbstractConfigurationElement) getElement(node);
		PageInfo base = own == null ? base() : null;
		return base != null ? base.resolved(node) : own;
	}

	/** A part of this page, copied from the base (or new) the first time it is asked for. */
	private AbstractConfigurationElement part(String node, Supplier<AbstractConfigurationElement> empty)
	{
		if (getElement(node) == null)
		{
			AbstractConfigurationElement inherited = base() != null ? base().resolved(node) : null;
			addElement(node, inherited != null ? (AbstractConfigurationElement) inherited.clone() : empty.get());
		}
		return (AbstractConfigurationElement) getElement(node);
	}

	/** The page this one takes what it does not set from, or null. */
	private PageInfo base()
	{
		PageManager manager = null;
		for (AbstractConfigurationElement p = getParent(); manager == null && p != null; p = p.getParent())
		{
			manager = p instanceof PageManager ? (PageManager) p : null;
		}
		PageInfo named = manager != null && getPrototypeAttribute() != null ? manager.getPage(getPrototypeAttribute()) : null;
		if (named != null || prototype != null || defaults != null)
		{
			return named != null ? named : prototype != null ? prototype : defaults;
		}
		return manager != null && manager.getDefaultPage() != this ? manager.getDefaultPage() : null;
	}

	protected String getKeyAttribute()
	{
		return "name";
	}
}
