/* Stand-in for the outside SDK class com.ralrerix.web.transform.ActualParameterImpl: <parameter name source value/> of a <style> in the style catalog. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A parameter value of a style.
 */
public class ActualParameterImpl extends AbstractConfigurationElement implements ActualParameter
{
	/**
	 * Creates an empty parameter.
	 */
	public ActualParameterImpl()
	{
		setNodeName("parameter");
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	public String getName()
	{
		return getStrAttribute("name");
	}

	public String getSource()
	{
		String source = getStrAttribute("source");
		return source != null ? source : "catalog";
	}

	public String getCatalogValue()
	{
		return getStrAttribute("value");
	}

	public void setCatalogValue(String value)
	{
		setStrAttribute("value", value);
	}

	public FormalParameter getFormalParam()
	{
		TransformDefn defn = getParent() instanceof StyleImpl ? ((StyleImpl) getParent()).getTransformDefn() : null;
		if (defn == null)
		{
			return null;
		}
		try
		{
			return defn.getFormalParams().getFormalParameter(getName());
		}
		catch (WebTransformException e)
		{
			return null;
		}
	}
}
