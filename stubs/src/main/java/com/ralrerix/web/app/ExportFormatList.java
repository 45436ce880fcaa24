/* Stand-in for the outside SDK class com.ralrerix.web.app.ExportFormatList: the export formats of the page configuration, <export-formats> with <export-format> items. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import java.util.Comparator;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The export formats keyed by name.
 */
public class ExportFormatList extends AbstractConfigurationElementList
{
	/**
	 * Creates an empty list.
	 */
	public ExportFormatList()
	{
		setNodeName("export-formats");
		registerElementInList("export-format", ExportFormat.class);
	}

	/**
	 * The format of this name, or null.
	 */
	public ExportFormat getExportFormat(String name)
	{
		return (ExportFormat) get(name);
	}

	/**
	 * Orders the formats by their keys.
	 */
	@SuppressWarnings("unchecked")
	public void sort(Comparator<?> comparator)
	{
		getList().sort(comparator);
	}
}
