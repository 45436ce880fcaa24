/*
 * Source element src with a source project attribute (scp) and a cache attribute, both plain
 * strings. The source project is the key attribute, so a SourcesConfig can look a source up by its
 * project.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config.preferences;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Represent an source configuration element.
 * 
 */
public class SoucreConfig extends AbstractConfigurationElement
{

	public static final String NODE_SOURCE = "src";
	
	private static final String ATT_SOURCE_PROJECT = "scp";
	private static final String ATT_CACHE = "cache";
	
	
    /**
     * Constructor.
     */
	public SoucreConfig()
	{
		super();
		setNodeName( NODE_SOURCE );		
	}

    /**
     * Get this source's unique key
     */
    protected String getKeyAttribute()
    { 
    	return ATT_SOURCE_PROJECT; 
    }	

    public String getSourceProject()
    {
    	return getStrAttribute(ATT_SOURCE_PROJECT);
    }
    
    public void setSourceProject(String	sourceProject)
    {
    	setStrAttribute(ATT_SOURCE_PROJECT, sourceProject);
    }
    
    public String getCache()
    {
    	return getStrAttribute(ATT_CACHE);
    }
    
    public void setCache(String cache)
    {
    	setStrAttribute(ATT_CACHE, cache);
    }
    
}
