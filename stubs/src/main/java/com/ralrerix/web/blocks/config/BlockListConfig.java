/* Stand-in for the outside SDK class com.ralrerix.web.blocks.config.BlockListConfig: a list of blocks held by a block property (not the vendor's code) */
package com.ralrerix.web.blocks.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.config.ActiveItems;

/**
 * A list of blocks: element "list" holding "block" items keyed by their list element key. Size,
 * positions and lookups see only blocks that are not deleted.
 */
public class BlockListConfig extends AbstractConfigurationElementList
{
	/**
	 * An empty list.
	 */
	public BlockListConfig()
	{
		setNodeName("list");
		registerElementInList("block", BlockConfig.class);
	}

	/** @return the block at this position among those not deleted */
	public BlockConfig getBlock(int index) { return get(index); }

	/** @return the block with this list element key, or null */
	public BlockConfig getBlock(String key) { return (BlockConfig) get(key); }

	/** @return the number of blocks not deleted */
	public int size() { return ActiveItems.size(this); }

	/** @return the block at this position among those not deleted */
	public BlockConfig get(int index) { return (BlockConfig) ActiveItems.get(this, index); }

	/** @return the block with this list element key when it is not deleted, else null */
	public Object get(Object key) { return ActiveItems.get(this, key); }

	/** The blocks record their order themselves (listAction, listItem). */
	protected boolean isOrderRecorded()
	{
		return false;
	}
}
