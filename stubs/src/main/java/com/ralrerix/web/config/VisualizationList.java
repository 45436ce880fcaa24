/* Stand-in for the outside SDK class com.ralrerix.web.config.VisualizationList: a named list of visualizations in the page configuration (not the vendor's code) */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * A named list of visualizations: element "visualization-list", keyed by its name, holding
 * "visualization" items keyed by style name. Size and positions count only visualizations that are
 * not deleted.
 */
public class VisualizationList extends AbstractConfigurationElementList
{
	private static final String ATT_NAME = "name";
	private static final String ATT_VIEW_MODE = "view-mode";
	private static final String ATT_SHOW_IN_WEB = "show-in-web";

	/**
	 * An empty list.
	 */
	public VisualizationList()
	{
		setNodeName("visualization-list");
		registerElementInList("visualization", Visualization.class);
	}

	protected String getKeyAttribute()
	{
		return ATT_NAME;
	}

	/** @return the list name */
	public String getName() { return getStrAttribute(ATT_NAME); }

	/** @param name the list name */
	public void setName(String name) { setStrAttribute(ATT_NAME, name); }

	/** @return the view mode the list is for */
	public int getViewMode() { return getIntAttribute(ATT_VIEW_MODE); }

	/** @param mode the view mode the list is for */
	public void setViewMode(int mode) { setIntAttribute(ATT_VIEW_MODE, mode); }

	/** @return whether the list is shown in the web application */
	public boolean getShowInWeb() { return getBoolAttribute(ATT_SHOW_IN_WEB); }

	/** @param show whether the list is shown in the web application */
	public void setShowInWeb(boolean show) { setBoolAttribute(ATT_SHOW_IN_WEB, show); }

	/** @return the visualization at this position among those not deleted */
	public Visualization getVisualization(int index) { return get(index); }

	/** @return the visualization of this style when it is not deleted, else null */
	public Visualization getVisualization(String styleName) { return (Visualization) ActiveItems.get(this, styleName); }

	/** @return the number of visualizations not deleted */
	public int size() { return ActiveItems.size(this); }

	/** @return the visualization at this position among those not deleted */
	public Visualization get(int index) { return (Visualization) ActiveItems.get(this, index); }

	/** @return the visualization with this key when it is not deleted, else null */
	public Object get(Object key) { return ActiveItems.get(this, key); }
}
