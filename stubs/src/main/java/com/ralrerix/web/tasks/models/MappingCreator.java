/* Stand-in for the outside SDK class com.ralrerix.web.tasks.models.MappingCreator: the JSON model of a custom mapping (not the vendor's code) */
package com.ralrerix.web.tasks.models;

/**
 * A custom mapping: a new attribute or metric defined by an expression over the table's columns.
 * Read from JSON with Gson.
 */
public class MappingCreator
{
	private String name;
	private String type;
	private String expression;

	/** @return the name of the new attribute or metric */
	public String getName() { return name; }

	/** @return "attribute" or "metric" */
	public String getType() { return type; }

	/** @return the expression over the table's columns */
	public String getExpression() { return expression; }
}
