/* Stand-in for the outside SDK class com.ralrerix.web.app.ExportFormat: one export format, <export-format name=".." type=".." mime-type=".." file-extension=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * An export format keyed by name.
 */
public class ExportFormat extends AbstractConfigurationElement
{
	/**
	 * Creates an empty export format.
	 */
	public ExportFormat()
	{
		setNodeName("export-format");
	}

	/** The format name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the format name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The description. */
	public String getDescription() { return getStrAttribute("desc"); }
	/** Sets the description. */
	public void setDescription(String v) { setStrAttribute("desc", v); }
	/** The descriptor id of the description. */
	public String getDescriptorID() { return getStrAttribute("desc-id"); }
	/** Sets the descriptor id of the description. */
	public void setDescriptorID(String v) { setStrAttribute("desc-id", v); }
	/** The export format type, a number also when it is written as the name of an EnumExportFormats constant. */
	public String getExportFormatType() { return number(getStrAttribute("type")); }
	/** Sets the export format type. */
	public void setExportFormatType(String v) { setStrAttribute("type", v); }
	/** The bean type exported. */
	public String getBeanType() { return getStrAttribute("bean-type"); }
	/** Sets the bean type exported. */
	public void setBeanType(String v) { setStrAttribute("bean-type", v); }
	/** The file extension. */
	public String getFileExtension() { return getStrAttribute("file-extension"); }
	/** Sets the file extension. */
	public void setFileExtension(String v) { setStrAttribute("file-extension", v); }
	/** The MIME type. */
	public String getMimeType() { return getStrAttribute("mime-type"); }
	/** Sets the MIME type. */
	public void setMimeType(String v) { setStrAttribute("mime-type", v); }
	/** The page that renders the export. */
	public String getPageName() { return getStrAttribute("page"); }
	/** Sets the page that renders the export. */
	public void setPageName(String v) { setStrAttribute("page", v); }
	/** The style that renders the export. */
	public String getStyle() { return getStrAttribute("style"); }
	/** Sets the style that renders the export. */
	public void setStyle(String v) { setStrAttribute("style", v); }
	/** The view mode exported, a number also when it is written as the name of an EnumWebReportViewMode constant. */
	public String getViewMode() { return number(getStrAttribute("view-mode")); }
	/** Sets the view mode exported. */
	public void setViewMode(String v) { setStrAttribute("view-mode", v); }

	/** The number of a value written as the name of an enumeration constant; any other value as it is. */
	private static String number(String value)
	{
		String number = ReflectionHelper.getEnumerationValue(value);
		return number != null ? number : value;
	}

	protected String getKeyAttribute()
	{
		return "name";
	}
}
