/* Stand-in for the outside SDK class com.ralrerix.web.transform.FormalParameters: the formal parameters of a transform, by position and by name. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The formal parameters of a transform.
 */
public class FormalParameters
{
	private final AbstractConfigurationElement.FilteredList parameters;

	/**
	 * Wraps the parameters declared by a transform definition.
	 */
	FormalParameters(AbstractConfigurationElement.FilteredList parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * The number of parameters.
	 */
	public int getCount()
	{
		return parameters.size();
	}

	/**
	 * The parameter at a position.
	 */
	public FormalParameter getFormalParameter(int index)
	{
		return (FormalParameter) parameters.get(index);
	}

	/**
	 * The parameter with this name, or null.
	 */
	public FormalParameter getFormalParameter(String name)
	{
		return (FormalParameter) parameters.getElements().get(name);
	}

	/**
	 * Whether a parameter has this name.
	 */
	public boolean containsFormalParameter(String name)
	{
		return parameters.getElements().containsKey(name);
	}
}
