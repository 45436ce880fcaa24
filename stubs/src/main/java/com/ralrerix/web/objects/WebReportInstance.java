/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebReportInstance: a report instance the analysis server holds (not the vendor's code) */
package com.ralrerix.web.objects;

/**
 * A report instance held by the server under its message ID.
 */
public class WebReportInstance implements WebResultSetInstance
{
	private final WebIServerSession session;

	private final String messageID;

	WebReportInstance(WebIServerSession session, String messageID)
	{
		this.session = session;
		this.messageID = messageID;
	}

	/**
	 * @return the message ID of the instance
	 */
	public String getMessageID()
	{
		return messageID;
	}

	/**
	 * @return an object that changes the definition of this instance
	 * @throws WebReportValidationException when the instance has no message ID
	 */
	public WebReportManipulation getReportManipulator() throws WebReportValidationException
	{
		if (messageID == null || messageID.isEmpty())
		{
			throw new WebReportValidationException("The report instance has no message ID");
		}
		return new WebReportManipulation(session, messageID);
	}

	/**
	 * @return the execution status the server holds for the instance
	 */
	public int getStatus() throws WebObjectsException
	{
		return session.getMessageState(messageID)[0];
	}

	/**
	 * @return the state ID the server holds for the instance
	 */
	public int getStateID() throws WebObjectsException
	{
		return session.getMessageState(messageID)[1];
	}
}
