/* Stand-in for the outside SDK class com.ralrerix.web.app.Widget: one widget (a visualization shown in documents), <widget id=".." java-class=".." title=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A widget keyed by its id.
 */
public class Widget extends AbstractConfigurationElement
{
	/**
	 * Creates an empty widget.
	 */
	public Widget()
	{
		setNodeName("widget");
	}

	/** The widget id. */
	public String getId() { return getStrAttribute("id"); }
	/** Sets the widget id. */
	public void setId(String v) { setStrAttribute("id", v); }
	/** The title. */
	public String getTitle() { return getStrAttribute("title"); }
	/** Sets the title. */
	public void setTitle(String v) { setStrAttribute("title", v); }
	/** The descriptor id of the title. */
	public String getTitleId() { return getStrAttribute("title-id"); }
	/** Sets the descriptor id of the title. */
	public void setTitleId(String v) { setStrAttribute("title-id", v); }
	/** The descriptor id of the title's description. */
	public String getTitleDescId() { return getStrAttribute("title-desc-id"); }
	/** Sets the descriptor id of the title's description. */
	public void setTitleDescId(String v) { setStrAttribute("title-desc-id", v); }
	/** The Java class of the widget. */
	public String getJavaClass() { return getStrAttribute("java-class"); }
	/** Sets the Java class of the widget. */
	public void setJavaClass(String v) { setStrAttribute("java-class", v); }
	/** The client class of the widget's toolbar. */
	public String getToolbarClass() { return getStrAttribute("toolbar-class"); }
	/** Sets the client class of the widget's toolbar. */
	public void setToolbarClass(String v) { setStrAttribute("toolbar-class", v); }
	/** The toolbar image. */
	public String getToolbarImage() { return getStrAttribute("toolbar-image"); }
	/** Sets the toolbar image. */
	public void setToolbarImage(String v) { setStrAttribute("toolbar-image", v); }
	/** The preview image. */
	public String getPreviewImage() { return getStrAttribute("preview-image"); }
	/** Sets the preview image. */
	public void setPreviewImage(String v) { setStrAttribute("preview-image", v); }
	/** The path of the widget's library. */
	public String getRslPath() { return getStrAttribute("rsl-path"); }
	/** Sets the path of the widget's library. */
	public void setRslPath(String v) { setStrAttribute("rsl-path", v); }
	/** The style id of the Flash version. */
	public String getFlashStyleId() { return getStrAttribute("flash-style-id"); }
	/** Sets the style id of the Flash version. */
	public void setFlashStyleId(String v) { setStrAttribute("flash-style-id", v); }
	/** The least number of secondary data providers. */
	public int getMinSecondaryProviders() { return getIntAttribute("min-secondary-providers"); }
	/** Sets the least number of secondary data providers. */
	public void setMinSecondaryProviders(int v) { setIntAttribute("min-secondary-providers", v); }
	/** The largest number of secondary data providers. */
	public int getMaxSecondaryProviders() { return getIntAttribute("max-secondary-providers"); }
	/** Sets the largest number of secondary data providers. */
	public void setMaxSecondaryProviders(int v) { setIntAttribute("max-secondary-providers", v); }
	/** The default DHTML style. */
	public int getDefaultDHTMLStyel() { return getIntAttribute("default-dhtml-style"); }
	/** Sets the default DHTML style. */
	public void setDefaultDHTMLStyle(int v) { setIntAttribute("default-dhtml-style", v); }
	/** The scope. */
	public int getScope() { return getIntAttribute("scope"); }
	/** Sets the scope. */
	public void setScope(int v) { setIntAttribute("scope", v); }
	/** Whether the widget is an application. */
	public boolean isApp() { return getBoolAttribute("is-app"); }
	/** Sets whether the widget is an application. */
	public void setIsApp(boolean v) { setBoolAttribute("is-app", v); }

	protected String getKeyAttribute()
	{
		return "id";
	}
}
