/* Stand-in for the outside SDK class com.ralrerix.web.app.FolderMapping: the page opened for one named system folder, <folder-mapping folder=".." page=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A folder mapping keyed by the name of its system folder (a constant of the folder names enumeration).
 */
public class FolderMapping extends AbstractConfigurationElement
{
	/**
	 * Creates an empty mapping.
	 */
	public FolderMapping()
	{
		setNodeName("folder-mapping");
	}

	/** The name of the system folder. */
	public String getNamedFolder() { return getStrAttribute("folder"); }
	/** Sets the name of the system folder. */
	public void setNamedFolder(String v) { setStrAttribute("folder", v); }
	/** The page opened for the folder. */
	public String getTargetPage() { return getStrAttribute("page"); }
	/** Sets the page opened for the folder. */
	public void setTargetPage(String v) { setStrAttribute("page", v); }

	protected String getKeyAttribute()
	{
		return "folder";
	}
}
