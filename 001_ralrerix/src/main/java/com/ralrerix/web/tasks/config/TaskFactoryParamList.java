/*
 * Holds param elements under a params node, each keyed by its name attribute.
 */
package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class TaskFactoryParamList extends AbstractConfigurationElementList 
{
	// - - - Constants - - -
	public static final String		NODE_PARAMS		= "params";
	
	
	// - - - Constructor - - -
	public TaskFactoryParamList()
	{
		setNodeName(NODE_PARAMS);
		// Maps each param child node to a TaskFactoryParam.
		registerElementInList(TaskFactoryParam.NODE_PARAM, TaskFactoryParam.class);
	}
	
	
	// - - - ConfigurationElement interface implementation - - -
	public TaskFactoryParam getParam(String paramName)
	{
		// The lookup uses the key from TaskFactoryParam.getKeyAttribute, which is the param name.
		return (TaskFactoryParam)get(paramName);
	}
	
	public void addParam(TaskFactoryParam p)
	{
		put(p);
	}
	
	public void deleteParam(String name)
	{
		remove(name);
	}
	
	public void deleteAll()
	{
		clear();
	}
}
