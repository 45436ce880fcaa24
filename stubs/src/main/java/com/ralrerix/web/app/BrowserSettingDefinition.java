/* Stand-in for the outside SDK class com.ralrerix.web.app.BrowserSettingDefinition: one browser setting, <browser-setting name=".." value=".." desc=".."/>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A browser setting keyed by name.
 */
public class BrowserSettingDefinition extends AbstractConfigurationElement
{
	/**
	 * Creates an empty setting.
	 */
	public BrowserSettingDefinition()
	{
		setNodeName("browser-setting");
	}

	/** The setting name. */
	public String getName() { return getStrAttribute("name"); }
	/** Sets the setting name. */
	public void setName(String v) { setStrAttribute("name", v); }
	/** The setting value. */
	public String getValue() { return getStrAttribute("value"); }
	/** Sets the setting value. */
	public void setValue(String v) { setStrAttribute("value", v); }
	/** The description. */
	public String getDescription() { return getStrAttribute("desc"); }
	/** Sets the description. */
	public void setDescription(String v) { setStrAttribute("desc", v); }

	protected String getKeyAttribute()
	{
		return "name";
	}
}
