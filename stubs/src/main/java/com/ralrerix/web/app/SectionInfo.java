/* Stand-in for the outside SDK class com.ralrerix.web.app.SectionInfo: one section of a page template, <section name=".." file-name=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A template section keyed by its name; its file fills the section.
 */
public class SectionInfo extends AbstractConfigurationElement
{
	/**
	 * Creates an empty section.
	 */
	public SectionInfo()
	{
		setNodeName("section");
	}

	/** The section name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the section name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The file shown in the section. */
	public String getFileName() { return getStrAttribute("file-name"); }
	/** Sets the file shown in the section. */
	public void setFileName(String v) { setStrAttribute("file-name", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
