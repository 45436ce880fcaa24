/*
 * List of allowableValue elements, registered so that each child of that name becomes an
 * AllowableValueConfig.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config.preferences;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * Represent a list of allowable value configuration elements.
 * 
 */
public class AllowableValuesConfig extends AbstractConfigurationElementList
{

	public static final String NODE_ALLOWABLE_VALUES = "allowableValues";
	
    /**
     * Constructor.
     */
	public AllowableValuesConfig()
	{
		super();
		setNodeValue( NODE_ALLOWABLE_VALUES );	
		registerElementInList( AllowableValueConfig.NODE_ALLOWABLE_VALUE,
                AllowableValueConfig.class );
	}

	public AllowableValueConfig getAllowableValue(String key)
	{
		// AllowableValueConfig reports its n attribute as its key, so this finds an entry by name;
		// the cast fails if anything else is stored under that key.
		return (AllowableValueConfig) getElement(key);
	}

}
