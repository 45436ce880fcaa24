/* Part of the outside-SDK stand-in, with no SDK counterpart named by the callers: base of the stand-in's transforms, whose formal parameters are those declared for the transform in the style catalog (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A transform whose formal parameters are given by its transform definition.
 */
public abstract class AbstractTransform implements Transform
{
	private FormalParameters formalParams = new FormalParameters(
			new AbstractConfigurationElement.FilteredList(new HashList<Object, AbstractConfigurationElement>()));

	public FormalParameters getFormalParams()
	{
		return formalParams;
	}

	/**
	 * Sets the formal parameters declared by the definition that created this transform.
	 */
	void setFormalParams(FormalParameters formalParams)
	{
		this.formalParams = formalParams;
	}
}
