/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebReportSource: gives report instances of a server session (not the vendor's code) */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.StringWrapper;

/**
 * Gives report instances: existing ones by message ID, new ones by executing a report.
 */
public class WebReportSource
{
	private final WebIServerSession session;

	private int lastExecutionMode;

	WebReportSource(WebIServerSession session)
	{
		this.session = session;
	}

	/**
	 * @param messageID message ID of an instance the server holds
	 * @return the instance
	 */
	public WebReportInstance getInstance(String messageID)
	{
		return new WebReportInstance(session, messageID);
	}

	/**
	 * Executes a report on the server.
	 * @param objectID the report
	 * @param mode the execution mode
	 * @return the new instance
	 * @throws WebObjectsException when the server refuses
	 */
	public WebReportInstance getInstance(String objectID, int mode) throws WebObjectsException
	{
		StringWrapper messageID = new StringWrapper();
		session.execute("<exr oid=\"" + WebIServerSession.escape(objectID) + "\" md=\"" + mode + "\" lem=\""
				+ lastExecutionMode + "\"/>", messageID);
		return new WebReportInstance(session, messageID.getString());
	}

	/**
	 * @param mode the execution mode the next execution follows
	 */
	public void setLastExecutionMode(int mode)
	{
		lastExecutionMode = mode;
	}
}
