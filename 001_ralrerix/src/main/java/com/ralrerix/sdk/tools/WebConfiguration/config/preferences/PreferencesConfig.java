/*
 * Root prs element with a version attribute and two child lists, srcs for sources and pr for
 * preferences. Each list is registered to its config class and read back as a FilteredList by the
 * same literal names.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config.preferences;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Represent root element for preference configuration element.
 * 
 */
public class PreferencesConfig extends AbstractConfigurationElement
{

	public static final String NODE_PREFERENCES = "prs";
	private static final String ATT_VERSION = "version";
	
    /**
     * Constructor.
     */
	public PreferencesConfig()
	{
		super();
		setNodeName( NODE_PREFERENCES );	
		// The literals "srcs" and "pr" match SourcesConfig.NODE_SOURCES and
		// PreferenceConfig.NODE_PREFERENCE; changing one side alone breaks the lookups below.
		registerElementList("srcs",SourcesConfig.class);
		registerElementList("pr",PreferenceConfig.class);
	}
	
	 protected String getKeyAttribute()
	 { 
	    	return null; 
	 }	
	 
	public String getVersion()
	{
		return getStrAttribute(ATT_VERSION);
	}
	
	public void setVersion(String version)
	{
		setStrAttribute(ATT_VERSION, version);
	}	
	
	
	public PreferenceConfig getPreference(int index)
	{
		FilteredList fList = getList("pr");
		// The cast relies on the pr list holding only PreferenceConfig entries.
		return (PreferenceConfig) fList.get(index);
	}
	
	public FilteredList getSources()
	{
		return getList("srcs");
		
	}
	
	public FilteredList getPreferences()
	{
		return getList("pr");
	}

}
