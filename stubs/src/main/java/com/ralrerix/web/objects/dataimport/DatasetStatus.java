/* Stand-in for the outside SDK class com.ralrerix.web.objects.dataimport.DatasetStatus: the publishing status of a cube, written out as JSON (not the vendor's code) */
package com.ralrerix.web.objects.dataimport;

/**
 * The status of a cube's instance; the poll task writes it out as JSON with Gson.
 */
public class DatasetStatus
{
	private final String msgId;
	private final int status;

	/**
	 * @param msgId message ID of the instance
	 * @param status its status code
	 */
	public DatasetStatus(String msgId, int status)
	{
		this.msgId = msgId;
		this.status = status;
	}
}
