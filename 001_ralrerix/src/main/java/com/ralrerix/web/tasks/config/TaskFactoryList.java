package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * List of factory elements, keyed by each factory's class attribute.
 */
public class TaskFactoryList extends AbstractConfigurationElementList 
{
	// - - - Constants - - -
	public static final String			NODE_FACTORIES = "factories";
	
	
	// - - - Constructor - - -
	public TaskFactoryList()
	{
		setNodeName(NODE_FACTORIES);
		registerElementInList(TaskFactoryInfo.NODE_FACTORY, TaskFactoryInfo.class);
	}
	
	// - - - ConfigurationElement interface implementation - - -
	public TaskFactoryInfo getTaskFactory(String name)
	{
		return (TaskFactoryInfo)get(name);
	}
	
	public void addTaskFactory(TaskFactoryInfo tf)
	{
		// The entry is keyed by the factory's class, so set the class before adding it.
		put(tf);
	}
	
	public void deleteTaskFactory(String name)
	{
		remove(name);
	}
	
	public void deleteAllTaskFactories()
	{
		clear();
	}
}
