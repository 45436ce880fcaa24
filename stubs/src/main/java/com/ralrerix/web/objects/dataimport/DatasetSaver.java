/* Stand-in for the outside SDK class com.ralrerix.web.objects.dataimport.DatasetSaver: the JSON model of a request to save a cube (not the vendor's code) */
package com.ralrerix.web.objects.dataimport;

/**
 * What a save-cube request asks for: which instance to save, under which name and where.
 * Read from JSON with Gson.
 */
public class DatasetSaver
{
	private String msgId;
	private String name;
	private String description;
	private String folderId;
	private int overwriteOption;
	private int publishMode;

	/** @return the message ID of the instance to save */
	public String getMsgId() { return msgId; }

	/** @return the name of the saved cube */
	public String getName() { return name; }

	/** @return the description of the saved cube */
	public String getDescription() { return description; }

	/** @return the folder to save into; empty for the default folder */
	public String getFolderId() { return folderId; }

	/** @return what to do when an object of that name exists */
	public int getOverwriteOption() { return overwriteOption; }

	/** @return how the cube is published after the save */
	public int getPublishMode() { return publishMode; }
}
