package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Configuration for one factory node: its class, its name and its parameter list.
 */
public class TaskFactoryInfo extends AbstractConfigurationElement 
{
	// - - - Constants - - -
	public static final String		NODE_FACTORY				= "factory";
	
	private static final String		ATT_CLASS					= "class";
	private static final String		ATT_NAME					= "name";
	
	
	// - - - Constructor - - -
	public TaskFactoryInfo()
	{
		setNodeName(NODE_FACTORY);
		registerElement("params",			TaskFactoryParamList.class);
	}

	
	// - - - Accessor methods - - -
	public String			getFactoryClass()			{ return getStrAttribute(ATT_CLASS); }
	public void				setFactoryClass(String c)	{ setStrAttribute(ATT_CLASS, c); }
	
	public String			getFactoryName()			{ return getStrAttribute(ATT_NAME); }
	public void				setFactoryName(String n)	{ setStrAttribute(ATT_NAME, n); }
	
	public TaskFactoryParamList	getParams()				{ return (TaskFactoryParamList)getElement("params"); }
	
	
	// - - - ConfigurationElement interface implementation - - -
	protected String getKeyAttribute()
	{
		// Factories are keyed by class, so lookups and removals in TaskFactoryList go by this
		// attribute.
		return ATT_CLASS;
	}
}
