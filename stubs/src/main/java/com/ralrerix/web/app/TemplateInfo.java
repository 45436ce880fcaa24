/* Stand-in for the outside SDK class com.ralrerix.web.app.TemplateInfo: the template of a page for one page status, <template status=".." file-name=".." show-wait=".."> with <sections>, <gui-components> and the template's <shortcut-list-set>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A page template keyed by the page status it is used for (0 for the normal page).
 */
public class TemplateInfo extends AbstractConfigurationElement
{
	private static final String NODE_SECTIONS = "sections";
	private static final String NODE_COMPONENTS = "gui-components";
	private static final String NODE_SHORTCUTS = new ShortcutListSet().getNodeName();

	/**
	 * Creates an empty template.
	 */
	public TemplateInfo()
	{
		setNodeName("template");
		registerElement(NODE_SECTIONS, SectionInfoList.class);
		registerElement(NODE_COMPONENTS, WebGuiComponentList.class);
		registerElement(NODE_SHORTCUTS, ShortcutListSet.class);
	}

	/** The page status the template is used for. */
	public int getStatus() { return getIntAttribute("status"); }
	/** Sets the page status the template is used for. */
	public void setStatus(int v) { setIntAttribute("status", v); }
	/** The template file. */
	public String getFileName() { return getStrAttribute("file-name"); }
	/** Sets the template file. */
	public void setFileName(String v) { setStrAttribute("file-name", v); }
	/** Sets whether the wait page is shown while the page runs. */
	public void setShowWait(boolean v) { setBoolAttribute("show-wait", v); }

	/**
	 * The file of the section of this name, or null.
	 */
	public String getSection(String name)
	{
		SectionInfo section = getSectionInfoList().getSectionInfo(name);
		return section != null ? section.getFileName() : null;
	}

	/**
	 * The sections of the template.
	 */
	public SectionInfoList getSectionInfoList()
	{
		if (getElement(NODE_SECTIONS) == null)
		{
			addElement(NODE_SECTIONS, new SectionInfoList());
		}
		return (SectionInfoList) getElement(NODE_SECTIONS);
	}

	/**
	 * The GUI components of the template.
	 */
	public WebGuiComponentList getWebGuiComponentList()
	{
		if (getElement(NODE_COMPONENTS) == null)
		{
			addElement(NODE_COMPONENTS, new WebGuiComponentList());
		}
		return (WebGuiComponentList) getElement(NODE_COMPONENTS);
	}

	/**
	 * The menus and toolbars of the template.
	 */
	public ShortcutListSet getShortcutListSet()
	{
		if (getElement(NODE_SHORTCUTS) == null)
		{
			addElement(NODE_SHORTCUTS, new ShortcutListSet());
		}
		return (ShortcutListSet) getElement(NODE_SHORTCUTS);
	}

	protected String getKeyAttribute()
	{
		return "status";
	}
}
