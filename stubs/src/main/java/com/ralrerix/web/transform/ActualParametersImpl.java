/* Stand-in for the outside SDK class com.ralrerix.web.transform.ActualParametersImpl: the <parameter> children of a <style> in the style catalog. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The parameter values of one style.
 */
public class ActualParametersImpl implements ActualParameters
{
	private final StyleImpl style;

	/**
	 * The parameters of a style.
	 */
	ActualParametersImpl(StyleImpl style)
	{
		this.style = style;
	}

	public int getCount()
	{
		HashList<?, ?> all = style.getList("parameter").getElements();
		int count = 0;
		for (int i = 0; i < all.size(); i++)
		{
			if (((AbstractConfigurationElement) all.get(i)).isActive())
			{
				count++;
			}
		}
		return count;
	}

	public ActualParameter getActualParameter(int index)
	{
		HashList<?, ?> all = style.getList("parameter").getElements();
		for (int i = 0, active = 0; i < all.size(); i++)
		{
			if (((AbstractConfigurationElement) all.get(i)).isActive() && active++ == index)
			{
				return (ActualParameter) all.get(i);
			}
		}
		return null;
	}

	public ActualParameter getActualParameter(String name)
	{
		return (ActualParameter) style.getList("parameter").getElements().get(name);
	}

	public ActualParameter newActualParameter(FormalParameter formal)
	{
		return newActualParameter(formal.getName());
	}

	public ActualParameter newActualParameter(String name)
	{
		ActualParameterImpl parameter = new ActualParameterImpl();
		parameter.setStrAttribute("name", name);
		style.addChild("parameter", parameter);
		return parameter;
	}

	public void remove(String name)
	{
		setDeleted(name, true);
	}

	/**
	 * Brings back a removed parameter.
	 */
	public void restore(String name)
	{
		setDeleted(name, false);
	}

	private void setDeleted(String name, boolean deleted)
	{
		AbstractConfigurationElement parameter = (AbstractConfigurationElement) getActualParameter(name);
		if (parameter != null)
		{
			parameter.setDeleted(deleted);
		}
	}
}
