/* Stand-in for the outside SDK class com.ralrerix.web.app.TemplateInfoList: the templates of a page, <templates> with one <template> per page status. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Templates keyed by page status. Callers pass the status as an Integer; it is kept as the text of the status
 * attribute.
 */
public class TemplateInfoList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public TemplateInfoList()
	{
		setNodeName("templates");
		registerElementInList("template", TemplateInfo.class);
	}

	/**
	 * The template for this page status, or null.
	 */
	public TemplateInfo getTemplateInfo(int status)
	{
		return (TemplateInfo) get(String.valueOf(status));
	}

	/**
	 * The template for this status (Integer or its text), or null.
	 */
	public Object get(Object status)
	{
		return super.get(key(status));
	}

	/**
	 * Adds a template under a status.
	 */
	public void put(Object status, AbstractConfigurationElement template)
	{
		super.put(key(status), template);
	}

	/**
	 * Drops the template of a status.
	 */
	public void remove(Object status)
	{
		super.remove(key(status));
	}

	/**
	 * Marks the template of a status deleted.
	 */
	public void delete(Object status)
	{
		super.delete(key(status));
	}

	/**
	 * Undoes {@link #delete(Object)}.
	 */
	public void restore(Object status)
	{
		super.restore(key(status));
	}

	private static Object key(Object status)
	{
		return status instanceof Integer ? status.toString() : status;
	}
}
