/*
 * List element srcs that holds src children as SoucreConfig entries, read by index or by key and
 * added through put. It carries a name in attribute n, which is also its key attribute.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config.preferences;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Represent a list of source configuration elements.
 * 
 */
public class SourcesConfig extends AbstractConfigurationElementList
{

	public static final String NODE_SOURCES = "srcs";
	
	
	
	private static final String ATT_NAME = "n";
	
	
    /**
     * Constructor.
     */
	
	public SourcesConfig()
	{
		super();
		setNodeValue( NODE_SOURCES );	
		// The literal "src" matches SoucreConfig.NODE_SOURCE, so each such child is built as a
		// SoucreConfig.
		registerElementList("src",SoucreConfig.class);

	}
	/**
	 * Same setup as the no-argument constructor, then the name is set.
	 */
	public SourcesConfig(String name)
	{
		super();
		setNodeValue( NODE_SOURCES );	
		registerElementList("src",SoucreConfig.class);
		setName(name);

	}   
	
    public String getName()
    {
    	return getStrAttribute(ATT_NAME);
    }
    
    public void setName(String	name)
    {
    	setStrAttribute(ATT_NAME, name);
    }
    
    
	public SoucreConfig getSourceConfig(int index)
	{
		return (SoucreConfig)get(index);	
	}
	
	public SoucreConfig getSourceConfig(String key)
	{
		// SoucreConfig reports its source project attribute as its key, so pass the project value
		// here.
		return (SoucreConfig)get(key);
	}
	
	
	public void setSourceConfig(SoucreConfig srcConfig)
	{
		put(srcConfig);
	}
	
	
    protected String getKeyAttribute()
    { 
    	return ATT_NAME ; 
    }	    

}
