/*
 * One allowed value of a preference, stored as the allowableValue element with short attribute
 * names: n for the name, v for the value, and des and des-id for the description and its id. The
 * name doubles as the key attribute, so a containing list can find an entry by it.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config.preferences;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Represent an allowable value configuration element.
 * 
 */
public class AllowableValueConfig extends AbstractConfigurationElement
{

	public static final String NODE_ALLOWABLE_VALUE = "allowableValue";
	
	private static final String ATT_NAME = "n";
	private static final String ATT_VALUE = "v";
	private static final String ATT_DESCRIPTION = "des";
	private static final String ATT_DESCRIPTION_ID = "des-id";
	
	
    /**
     * Constructor.
     */
	public AllowableValueConfig()
	{
		super();
		setNodeName( NODE_ALLOWABLE_VALUE );		
	}

    /**
     * Constructor.
     */
	public AllowableValueConfig( String name)
	{
		super();
		setNodeName( NODE_ALLOWABLE_VALUE );
		// Sets the name through the same attribute that getKeyAttribute reports, so the entry
		// carries its key from construction.
		setName(name);
	}

    /**
     * Get this allow able value's unique key
     */
    protected String getKeyAttribute()
    { 
    	return ATT_NAME; 
    }	

    public String getName()
    {
    	return getStrAttribute(ATT_NAME);
    }
    
    public void setName(String	name)
    {
    	setStrAttribute(ATT_NAME, name);
    }
    
    
    public String getValue()
    {
    	// Returned as stored text, whatever data type the owning preference declares.
    	return getStrAttribute(ATT_VALUE);
    }
    
    public void setValue(String value)
    {
    	setStrAttribute(ATT_VALUE, value);
    }   
    public String getDescription()
    {
    	return getStrAttribute(ATT_DESCRIPTION);
    }
    
    public void setDescription(String description)
    {
    	setStrAttribute(ATT_DESCRIPTION, description);
    }   
    
    public  String getDescriptionId()
    {
    	return getStrAttribute(ATT_DESCRIPTION_ID);
    	
    }
    
    public void setDescriptionId(String descriptionId)
    {
    	setStrAttribute(ATT_DESCRIPTION_ID, descriptionId);
    }
}
