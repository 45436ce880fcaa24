/* Stand-in for the outside SDK class com.ralrerix.web.config.Visualizations: the visualization lists of the page configuration (not the vendor's code) */
package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The visualization lists of the page configuration: element "visualizations" holding
 * "visualization-list" items keyed by name. Size and positions count only lists that are not
 * deleted.
 * <pre>
 * &lt;visualizations&gt;
 *   &lt;visualization-list name="Charts" view-mode="2" show-in-web="true"&gt;
 *     &lt;visualization style="BarChartStyle" id="bar" desc="Bar chart" desc-id="" img="bar.png"
 *         projects="" props-editor="" scope="1" min-sp="0" max-sp="2" mojo="false"/&gt;
 *   &lt;/visualization-list&gt;
 * &lt;/visualizations&gt;
 * </pre>
 */
public class Visualizations extends AbstractConfigurationElementList
{
	/**
	 * An empty set of lists.
	 */
	public Visualizations()
	{
		setNodeName("visualizations");
		registerElementInList("visualization-list", VisualizationList.class);
	}

	/** @return the list at this position among those not deleted */
	public VisualizationList getVisualizationList(int index) { return get(index); }

	/** @return the list of this name when it is not deleted, else null */
	public VisualizationList getVisualizationList(Object name) { return (VisualizationList) ActiveItems.get(this, name); }

	/**
	 * @return a new list holding a copy of every visualization of the lists not deleted, keyed by
	 *         style name
	 */
	public VisualizationList getAllVisualizations()
	{
		VisualizationList all = new VisualizationList();
		for (int i = 0; i < size(); i++)
		{
			VisualizationList list = getVisualizationList(i);
			for (int j = 0; j < list.size(); j++)
			{
				all.put((Visualization) list.getVisualization(j).clone());
			}
		}
		return all;
	}

	/** @return the number of lists not deleted */
	public int size() { return ActiveItems.size(this); }

	/** @return the list at this position among those not deleted */
	public VisualizationList get(int index) { return (VisualizationList) ActiveItems.get(this, index); }

	/** @return the list with this key when it is not deleted, else null */
	public Object get(Object key) { return ActiveItems.get(this, key); }
}
