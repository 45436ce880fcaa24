/* Stand-in for the outside SDK interface com.ralrerix.web.tasks.Task: what the task processor asks of every task; the plug-in names it as the root of its task class pickers and of the methods the new task wizard offers (not the vendor's code) */
package com.ralrerix.web.tasks;

/**
 * A task the task processor runs for a request.
 */
public interface Task
{
	/**
	 * @return the description of the task and the metadata of its parameters
	 */
	TaskMetadata getMetadata();

	/**
	 * Processes one request.
	 * @param context the request
	 * @param output where the response goes
	 * @throws TaskException when the request cannot be processed
	 */
	void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException;
}
