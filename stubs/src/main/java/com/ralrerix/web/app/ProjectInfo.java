/* Stand-in for the outside SDK class com.ralrerix.web.app.ProjectInfo: one project of a folder link context, <project id=".." name=".." default=".."> with <folder-link> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * A project keyed by its id, holding the folder links shown for it.
 */
public class ProjectInfo extends AbstractConfigurationElementList
{
	private static final String NODE_LINK = new FolderLink().getNodeName();

	/**
	 * Creates an empty project.
	 */
	public ProjectInfo()
	{
		setNodeName("project");
		registerElementInList(NODE_LINK, FolderLink.class);
	}

	/** The project id. */
	public String getID() { return getStrAttribute("id"); }
	/** Sets the project id. */
	public void setID(String v) { setStrAttribute("id", v); }
	/** The project name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the project name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** Whether these links apply to every project without links of its own. */
	public boolean isDefault() { return getBoolAttribute("default"); }

	protected String getKeyAttribute()
	{
		return "id";
	}
}
