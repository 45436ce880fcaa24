/* Stand-in for the outside SDK class com.ralrerix.web.tasks.AbstractBaseTask: the base of the web application's tasks, holding their parameter metadata (not the vendor's code) */
package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tasks.config.TaskMetadataImpl;
import com.ralrerix.web.tasks.config.TaskParameterMetadataImpl;

/**
 * Base of a task: a description, the metadata of its parameters and the request processing that
 * subclasses write.
 */
public abstract class AbstractBaseTask implements Task
{
	/** Request key of the session state. */
	public static final String PARAM_SESSION_STATE = "sessionState";

	/** Request key of the session ID. */
	public static final String PARAM_SESSION_ID = "sessionID";

	/** Request key of the message ID. */
	public static final String PARAM_MESSAGE_ID = "msgID";

	/**
	 * The message ID parameter; it reads the request even when addMessageIDParam was not called,
	 * but only a registered one is checked as required.
	 */
	protected TaskParameterMetadata msgIDParam = new TaskParameterMetadataImpl(PARAM_MESSAGE_ID);

	/** The services of the container the task runs in; set by init. */
	protected ContainerServices containerServices;

	private final TaskMetadataImpl metadata;

	/**
	 * @param description the description of the task
	 */
	public AbstractBaseTask(String description)
	{
		metadata = new TaskMetadataImpl(description);
	}

	/**
	 * Called once by the container before the task processes requests.
	 * @param services the container's services
	 */
	public void init(ContainerServices services)
	{
		containerServices = services;
	}

	/**
	 * @return the description of the task and the metadata of its parameters
	 */
	public TaskMetadata getMetadata()
	{
		return metadata;
	}

	/**
	 * Processes one request.
	 * @param context the request
	 * @param output where the response goes
	 * @throws TaskException when the request cannot be processed
	 */
	public abstract void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException;

	/**
	 * Registers a parameter of the task.
	 * @return the metadata of the new parameter
	 */
	protected TaskParameterMetadata addParameterMetadata(String name, String description, boolean required,
			Object defaultValue, String type, String validator)
	{
		return metadata.addParameterMetadata(name, description, required, defaultValue, type, validator);
	}

	/**
	 * Registers the session state parameter.
	 */
	protected void addSessionStateParam(boolean required, Object defaultValue)
	{
		addParameterMetadata(PARAM_SESSION_STATE, "session state", required, defaultValue, "string", null);
	}

	/**
	 * Registers the session ID parameter.
	 */
	protected void addSessionIDParam(boolean required, Object defaultValue)
	{
		addParameterMetadata(PARAM_SESSION_ID, "session ID", required, defaultValue, "string", null);
	}

	/**
	 * Registers the message ID parameter read through msgIDParam.
	 */
	protected void addMessageIDParam(boolean required, Object defaultValue)
	{
		msgIDParam = addParameterMetadata(PARAM_MESSAGE_ID, "message ID", required, defaultValue, "string", null);
	}

	/**
	 * @param keys the request
	 * @throws TaskException naming the required parameters the request lacks
	 */
	protected void checkForRequiredParameters(RequestKeys keys) throws TaskException
	{
		if (!metadata.allRequiredParametersPresent(keys))
		{
			throw new TaskException("Missing required parameters: " + metadata.getMissingParameters(keys));
		}
	}
}
