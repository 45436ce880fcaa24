/* Stand-in for the outside SDK class com.ralrerix.web.blocks.BlockFactory: builds blocks from the definitions of the block library (not the vendor's code) */
package com.ralrerix.web.blocks;

import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds blocks. A named block comes from its definition in the registry: it inherits the
 * properties of its base blocks (listed in "inherits"), adds its own and takes the text values of
 * its default assignments.
 */
public class BlockFactory
{
	private static final BlockFactory INSTANCE = new BlockFactory();

	private BlockRegistry registry;

	/**
	 * @return the factory of the web application
	 */
	public static BlockFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @param registry the block library the named blocks come from
	 */
	public void setBlockRegistry(BlockRegistry registry)
	{
		this.registry = registry;
	}

	/**
	 * @return a new block without name, base blocks or properties
	 */
	public Block newBlock()
	{
		return new Block(null, new ArrayList<String>(), new ArrayList<String>());
	}

	/**
	 * @param name block name
	 * @return a new block of that definition
	 * @throws IllegalArgumentException when the block or one of its base blocks is not in the library
	 */
	public Block newBlock(String name)
	{
		return newBlock(name, null);
	}

	/**
	 * @param name block name
	 * @param mode block mode; only the default assignments (null) exist, so it does not change the block
	 * @return a new block of that definition
	 * @throws IllegalArgumentException when the block or one of its base blocks is not in the library
	 */
	public Block newBlock(String name, String mode)
	{
		BlockConfig definition = definition(name);
		List<String> bases = baseNames(definition);
		List<String> allBases = new ArrayList<String>();
		for (int i = 0; i < bases.size(); i++)
		{
			collectBases(bases.get(i), allBases);
		}
		Block block = new Block(name, bases, allBases);
		for (int i = allBases.size() - 1; i >= 0; i--)
		{
			addProperties(block, definition(allBases.get(i)));
		}
		addProperties(block, definition);
		return block;
	}

	private BlockConfig definition(String name)
	{
		BlockConfig definition = (registry == null) ? null : registry.getDefinition(name);
		if (definition == null)
		{
			throw new IllegalArgumentException("Block " + name + " is not in the block library");
		}
		return definition;
	}

	/** Adds a base and, after it, its own bases, each once. */
	private void collectBases(String name, List<String> allBases)
	{
		if (!allBases.contains(name))
		{
			allBases.add(name);
			for (String base : baseNames(definition(name)))
			{
				collectBases(base, allBases);
			}
		}
	}

	private static List<String> baseNames(BlockConfig definition)
	{
		List<String> names = new ArrayList<String>();
		String inherits = definition.getInherits();
		for (String name : (inherits == null) ? new String[0] : inherits.split("[,;]"))
		{
			if (name.trim().length() > 0)
			{
				names.add(name.trim());
			}
		}
		return names;
	}

	/** Adds the definition's own properties with their text values, then its assigned values. */
	private static void addProperties(Block block, BlockConfig definition)
	{
		for (Property property : definition.getProperties())
		{
			block.getOrCreateProperty(property.getName(), null).setValue(property.getNodeValue());
		}
		Assignments assignments = definition.getAssignment(null);
		for (int i = 0; assignments != null && i < assignments.size(); i++)
		{
			Property property = assignments.getProperty(i);
			if (property.getNodeValue() != null)
			{
				block.getOrCreateProperty(property.getName(), null).setValue(property.getNodeValue());
			}
		}
	}
}
