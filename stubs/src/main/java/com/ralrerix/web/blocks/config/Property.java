/* Stand-in for the outside SDK class com.ralrerix.web.blocks.config.Property: a named property of a block definition (not the vendor's code) */
package com.ralrerix.web.blocks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A property of a block: element "property", keyed by its name, holding a text value, a nested
 * "block" or a "list" of blocks.
 */
public class Property extends AbstractConfigurationElement
{
	private static final String ATT_NAME = "name";
	private static final String NODE_BLOCK = "block";
	private static final String NODE_LIST = "list";

	/**
	 * A property without name, filled from XML.
	 */
	public Property()
	{
		setNodeName("property");
		registerElement(NODE_BLOCK, BlockConfig.class);
		registerElement(NODE_LIST, BlockListConfig.class);
	}

	/**
	 * @param name the property name
	 */
	public Property(String name)
	{
		this();
		setName(name);
	}

	protected String getKeyAttribute()
	{
		return ATT_NAME;
	}

	/** @return the property name */
	public String getName() { return getStrAttribute(ATT_NAME); }

	/** @param name the property name */
	public void setName(String name) { setStrAttribute(ATT_NAME, name); }

	/** @param value the text value */
	public void setPropertyValue(String value) { setNodeValue(value); }

	/** @return the nested block, or null */
	public BlockConfig getBlockConfig() { return (BlockConfig) getElement(NODE_BLOCK); }

	/** @param block the nested block, replacing the one there */
	public void addBlockConfig(BlockConfig block) { addElement(NODE_BLOCK, block); }

	/** @return the list of blocks, or null */
	public BlockListConfig getBlockListConfig() { return (BlockListConfig) getElement(NODE_LIST); }

	/** @param list the list of blocks, replacing the one there */
	public void addBlockListConfig(BlockListConfig list) { addElement(NODE_LIST, list); }
}
