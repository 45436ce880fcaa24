/* Stand-in for the outside SDK class com.ralrerix.web.objects.dataimport.TableAction: the JSON model of what publishing does with one table (not the vendor's code) */
package com.ralrerix.web.objects.dataimport;

/**
 * What publishing a cube does with one of its tables. Read from JSON with Gson.
 */
public class TableAction
{
	private String tableName;
	private String action;

	/** @return the table */
	public String getTableName() { return tableName; }

	/** @return the action, for example "replace" or "append" */
	public String getAction() { return action; }
}
