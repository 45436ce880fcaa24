/* Stand-in for the outside SDK class com.ralrerix.web.tasks.models.MappingRelationship: the JSON model of a relationship between two attributes (not the vendor's code) */
package com.ralrerix.web.tasks.models;

/**
 * A relationship between a parent and a child attribute. Read from JSON with Gson.
 */
public class MappingRelationship
{
	private String parent;
	private String child;
	private String type;

	/** @return the parent attribute */
	public String getParent() { return parent; }

	/** @return the child attribute */
	public String getChild() { return child; }

	/** @return the kind of relationship, for example "1:M" */
	public String getType() { return type; }
}
