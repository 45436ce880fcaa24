/* Stand-in for the outside SDK class com.ralrerix.web.app.FolderLink: one folder shown by the object browser for a project, <folder-link folder=".."/> (a system folder) or <folder-link id=".."/> (a folder by id). Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A folder link, keyed by its folder id, or by its system folder number when it has no id.
 */
public class FolderLink extends AbstractConfigurationElement
{
	/**
	 * Creates an empty link.
	 */
	public FolderLink()
	{
		setNodeName("folder-link");
	}

	/** The folder id. */
	public String getId() { return getStrAttribute("id"); }
	/** Sets the folder id. */
	public void setId(String v) { setStrAttribute("id", v); }
	/** The system folder number. */
	public int getSysFolderID() { return getIntAttribute("folder"); }
	/** Sets the system folder number. */
	public void setSysFolderID(Integer v) { setStrAttribute("folder", v == null ? null : v.toString()); }
	/** The description. */
	public String getDesc() { return getStrAttribute("desc"); }
	/** Sets the description. */
	public void setDesc(String v) { setStrAttribute("desc", v); }
	/** The descriptor id of the description. */
	public String getDescId() { return getStrAttribute("desc-id"); }
	/** Sets the descriptor id of the description. */
	public void setDescId(String v) { setStrAttribute("desc-id", v); }
	/** The feature that shows the link. */
	public String getFeatureId() { return getStrAttribute("feature-id"); }
	/** Sets the feature that shows the link. */
	public void setFeatureId(String v) { setStrAttribute("feature-id", v); }
	/** Whether the folder is the browsing root. */
	public boolean isRoot() { return getBoolAttribute("root"); }
	/** Sets whether the folder is the browsing root. */
	public void setIsRoot(boolean v) { setBoolAttribute("root", v); }

	protected String getKeyAttribute()
	{
		return getStrAttribute("id") != null ? "id" : "folder";
	}
}
