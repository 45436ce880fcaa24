/* Stand-in for the outside SDK interface com.ralrerix.web.tasks.TaskMetadata: a task's description and parameter list (not the vendor's code) */
package com.ralrerix.web.tasks;

/**
 * The description of a task and the metadata of its parameters.
 */
public interface TaskMetadata
{
	/**
	 * @return the description of the task
	 */
	public String getDescription();

	/**
	 * @return the number of parameters
	 */
	public int getParameterCount();

	/**
	 * @param index position of the parameter
	 * @return its metadata
	 */
	public TaskParameterMetadata getParameterMetadata(int index);

	/**
	 * @param name name of the parameter
	 * @return its metadata
	 */
	public TaskParameterMetadata getParameterMetadata(String name);

	/**
	 * @param name name of the parameter
	 * @return whether the task has such a parameter
	 */
	public boolean hasParameterMetadata(String name);
}
