/* Stand-in for the outside SDK class com.ralrerix.web.app.tasks.config.StyleInfo: the style a bean task renders its bean with, <style name=".." source="const|parameter"> with <actualParameter> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The style of a bean task: its name (or, with source "parameter", the task parameter naming it) and the
 * parameters passed to it, keyed by name.
 */
public class StyleInfo extends AbstractConfigurationElement
{
	private static final String NODE_PARAMETER = "actualParameter";

	/**
	 * Creates a style without parameters.
	 */
	public StyleInfo()
	{
		setNodeName("style");
		registerElementList(NODE_PARAMETER, ActualParameterInfo.class);
	}

	/** The style name, or the task parameter naming it. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the style name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** Where the name comes from: "const" or "parameter". */
	public String getSource() { return getStrAttribute("source"); }
	/** Sets where the name comes from. */
	public void setSource(String v) { setStrAttribute("source", v); }

	/**
	 * Adds a parameter, replacing one of the same name.
	 */
	public void addActualParameter(ActualParameterInfo parameter)
	{
		addElement(NODE_PARAMETER, parameter);
	}

	/**
	 * The parameter of this name (deleted or not), or null.
	 */
	public Object get(String name)
	{
		return getList(NODE_PARAMETER).getElements().get(name);
	}

	/**
	 * The parameters that are not deleted, keyed by name.
	 */
	@SuppressWarnings("unchecked")
	public HashList<String, ActualParameterInfo> getActualParameters()
	{
		return TaskConfigSupport.active(getList(NODE_PARAMETER));
	}

	/**
	 * Soft-deletes the parameter of this name.
	 */
	public void delete(String name)
	{
		TaskConfigSupport.setDeleted(get(name), true);
	}

	/**
	 * Undoes {@link #delete(String)}.
	 */
	public void restore(String name)
	{
		TaskConfigSupport.setDeleted(get(name), false);
	}
}
