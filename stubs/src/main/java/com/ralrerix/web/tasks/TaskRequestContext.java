/* Stand-in for the outside SDK class com.ralrerix.web.tasks.TaskRequestContext: one request handed to a task by the web application (not the vendor's code) */
package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * One request to a task: its parameters and the user's server session.
 */
public class TaskRequestContext
{
	private final RequestKeys requestKeys;

	private final WebIServerSession session;

	/**
	 * @param requestKeys the request parameters
	 * @param session the user's session, used when the request carries no session state
	 */
	public TaskRequestContext(RequestKeys requestKeys, WebIServerSession session)
	{
		this.requestKeys = requestKeys;
		this.session = session;
	}

	/**
	 * @return the request parameters
	 */
	public RequestKeys getRequestKeys()
	{
		return requestKeys;
	}

	/**
	 * The session named by the request: its session state (the ID of a session open on the server)
	 * under the given key, else the given default state, else the user's session.
	 * @param stateKey request key of the session state
	 * @param defaultState state used when the request has none; may be null
	 * @return the session
	 * @throws TaskException when there is no session at all
	 */
	public WebIServerSession getWebIServerSession(String stateKey, String defaultState) throws TaskException
	{
		String state = requestKeys.getValue(stateKey);
		if (state == null)
		{
			state = defaultState;
		}
		if (state != null)
		{
			return new WebIServerSession(state);
		}
		if (session == null)
		{
			throw new TaskException("The request has no session");
		}
		return session;
	}

	/**
	 * Writes the block as the response's XML.
	 * @param block the root block of the response
	 * @param out the response content
	 */
	public void setRootBlock(Block block, StringBuffer out)
	{
		block.toXML(out);
	}
}
