/* Stand-in for the outside SDK class com.ralrerix.web.tasks.TaskOutput: the response a task writes (not the vendor's code) */
package com.ralrerix.web.tasks;

/**
 * The response of a task: its primary content.
 */
public class TaskOutput
{
	private StringBuffer primaryContent;

	/**
	 * @param create whether to create the content when there is none yet
	 * @return the primary content, or null when there is none and create is false
	 */
	public StringBuffer getPrimaryContent(boolean create)
	{
		if (primaryContent == null && create)
		{
			primaryContent = new StringBuffer();
		}
		return primaryContent;
	}
}
