/* Stand-in for the outside SDK class com.ralrerix.web.app.WebBeanInfo: one bean of a page, <bean name=".." sys-bean=".." class=".."> with <init-properties>, <request-properties>, <styles>, <event-handlers> and child <beans>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import org.w3c.dom.Element;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.WebComponent;

/**
 * A page bean keyed by its name. The bean type is its system bean name or, without one, its class.
 */
public class WebBeanInfo extends AbstractConfigurationElement
{
	private static final String NODE_INIT = "init-properties";
	private static final String NODE_REQUEST = "request-properties";
	private static final String NODE_STYLES = "styles";
	private static final String NODE_HANDLERS = "event-handlers";
	private static final String NODE_CHILDREN = "beans";

	/**
	 * Creates an empty bean.
	 */
	public WebBeanInfo()
	{
		setNodeName("bean");
		registerElement(NODE_INIT, WebBeanPropertyList.class);
		registerElement(NODE_REQUEST, WebBeanPropertyList.class);
		registerElement(NODE_STYLES, WebBeanStyleList.class);
		registerElement(NODE_HANDLERS, EventHandlerList.class);
		registerElement(NODE_CHILDREN, WebBeanInfoList.class);
	}

	/**
	 * Creates a bean from its XML element.
	 */
	public WebBeanInfo(Element element)
	{
		this();
		initFromXML(element);
	}

	/** The bean name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the bean name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The system bean name. */
	public String getSysBeanName() { return getStrAttribute("sys-bean"); }
	/** Sets the system bean name. */
	public void setSysBeanName(String v) { setStrAttribute("sys-bean", v); }
	/** The bean class. */
	public String getBeanClass() { return getStrAttribute("class"); }
	/** The event handler class of the bean. */
	public String getEventHandler() { return getStrAttribute("event-handler"); }
	/** Sets the event handler class of the bean. */
	public void setEventHandler(String v) { setStrAttribute("event-handler", v); }
	/** The feature that enables the bean. */
	public String getFeatureId() { return getStrAttribute("feature-id"); }
	/** Sets the feature that enables the bean. */
	public void setFeatureId(String v) { setStrAttribute("feature-id", v); }
	/** How the bean state is kept between requests (0: not kept). */
	public int getPersistMode() { return getIntAttribute("persist-mode"); }
	/** Sets how the bean state is kept between requests. */
	public void setPersistMode(int v) { setIntAttribute("persist-mode", v); }

	/** The properties set when the bean is created. */
	public WebBeanPropertyList getInitPropertyList() { return properties(NODE_INIT); }
	/** The properties read from each request. */
	public WebBeanPropertyList getRequestPropertyList() { return properties(NODE_REQUEST); }

	/**
	 * The styles of the bean.
	 */
	public WebBeanStyleList getBeanStyleList()
	{
		if (getElement(NODE_STYLES) == null)
		{
			addElement(NODE_STYLES, new WebBeanStyleList());
		}
		return (WebBeanStyleList) getElement(NODE_STYLES);
	}

	/**
	 * The event handlers added to the bean.
	 */
	public EventHandlerList getEventHandlerList()
	{
		if (getElement(NODE_HANDLERS) == null)
		{
			addElement(NODE_HANDLERS, new EventHandlerList());
		}
		return (EventHandlerList) getElement(NODE_HANDLERS);
	}

	/**
	 * The beans held by this bean.
	 */
	public WebBeanInfoList getChildrenBeans()
	{
		if (getElement(NODE_CHILDREN) == null)
		{
			addElement(NODE_CHILDREN, new WebBeanInfoList());
		}
		return (WebBeanInfoList) getElement(NODE_CHILDREN);
	}

	/**
	 * A new bean of this bean's type from the web application's bean factory.
	 * @throws IllegalStateException when the factory does not know the type
	 */
	public WebComponent createBeanInstance()
	{
		try
		{
			return BeanFactory.getInstance().newBean(StringUtils.isNotEmpty(getSysBeanName()) ? getSysBeanName() : getBeanClass());
		}
		catch (ConfigException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private WebBeanPropertyList properties(String node)
	{
		if (getElement(node) == null)
		{
			addElement(node, new WebBeanPropertyList(node));
		}
		return (WebBeanPropertyList) getElement(node);
	}

	protected String getKeyAttribute()
	{
		return "name";
	}
}
