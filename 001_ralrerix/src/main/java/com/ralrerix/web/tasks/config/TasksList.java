package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The tasks element of the aggregating task factory: task entries keyed by their registerAs
 * attribute. Its privileges attribute is joined with each task's own privileges.
 */
public class TasksList extends AbstractConfigurationElementList
{
	// - - - Constants - - -
	public static final String		NODE_TASKS			= "tasks";
	
	private static final String		ATT_PRIVILEGES		= "privileges";
	
	
	// - - - Constructor - - -
	public TasksList()
	{
		setNodeName(NODE_TASKS);
		registerElementInList(TaskInfo.NODE_TASK, TaskInfo.class);
	}
	
	
	// - - - Accessor methods - - -
	/**
	 * Privileges every task of this list requires; null when none are set.
	 */
	public String getPrivileges()
	{
		return getStrAttribute(ATT_PRIVILEGES);
	}
	
	/**
	 * Returns the task registered under the given name, or null when there is none or it is
	 * marked deleted.
	 */
	public TaskInfo getTask(String registerAs)
	{
		TaskInfo task = (TaskInfo)get(registerAs);
		return (task != null && task.isActive()) ? task : null;
	}
	
	/**
	 * Adds the task under the given name, replacing any entry of that name.
	 */
	public void addTask(String registerAs, TaskInfo task)
	{
		put(registerAs, task);
	}
	
	/**
	 * Marks the task deleted; restore(registerAs) brings it back until the list is cleaned up.
	 */
	public void deleteTask(String registerAs)
	{
		delete(registerAs);
	}
}
