package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.objects.WebPrivilegesExpression;
import com.ralrerix.web.tasks.TaskConfigurationException;

/**
 * Configuration for one task, keyed by its registerAs attribute.
 */
public class TaskInfo extends AbstractConfigurationElement 
{
	// - - - Constants - - -
	private static final String			CLASS_NAME			= "AbstractConfigurationElement";
	
	public static final String			NODE_TASK			= "task";
	
	private static final String			ATT_REGISTERAS		= "registerAs";
	private static final String			ATT_CLASS			= "class";
	private static final String			ATT_ADMINTASK		= "adminTask";
	private static final String			ATT_PRIVILEGES		= "privileges";
	
	
	// - - - Member Variables - - -
	private WebPrivilegesExpression 	mPrivilegesExpr;
	
	
	// - - - Constructor - - -
	public TaskInfo()
	{
		setNodeName(NODE_TASK);
	}
	
	
	// - - - Accessor methods - - -
	public String			getRegisterAs()			{ return getStrAttribute(ATT_REGISTERAS); }
	public void				setRegisterAs(String n)	{ setStrAttribute(ATT_REGISTERAS, n); }
	
	public String			getTaskClass()			{ return getStrAttribute(ATT_CLASS); }
	public void				setTaskClass(String c)	{ setStrAttribute(ATT_CLASS, c); }
	
	public boolean			isAdminTask()			{ return getBoolAttribute(ATT_ADMINTASK); }
	public void				setAdminTask(boolean t)	{ setBoolAttribute(ATT_ADMINTASK, t); }
	
	public String			getParentPrivileges()
	{
		// The parent must be a TasksList, otherwise this throws ClassCastException.
		return ((TasksList)getParent()).getPrivileges();
	}
	
	public String getPrivileges()
    {
        String strPrivileges = getStrAttribute(ATT_PRIVILEGES);
        String parentPriv = getParentPrivileges();
        
        // The task's own privileges and the parent's are joined with AND, so own "A" and parent
        // "B" give "A AND B", and own "A OR C" gives "(A OR C) AND B". If the parent has none, the
        // task's own value is returned, which may be null.
        if (StringUtils.isNotEmpty(parentPriv))
        {
            if (StringUtils.isNotEmpty(strPrivileges))
            {
                strPrivileges = group(strPrivileges) + " AND " + group(parentPriv);
            }
            else
            {
                strPrivileges = parentPriv; 
            }
        }
        
        return strPrivileges;
    }

    private static String group(String privileges)
    {
        return privileges.toUpperCase().contains(" OR ") ? "(" + privileges + ")" : privileges;
    }
	
	public void setPrivileges(String v) 
	{ 
		setAttribute(ATT_PRIVILEGES, v);
		
		// Since we changed the privilege expression, zero out the cached expression object
		mPrivilegesExpr = null;
	}
	
	public WebPrivilegesExpression getPrivilegesExpression() throws TaskConfigurationException 
	{
		// The parsed expression is cached until setPrivileges clears it.
		if (mPrivilegesExpr == null)
		{
			// Parse and cache the privilege expression
			String expr = getPrivileges();
        
			try 
			{
				mPrivilegesExpr = WebPrivilegesExpression.parse(expr);
			} 
			catch (ConfigException e) 
			{
				// A parse failure becomes a TaskConfigurationException that names the task's
				// registerAs.
				String errorMsg = "Invalid privilege expression for task " + getRegisterAs() + ". " + e.getMessage();
				throw new TaskConfigurationException(errorMsg);
			}
		}
		
		return mPrivilegesExpr;
	}
	
	// - - - ConfigurationElement inteface implementation - - -	
	protected String getKeyAttribute()
	{
		return ATT_REGISTERAS;
	}
}
