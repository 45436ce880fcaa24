/* Stand-in for the object source of the outside SDK's server objects (its name is never written by the callers): folders of the session's project (not the vendor's code) */
package com.ralrerix.web.objects;

/**
 * Reads objects and folders of the session's project from the server.
 */
public class WebObjectSource
{
	private final WebIServerSession session;

	WebObjectSource(WebIServerSession session)
	{
		this.session = session;
	}

	/**
	 * @param folderType the kind of well-known folder, for example 20
	 * @return the ID of that folder in the session's project
	 * @throws WebObjectsException when the server cannot answer
	 */
	public String getFolderID(int folderType) throws WebObjectsException
	{
		return session.execute("<gfid ft=\"" + folderType + "\"/>", null);
	}
}
