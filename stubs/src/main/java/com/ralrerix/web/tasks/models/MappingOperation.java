/* Stand-in for the outside SDK class com.ralrerix.web.tasks.models.MappingOperation: the JSON model of one change of a column's mapping (not the vendor's code) */
package com.ralrerix.web.tasks.models;

/**
 * One change of mapping: a column of the table becomes an attribute or a metric of a name.
 * Read from JSON with Gson.
 */
public class MappingOperation
{
	private String columnName;
	private String type;
	private String name;

	/** @return the column of the source table */
	public String getColumnName() { return columnName; }

	/** @return what the column becomes: "attribute" or "metric" */
	public String getType() { return type; }

	/** @return the name of the attribute or metric */
	public String getName() { return name; }
}
