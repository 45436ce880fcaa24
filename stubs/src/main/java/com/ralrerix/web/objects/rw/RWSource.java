/* Stand-in for the outside SDK class com.ralrerix.web.objects.rw.RWSource: gives document instances of a server session (not the vendor's code) */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.webapi.StringWrapper;

/**
 * Executes documents on the server.
 */
public class RWSource
{
	private final WebIServerSession session;

	private int previousExecutionMode;

	/**
	 * @param session the session the documents run in
	 */
	public RWSource(WebIServerSession session)
	{
		this.session = session;
	}

	/**
	 * @param mode 1 to reuse the previous execution when it is up to date, 2 to execute anew
	 */
	public void setPreviousExecutionMode(int mode)
	{
		previousExecutionMode = mode;
	}

	/**
	 * Executes a document.
	 * @param objectID the document
	 * @return its instance
	 * @throws WebObjectsException when the server refuses
	 */
	public WebResultSetInstance getInstance(String objectID) throws WebObjectsException
	{
		StringWrapper messageID = new StringWrapper();
		session.execute("<exd oid=\"" + objectID.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
				+ "\" pem=\"" + previousExecutionMode + "\"/>", messageID);
		String id = messageID.getString();
		return new WebResultSetInstance()
		{
			public String getMessageID()
			{
				return id;
			}

			public int getStatus() throws WebObjectsException
			{
				return session.getMessageState(id)[0];
			}

			public int getStateID() throws WebObjectsException
			{
				return session.getMessageState(id)[1];
			}
		};
	}
}
