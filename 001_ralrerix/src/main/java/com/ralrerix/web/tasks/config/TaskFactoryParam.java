/*
 * A single param configuration element holding a name and a value as string attributes, keyed by
 * its name.
 */
package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class TaskFactoryParam extends AbstractConfigurationElement 
{
	// - - - Constants - - -
	public static final String		NODE_PARAM			= "param";
	
	private static final String		ATT_NAME			= "name";
	private static final String		ATT_VALUE			= "value";
	
	
	// - - - Constructor - - -
	public TaskFactoryParam()
	{
		setNodeName(NODE_PARAM);
	}
	
	
	// - - - ConfigurationElement interface implementation - - -
	protected String getKeyAttribute()
	{
		// The name is the key, so TaskFactoryParamList.getParam and deleteParam take a param name.
		return ATT_NAME;
	}
	
	
	// - - - Accessor Methods - - -
	public String getName()		{ return getStrAttribute(ATT_NAME); }
	public void setName(String name)	{ setStrAttribute(ATT_NAME, name); }
	
	public String getValue()	{ return getStrAttribute(ATT_VALUE); }
	public void setValue(String v)	{ setStrAttribute(ATT_VALUE, v); }
}
