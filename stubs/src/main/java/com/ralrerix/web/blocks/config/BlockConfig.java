/* Stand-in for the outside SDK class com.ralrerix.web.blocks.config.BlockConfig: a block definition file of the block library, or a block inside one (not the vendor's code) */
package com.ralrerix.web.blocks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A block: element "block" with its name, the blocks it inherits from ("inherits", names separated
 * by "," or ";"), its own "property" elements and its "assignments". A block inside a list is keyed
 * by its list element key; "listAction" ("insert", "replace", "delete") and "listItem" (the key of
 * the inherited item it acts on) say how it changes the inherited list. A block definition file:
 * <pre>
 * &lt;block name="MainToolbar" inherits="ToolbarModel"&gt;
 *   &lt;property name="title"&gt;Main&lt;/property&gt;
 *   &lt;assignments&gt;
 *     &lt;property name="items"&gt;
 *       &lt;list&gt;
 *         &lt;block name="ToolbarButton" listElementKey="C1"&gt;&lt;property name="tooltip"&gt;Save&lt;/property&gt;&lt;/block&gt;
 *         &lt;block name="ToolbarButton" listElementKey="C2" listAction="delete" listItem="B7"/&gt;
 *       &lt;/list&gt;
 *     &lt;/property&gt;
 *   &lt;/assignments&gt;
 * &lt;/block&gt;
 * </pre>
 * Lookups and lists of properties see only properties that are not deleted.
 */
public class BlockConfig extends AbstractConfigurationElement
{
	private static final String ATT_NAME = "name";
	private static final String ATT_INHERITS = "inherits";
	private static final String ATT_LIST_ELEMENT_KEY = "listElementKey";
	private static final String ATT_LIST_ACTION = "listAction";
	private static final String ATT_LIST_ITEM = "listItem";
	private static final String NODE_PROPERTY = "property";
	private static final String NODE_ASSIGNMENTS = "assignments";

	/**
	 * An empty block.
	 */
	public BlockConfig()
	{
		setNodeName("block");
		registerElementList(NODE_PROPERTY, Property.class);
		registerElement(NODE_ASSIGNMENTS, Assignments.class);
	}

	/**
	 * @param name the block name
	 */
	public BlockConfig(String name)
	{
		this();
		setName(name);
	}

	/**
	 * @param element the block's XML
	 */
	public BlockConfig(Element element)
	{
		this();
		initFromXML(element);
	}

	protected String getKeyAttribute()
	{
		return ATT_LIST_ELEMENT_KEY;
	}

	/** @return the block name */
	public String getName() { return getStrAttribute(ATT_NAME); }

	/** @param name the block name */
	public void setName(String name) { setStrAttribute(ATT_NAME, name); }

	/** @return the names of the blocks it inherits from */
	public String getInherits() { return getStrAttribute(ATT_INHERITS); }

	/** @param inherits the names of the blocks it inherits from */
	public void setInherits(String inherits) { setStrAttribute(ATT_INHERITS, inherits); }

	/** @return the key of the block in its list */
	public String getListElementKey() { return getStrAttribute(ATT_LIST_ELEMENT_KEY); }

	/** @param key the key of the block in its list */
	public void setListElementKey(String key) { setStrAttribute(ATT_LIST_ELEMENT_KEY, key); }

	/** @param key the key of the block in its list */
	public void setListElementKey(int key) { setIntAttribute(ATT_LIST_ELEMENT_KEY, key); }

	/** @return how the block changes the inherited list, or null */
	public String getListAction() { return getStrAttribute(ATT_LIST_ACTION); }

	/** @param action how the block changes the inherited list */
	public void setListAction(String action) { setStrAttribute(ATT_LIST_ACTION, action); }

	/** @return the key of the inherited item the block acts on */
	public String getListItem() { return getStrAttribute(ATT_LIST_ITEM); }

	/** @param item the key of the inherited item the block acts on */
	public void setListItem(String item) { setStrAttribute(ATT_LIST_ITEM, item); }

	/**
	 * @param name property name
	 * @return the property, or null
	 */
	public Property getProperty(String name)
	{
		Property property = (Property) getList(NODE_PROPERTY).getElements().get(name);
		return (property != null && property.isActive()) ? property : null;
	}

	/**
	 * @return the properties not deleted, in order
	 */
	public List<Property> getProperties()
	{
		List<Property> properties = new ArrayList<Property>();
		FilteredList list = getList(NODE_PROPERTY);
		for (int i = 0; i < list.size(); i++)
		{
			if (((Property) list.get(i)).isActive())
			{
				properties.add((Property) list.get(i));
			}
		}
		return properties;
	}

	/**
	 * @param property a property, replacing the one of the same name
	 */
	public void addProperty(Property property)
	{
		addElement(NODE_PROPERTY, property);
	}

	/**
	 * @param mode the mode the assignments are for; only the default assignments (null) exist
	 * @return the assignments, or null
	 */
	public Assignments getAssignment(Object mode)
	{
		Assignments assignments = (Assignments) getElement(NODE_ASSIGNMENTS);
		return (mode == null && assignments != null && assignments.isActive()) ? assignments : null;
	}

	/**
	 * @param assignments the default assignments, replacing those there
	 */
	public void setAssignment(Assignments assignments)
	{
		addElement(NODE_ASSIGNMENTS, assignments);
	}

	/**
	 * Marks a child deleted: the property of that name, or for the assignments' key (null) the
	 * assignments.
	 * @param key property name, or the key of the assignments
	 */
	public void delete(Object key)
	{
		Property property = (key == null) ? null : getProperty((String) key);
		if (property != null)
		{
			property.setDeleted(true);
		}
		else if (key == null && getAssignment(null) != null)
		{
			getAssignment(null).setDeleted(true);
		}
	}

	/**
	 * @return the list holding this block, or null when it is not in a list
	 */
	public BlockListConfig getParent()
	{
		return (super.getParent() instanceof BlockListConfig) ? (BlockListConfig) super.getParent() : null;
	}
}
