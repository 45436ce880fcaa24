/* Stand-in for the outside SDK class com.ralrerix.web.app.PaperSizes: one paper size, <paper-size key=".." desc=".." desktop-key=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A paper size keyed by its key attribute.
 */
public class PaperSizes extends AbstractConfigurationElement
{
	/**
	 * Creates an empty paper size.
	 */
	public PaperSizes()
	{
		setNodeName("paper-size");
	}

	/** Sets the key of the paper size. */
	public void setKey(String v) { setStrAttribute("key", v); }
	/** The description. */
	public String getDescription() { return getStrAttribute("desc"); }
	/** Sets the description. */
	public void setDescription(String v) { setStrAttribute("desc", v); }
	/** The descriptor id of the description. */
	public String getDescriptorID() { return getStrAttribute("desc-id"); }
	/** Sets the descriptor id of the description. */
	public void setDescriptorID(String v) { setStrAttribute("desc-id", v); }
	/** The descriptor id of a customized description. */
	public String getCustomDescriptorID() { return getStrAttribute("custom-desc-id"); }
	/** Sets the descriptor id of a customized description. */
	public void setCustomDescriptorID(String v) { setStrAttribute("custom-desc-id", v); }
	/** The matching key of the desktop product. */
	public String getDesktopKey() { return getStrAttribute("desktop-key"); }
	/** Sets the matching key of the desktop product. */
	public void setDesktopKey(String v) { setStrAttribute("desktop-key", v); }

	protected String getKeyAttribute()
	{
		return "key";
	}
}
