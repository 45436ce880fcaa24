package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * Metadata of one task parameter (element parameter in a task's basicInfo), keyed by its name.
 */
public class TaskParameterMetadataImpl extends AbstractConfigurationElement implements TaskParameterMetadata
{
	// - - - Constants - - -
	public static final String		NODE_PARAMETER		= "parameter";
	
	private static final String		ATT_NAME			= "name";
	private static final String		ATT_DESC			= "desc";
	private static final String		ATT_REQUIRED		= "required";
	private static final String		ATT_DEFAULT			= "default";
	private static final String		ATT_TYPE			= "type";
	private static final String		ATT_VALIDATOR		= "validator";
	
	
	// - - - Constructors - - -
	public TaskParameterMetadataImpl()
	{
		setNodeName(NODE_PARAMETER);
	}
	
	public TaskParameterMetadataImpl(String name)
	{
		this();
		setName(name);
	}
	
	
	// - - - Accessor methods - - -
	public String			getName()					{ return getStrAttribute(ATT_NAME); }
	public void				setName(String n)			{ setStrAttribute(ATT_NAME, n); }
	
	public String			getDescription()			{ return getStrAttribute(ATT_DESC); }
	public void				setDescription(String d)	{ setStrAttribute(ATT_DESC, d); }
	
	public boolean			isRequired()				{ return getBoolAttribute(ATT_REQUIRED); }
	public void				setRequired(boolean r)		{ setBoolAttribute(ATT_REQUIRED, r); }
	
	public void				setType(String t)			{ setStrAttribute(ATT_TYPE, t); }
	public void				setValidator(String v)		{ setStrAttribute(ATT_VALIDATOR, v); }
	
	/**
	 * The default value as text; null when the parameter has none.
	 */
	public String getDefaultValue()
	{
		return getStrAttribute(ATT_DEFAULT);
	}
	
	/**
	 * The default value, or null when the parameter has none. Only its text is kept, so after a
	 * load this is the same text as getDefaultValue().
	 */
	public Object getDefaultValueObject()
	{
		return getStrAttribute(ATT_DEFAULT);
	}
	
	/**
	 * Sets the default value from its text; null removes it.
	 */
	public void setDefaultValue(Object value)
	{
		setStrAttribute(ATT_DEFAULT, (value == null) ? null : value.toString());
	}
	
	
	// - - - TaskParameterMetadata interface implementation - - -
	/**
	 * The request's value for this parameter, or the default value when the request has none.
	 */
	public String getValue(RequestKeys keys)
	{
		Object value = keys.getValueObject(getName());
		return (value != null) ? value.toString() : getDefaultValue();
	}
	
	
	// - - - ConfigurationElement interface implementation - - -
	protected String getKeyAttribute()
	{
		return ATT_NAME;
	}
}
