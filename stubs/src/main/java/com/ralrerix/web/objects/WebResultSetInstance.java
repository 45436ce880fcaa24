/* Stand-in for the outside SDK interface com.ralrerix.web.objects.WebResultSetInstance: an executed report or document (not the vendor's code) */
package com.ralrerix.web.objects;

/**
 * An executed report or document, known on the server by its message ID.
 */
public interface WebResultSetInstance
{
	/**
	 * @return the message ID of the instance
	 */
	public String getMessageID();

	/**
	 * @return the execution status the server holds for the instance
	 * @throws WebObjectsException when the server cannot answer
	 */
	public int getStatus() throws WebObjectsException;

	/**
	 * @return the state ID the server holds for the instance
	 * @throws WebObjectsException when the server cannot answer
	 */
	public int getStateID() throws WebObjectsException;
}
