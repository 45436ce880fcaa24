/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebIServerSession: a user's session on the analysis server, opened through the com.ralrerix.webapi library (not the vendor's code) */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/**
 * A session on the analysis server. It is opened through DSSXMLClassFactory on the first request
 * for its ID, or it stands for a session already open under a known ID. The server objects of the
 * session send their commands through it.
 */
public class WebIServerSession
{
	private final String login;

	private final String password;

	private final String project;

	private String sessionID;

	private final WebObjectsFactory factory = new WebObjectsFactory(this);

	/**
	 * A session that is opened when its ID is first needed.
	 * @param login user name
	 * @param password user password
	 * @param project project to open the session on
	 */
	public WebIServerSession(String login, String password, String project)
	{
		this.login = login;
		this.password = password;
		this.project = project;
	}

	/**
	 * A session already open on the server, for example restored from a request's session state.
	 * @param sessionID its ID
	 */
	public WebIServerSession(String sessionID)
	{
		this(null, null, null);
		this.sessionID = sessionID;
	}

	/**
	 * @return the ID of the session, opening it first when needed
	 * @throws WebObjectsException when the server refuses the session
	 */
	public String getSessionID() throws WebObjectsException
	{
		if (sessionID == null)
		{
			try
			{
				sessionID = DSSXMLClassFactory.getServerSessionInstance().CreateSession(login, password, null, project, 1033,
						null, 1, 0);
			}
			catch (MSTRWebAPIException e)
			{
				throw new WebObjectsException(e);
			}
		}
		return sessionID;
	}

	/**
	 * @return the factory of the session's sources
	 */
	public WebObjectsFactory getFactory()
	{
		return factory;
	}

	/**
	 * Sends one command of the server objects in this session.
	 * @param command the command's XML
	 * @param messageID receives the message ID of the reply; may be null
	 * @return the reply text
	 * @throws WebObjectsException when the server answers with an error
	 */
	public String execute(String command, StringWrapper messageID) throws WebObjectsException
	{
		try
		{
			return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(command, getSessionID(), null, messageID);
		}
		catch (MSTRWebAPIException e)
		{
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Reads the status and the state ID of an instance; the server answers "status,stateID".
	 * @param messageID message ID of the instance
	 * @return the status and the state ID
	 * @throws WebObjectsException when the server answers with an error
	 */
	public int[] getMessageState(String messageID) throws WebObjectsException
	{
		String[] state = execute("<gms mid=\"" + escape(messageID) + "\"/>", null).split(",");
		try
		{
			return new int[] { Integer.parseInt(state[0].trim()), Integer.parseInt(state[1].trim()) };
		}
		catch (RuntimeException e)
		{
			throw new WebObjectsException("Unexpected state of message " + messageID + ": " + String.join(",", state));
		}
	}

	static String escape(String value)
	{
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
