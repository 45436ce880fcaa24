/* Stand-in for the outside SDK class com.ralrerix.web.config.Visualization: one visualization of a visualization list in the page configuration (not the vendor's code) */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * One visualization: element "visualization", keyed by the name of the style that draws it.
 */
public class Visualization extends AbstractConfigurationElement
{
	private static final String ATT_STYLE = "style";
	private static final String ATT_ID = "id";
	private static final String ATT_DESC = "desc";
	private static final String ATT_DESC_ID = "desc-id";
	private static final String ATT_IMAGE = "img";
	private static final String ATT_PROJECTS = "projects";
	private static final String ATT_PROPS_EDITOR = "props-editor";
	private static final String ATT_SCOPE = "scope";
	private static final String ATT_MIN_SECONDARY = "min-sp";
	private static final String ATT_MAX_SECONDARY = "max-sp";
	private static final String ATT_MOJO = "mojo";

	/**
	 * An empty visualization.
	 */
	public Visualization()
	{
		setNodeName("visualization");
	}

	protected String getKeyAttribute()
	{
		return ATT_STYLE;
	}

	/** @return the style that draws it */
	public String getStyleName() { return getStrAttribute(ATT_STYLE); }

	/** @param style the style that draws it */
	public void setStyleName(String style) { setStrAttribute(ATT_STYLE, style); }

	/** @return its ID */
	public String getId() { return getStrAttribute(ATT_ID); }

	/** @param id its ID */
	public void setId(String id) { setStrAttribute(ATT_ID, id); }

	/** @return its description */
	public String getDescriptor() { return getStrAttribute(ATT_DESC); }

	/** @param descriptor its description */
	public void setDescriptor(String descriptor) { setStrAttribute(ATT_DESC, descriptor); }

	/** @return the ID of its description text */
	public String getDescriptorId() { return getStrAttribute(ATT_DESC_ID); }

	/** @param id the ID of its description text */
	public void setDescriptorID(String id) { setStrAttribute(ATT_DESC_ID, id); }

	/** @return its image */
	public String getImage() { return getStrAttribute(ATT_IMAGE); }

	/** @param image its image */
	public void setImage(String image) { setStrAttribute(ATT_IMAGE, image); }

	/** @return the projects it is offered in */
	public String getProjects() { return getStrAttribute(ATT_PROJECTS); }

	/** @param projects the projects it is offered in */
	public void setProjects(String projects) { setStrAttribute(ATT_PROJECTS, projects); }

	/** @return the style of its properties editor */
	public String getPropsEditor() { return getStrAttribute(ATT_PROPS_EDITOR); }

	/** @param style the style of its properties editor */
	public void setPropsEditor(String style) { setStrAttribute(ATT_PROPS_EDITOR, style); }

	/** @return where it is offered, as bits */
	public int getScope() { return getIntAttribute(ATT_SCOPE); }

	/** @param scope where it is offered, as bits */
	public void setScope(int scope) { setIntAttribute(ATT_SCOPE, scope); }

	/** @return the least number of secondary data providers */
	public int getMinSecondaryProviders() { return getIntAttribute(ATT_MIN_SECONDARY); }

	/** @param count the least number of secondary data providers */
	public void setMinSecondaryProviders(int count) { setIntAttribute(ATT_MIN_SECONDARY, count); }

	/** @return the most secondary data providers */
	public int getMaxSecondaryProviders() { return getIntAttribute(ATT_MAX_SECONDARY); }

	/** @param count the most secondary data providers */
	public void setMaxSecondaryProviders(int count) { setIntAttribute(ATT_MAX_SECONDARY, count); }

	/** @return whether it is a mojo visualization */
	public boolean isMojo() { return getBoolAttribute(ATT_MOJO); }

	/** @param mojo whether it is a mojo visualization */
	public void setIsMojo(boolean mojo) { setBoolAttribute(ATT_MOJO, mojo); }
}
