/* Stand-in for the outside SDK enum com.ralrerix.web.tasks.models.EnumFileType: the kinds of file a table can be imported from (not the vendor's code) */
package com.ralrerix.web.tasks.models;

/**
 * Kinds of file a table is imported from; the value is the table type sent to the server.
 */
public enum EnumFileType
{
	/** A spreadsheet. */
	Excel("305"),
	/** Comma separated text. */
	CSV("306"),
	/** A file read through a Spark source. */
	Spark("307");

	private final String value;

	private EnumFileType(String value)
	{
		this.value = value;
	}

	/**
	 * @return the table type number as a string
	 */
	public String getValue()
	{
		return value;
	}
}
