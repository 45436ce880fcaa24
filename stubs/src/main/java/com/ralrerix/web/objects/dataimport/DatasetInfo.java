/* Stand-in for the outside SDK class com.ralrerix.web.objects.dataimport.DatasetInfo: the saved dataset and the message it came from (not the vendor's code) */
package com.ralrerix.web.objects.dataimport;

/**
 * A saved dataset: its object ID and the message ID of its instance.
 */
public class DatasetInfo
{
	private final String datasetId;
	private final String msgId;

	/**
	 * @param datasetId object ID of the dataset
	 * @param msgId message ID of its instance
	 */
	public DatasetInfo(String datasetId, String msgId)
	{
		this.datasetId = datasetId;
		this.msgId = msgId;
	}

	/** @return the object ID of the dataset */
	public String getDatasetId() { return datasetId; }

	/** @return the message ID of its instance */
	public String getMsgId() { return msgId; }
}
