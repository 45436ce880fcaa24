/* Stand-in for the outside SDK class com.ralrerix.web.app.WebBeanInfoList: the beans of a page or of a bean, <beans> with <bean> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Beans keyed by name.
 */
public class WebBeanInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public WebBeanInfoList()
	{
		setNodeName("beans");
		registerElementInList("bean", WebBeanInfo.class);
	}

	/**
	 * The bean of this name in this list, or null.
	 */
	public WebBeanInfo getWebBeanInfo(String name)
	{
		return (WebBeanInfo) get(name);
	}

	/**
	 * The bean of this name in this list or, depth first, among the beans they hold; null when there is none.
	 */
	public WebBeanInfo searchWebBeanInfo(String name)
	{
		WebBeanInfo found = getWebBeanInfo(name);
		for (int i = 0; found == null && i < size(); i++)
		{
			WebBeanInfo bean = (WebBeanInfo) get(i);
			found = bean.getElement("beans") != null ? bean.getChildrenBeans().searchWebBeanInfo(name) : null;
		}
		return found;
	}
}
