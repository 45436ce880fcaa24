/* Stand-in for the outside SDK class com.ralrerix.web.app.PaperSizesList: the paper sizes of the page configuration, <paper-sizes> with <paper-size> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The paper sizes keyed by their keys.
 */
public class PaperSizesList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public PaperSizesList()
	{
		setNodeName("paper-sizes");
		registerElementInList("paper-size", PaperSizes.class);
	}
}
