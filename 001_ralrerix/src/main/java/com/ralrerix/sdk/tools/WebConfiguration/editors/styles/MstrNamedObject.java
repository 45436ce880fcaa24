package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

/**
 * Base of the items of a SimpleModel: a name, and the model the item currently belongs to (null
 * once removed).
 */
public class MstrNamedObject
{
	private String name;

	private SimpleModel model;

	/**
	 * Creates an item with the given name and no model.
	 */
	public MstrNamedObject(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the name shown for the item.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Attaches the item to a model, or detaches it with null.
	 */
	public void setModel(SimpleModel model)
	{
		this.model = model;
	}
}
