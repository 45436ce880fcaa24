/* Stand-in for the outside SDK interface com.ralrerix.web.tasks.TaskParameterMetadata: the description of one task parameter (not the vendor's code) */
package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.RequestKeys;

/**
 * Describes one parameter of a task and reads its value from a request.
 */
public interface TaskParameterMetadata
{
	/**
	 * @return the request key of the parameter
	 */
	public String getName();

	/**
	 * @return whether a request must carry the parameter
	 */
	public boolean isRequired();

	/**
	 * @return the value used when a request has none, or null
	 */
	public String getDefaultValue();

	/**
	 * @param keys the request
	 * @return the request's value of the parameter, or its default value when the request has none
	 */
	public String getValue(RequestKeys keys);
}
