package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigurationElement;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskMetadata;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * Holds a task description and an ordered list of parameter metadata, read by index or by name.
 */
public class TaskMetadataImpl extends AbstractConfigurationElementList implements TaskMetadata
{
	// - - - Contstants - - -
	public static final String NODE_BASIC_INFO		= "basicInfo";
	
	private static final String ATT_DESC			= "desc";
	
	
	// - - - Constructors - - -
	public TaskMetadataImpl()
	{
		setNodeName(NODE_BASIC_INFO);
		
		registerElementInList("parameter", 
							  TaskParameterMetadataImpl.class);
	}
	
	public TaskMetadataImpl(String desc)
	{
		// The description will be returned by the getDescription() method
		this();
	
		setDescription(desc);
	}	
	
	// - - - TaskMetadata interface implementation - - -
	public String getDescription()
	{
		return getStrAttribute(ATT_DESC);
	}
	
	public int getParameterCount()
	{
		return size();
	}

	public TaskParameterMetadata getParameterMetadata(int index)
	{
		// Index access follows list order, which the two required-parameter checks below iterate.
		return (TaskParameterMetadata)get(index);
	}
	
	public boolean hasParameterMetadata(String name)
	{
		// An unknown name gives false here, whereas getParameterMetadata(String) throws.
		return (get(name) != null);
	}
	
	public TaskParameterMetadata getParameterMetadata(String name)
	{
		TaskParameterMetadata tpmd = (TaskParameterMetadata)get(name);
		// This method never returns null: an unknown name throws IllegalArgumentException.
		if(tpmd != null)
			return tpmd;
		else
			throw new IllegalArgumentException("The parameter '" + name + "' is not defined for this Task.");
	}

		

	// - - - Other public methods - - -
	
	/**
	 * Sets the description of the task.
	 * 
	 * @param desc	- the new description of the task.
	 */
	public void setDescription(String desc)
	{
		setStrAttribute(ATT_DESC, desc);
	}
	
	/**
	 * Retrieves metadata the given parameter (by name). If 'create' is true, and
	 * the parameter meta-data does not yet exist, it will be created (added to the
	 * meta-data list).
	 * 
	 * @param name	- name of parameter.
	 * @param create - if true, parameter meta-data will be created if it doesn't already exist
	 * @return	the meta-data of the parameter (newly created if 'create' was true).
	 */
	public TaskParameterMetadata getParameterMetadata(String name, boolean create)
	{
		TaskParameterMetadata md = null;
		// Without create, an unknown name returns null.
		ConfigurationElement el = getElement(name);
		
		if (el != null) 
		{
			md = (TaskParameterMetadata)el;
		}
		else if (create)
		{
			TaskParameterMetadataImpl newMd = new TaskParameterMetadataImpl(name);
			// The new entry is stored under the given name, so later lookups by that name find it.
			addParameterMetadata(newMd);
			md = newMd;
		}
		
		return md;
	}
	
	/**
	 * Adds meta-data for the given parameter.
	 * 
	 * @param name	- name of parameter.
	 * @param desc	- description of parameter.
	 * @param req	- is this parameter required?
	 * @param defaultValue - the default value of the parameter, if any 
	 * @return	new meta-data object for the paramter.
	 */
	public TaskParameterMetadataImpl addParameterMetadata(String name, String desc, boolean req, Object defaultValue)
	{
	    // Type and validator are left null.
	    return addParameterMetadata(name, desc, req, defaultValue, null, null);
	}
	
   /**
    * Adds meta-data for the given parameter.
    * 
    * @param name  - name of parameter.
    * @param desc  - description of parameter.
    * @param req   - is this parameter required?
    * @param defaultValue - the default value of the parameter, if any
    * @param type Type of the values for the parameter.
    * @param validator Name of the {@link ParameterValidator} to use to validate the value of the parameter.
    * @return   new meta-data object for the parameter.
    * 
    * @see TaskParameterMetadata
    * @see ParameterValidator
    */
   public TaskParameterMetadataImpl addParameterMetadata(String name,
                                                         String desc,
                                                         boolean req,
                                                         Object defaultValue,
                                                         String type,
                                                         String validator)
   {
       TaskParameterMetadataImpl impl = new TaskParameterMetadataImpl(name);
       impl.setDescription(desc);
       impl.setRequired(req);
       impl.setDefaultValue(defaultValue);
       impl.setType(type);
       impl.setValidator(validator);
       addParameterMetadata(impl);
       return impl;
   }
   
	/**
	 * Adds meta-data for the given parameter.
	 * 
	 * @param name	- name of parameter.
	 * @param desc	- description of parameter.
	 * @param req	- is this parameter required?
	 * @param defaultValue - the default value of the parameter, if any 
	 * @return	new meta-data object for the paramter.
	 */
	public TaskParameterMetadataImpl addParameterMetadata(String name, String desc, boolean req, String defaultValue)
	{
		// The cast to Object selects the Object overload instead of calling this method again.
		return addParameterMetadata(name, desc, req, (Object)defaultValue);
	}

    //--------------------------------------------------------------------------
    // Additional public methods
    //--------------------------------------------------------------------------
    
    /**
     * Method to add task parameters with their metadata attributes to be used in a task.
     * 
     * @param tpmdi Instance of the parameter to add to the task metadata.
     * 
     * @see TaskParameterMetadataImpl
     */
    public void addParameterMetadata(TaskParameterMetadataImpl tpmdi) {
        
        // Stored under the parameter's name, so the name must be set first.
        put(tpmdi.getName(), tpmdi);
    }
    
    /**
	 * Returns whether all of the required parameters have been supplied
	 * for a task execution. 
	 * 
	 * @param reqParams - request keys that were passed to the Task in its execute() method. 
	 * @return	true if all of the required parameters are present, otherwise false.
	 */
	public boolean allRequiredParametersPresent(RequestKeys reqParams)
	{
		for(int i=0; i < size(); i++)
		{
			TaskParameterMetadata md = (TaskParameterMetadata)get(i);
			// A required parameter counts as present only if the request holds at least one value
			// for its name.
			if (md.isRequired() && reqParams.getValueCount(md.getName()) <= 0)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a comma-delimited list of parameter names that are required but 
	 * not present in the given request keys.
	 * 
	 * @param reqParams - request keys that were passed to the Task in its execute() method. 
	 * @return	the comma-delimited list of missing parameter names, or an empty string if none are missing.
	 */
	public String getMissingParameters(RequestKeys reqParams)
	{
		StringBuffer missing = null;
		for(int i=0; i < size(); i++)
		{
			TaskParameterMetadata md = (TaskParameterMetadata)get(i);
			if (md.isRequired())
			{
				String name = md.getName();
				// Here a required parameter counts as missing only when getValueObject returns
				// null, which is a different test from allRequiredParametersPresent.
				if (reqParams.getValueObject(name) == null)
				{
					// The first name goes in without a separator, so missing a and b gives "a, b".
					if (missing == null)
					{
						missing = new StringBuffer();
					}
					else
					{
						missing.append(", ");
					}
					
					missing.append(name);
				}
			}
		}
		// Returns an empty string, never null, when nothing is missing.
		return (missing != null) ? missing.toString() : "";
	}

}
