package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

/**
 * One key of a properties file: its value, the comment lines written above it, whether the line
 * is commented out, and where it comes from. A custom entry belongs to the customization copy of
 * the file (or was added or changed by the user); the others come from the stock file.
 */
public class BundleEntry
{
	Bundle bundle;

	String key;

	String value;

	/**
	 * Comment lines above the entry, without their leading '#', separated by '\n'.
	 */
	String comment;

	boolean custom;

	boolean commented;

	/**
	 * True when the entry was read from a file; false for entries added in the editor.
	 */
	boolean loaded;

	boolean modified;

	boolean renamed;

	boolean editedThruTableCell;

	/**
	 * Creates an entry; custom is true for an entry of the customization copy or added by the user.
	 */
	public BundleEntry(boolean custom, String key, String value, String comment, boolean commented)
	{
		this.custom = custom;
		this.key = key;
		this.value = value;
		this.comment = comment;
		this.commented = commented;
	}

	/**
	 * Returns a copy with the same key, value, comment and flags, owned by no bundle.
	 */
	BundleEntry copy()
	{
		BundleEntry entry = new BundleEntry(custom, key, value, comment, commented);
		entry.loaded = loaded;
		entry.modified = modified;
		entry.renamed = renamed;
		entry.editedThruTableCell = editedThruTableCell;
		return entry;
	}

	/**
	 * Returns the key of the entry.
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * Returns the value as written in the file.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the value as it is to be written in the file.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * True when the entry is written as a commented-out line ("#key=value").
	 */
	public boolean isCommented()
	{
		return commented;
	}

	/**
	 * Comments the entry out, or back in with false.
	 */
	public void setCommented(boolean commented)
	{
		this.commented = commented;
	}

	/**
	 * True when the entry belongs to the customization copy or was added or changed by the user.
	 */
	public boolean isCustom()
	{
		return custom;
	}

	/**
	 * True while the value has been edited in the editor and not yet saved.
	 */
	public boolean isEditedThruTableCell()
	{
		return editedThruTableCell;
	}

	/**
	 * Marks the value as edited in the editor, or as saved with false.
	 */
	public void setEditedThruTableCell(boolean edited)
	{
		this.editedThruTableCell = edited;
	}

	/**
	 * Marks a saved edit: the entry is now a changed, custom entry.
	 */
	public void setModifiedStatus()
	{
		modified = true;
		custom = true;
	}

	/**
	 * Marks the entry as renamed from another key in this session.
	 */
	public void setRenamed(boolean renamed)
	{
		this.renamed = renamed;
	}

	/**
	 * Returns the bundle that holds the entry.
	 */
	public Bundle getBundle()
	{
		return bundle;
	}
}
