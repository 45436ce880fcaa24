/*
 * A single preference, stored as the pr element with abbreviated attributes for name, value,
 * description and description id, scope, data type, class, minimum, maximum and a cluster
 * propagation flag. Every attribute is read and written as a string through the base class
 * helpers, including min, max and clusterPropagate, so any numeric or boolean meaning is left to
 * the caller. It may hold an allowableValues child, registered in the constructor and returned as
 * an AllowableValuesConfig. The name attribute is the element's key.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config.preferences;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Represent an preference configuration element.
 * 
 */
public class PreferenceConfig extends AbstractConfigurationElement
{

	public static final String NODE_PREFERENCE = "pr";
	
	private static final String ATT_NAME = "n";
	private static final String ATT_VALUE = "v";
	private static final String ATT_DESCRIPTION = "des";
	private static final String ATT_DESCRIPTION_ID = "des-id";
	/**
	 * Scope uses the attribute scp, the same string SoucreConfig uses for its source project; they
	 * live on different elements, so the two do not collide.
	 */
	private static final String ATT_SCOPE = "scp";
	private static final String ATT_DATA_TYPE = "dt";
	private static final String ATT_CLASS = "class";
	/**
	 * Kept as text such as "0" or "100"; this class does no parsing or range checking between min
	 * and max.
	 */
	private static final String ATT_MIN = "mn";
	private static final String ATT_MAX = "mx";
	private static final String ATT_CLUSTERPROPAGATE = "clusterPropagate" ;
	
	
	
    /**
     * Constructor.
     */
	public PreferenceConfig()
	{
		super();
		setNodeName( NODE_PREFERENCE );
		// Registered under the same constant that getAllowableValuesConfig later uses to fetch the
		// child.
		registerElement(AllowableValuesConfig.NODE_ALLOWABLE_VALUES,
                AllowableValuesConfig.class, true);
	}

    /**
     * Get this preference's unique key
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
    
    public String getScope()
    {
    	return getStrAttribute(ATT_SCOPE);
    }
    
    public void setScope(String scope)
    {
    	setStrAttribute(ATT_SCOPE, scope);
    }
    
    public String getDataType()
    {
    	return getStrAttribute(ATT_DATA_TYPE);
    }
    
    public void setDataType(String dataType)
    {
    	 setStrAttribute(ATT_DATA_TYPE,dataType);
    }
    
    public String getPreferenceClass()
    {
    	return getStrAttribute(ATT_CLASS);
    }
    
    public void setPreferenceClass(String prefClass)
    {
    	 setStrAttribute(ATT_CLASS,prefClass);
    }
    
    public String getMin()
    {
    	return getStrAttribute(ATT_MIN);
    }
    
    public void setMin(String min)
    {
    	 setStrAttribute(ATT_MIN,min);
    }
    
    public String getMax()
    {
    	return getStrAttribute(ATT_MAX);
    }
    
    public void setMax(String max)
    {
    	setStrAttribute(ATT_MAX,max);
    }
    
    public String getClusterPropagate()
    {
    	return getStrAttribute(ATT_CLUSTERPROPAGATE);
    }
    
    public void setClusterPropagate(String clusterPropagate)
    {
    	 setStrAttribute(ATT_CLUSTERPROPAGATE, clusterPropagate);
    }
    
    public AllowableValuesConfig getAllowableValuesConfig() 
    {
       // The cast relies on the element stored under allowableValues being the class registered
       // for it in the constructor.
       return (AllowableValuesConfig) getElement(AllowableValuesConfig.NODE_ALLOWABLE_VALUES);
    }    
    
    
}
