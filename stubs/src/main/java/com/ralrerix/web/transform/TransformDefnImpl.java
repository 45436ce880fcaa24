/* Stand-in for the outside SDK class com.ralrerix.web.transform.TransformDefnImpl: <transform name class bean-type desc> of the style catalog, with the transform's formal <parameter> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A transform definition. Its transform is an instance of its class when that class is on this class path;
 * otherwise an instance that only knows the formal parameters declared here.
 */
public class TransformDefnImpl extends AbstractConfigurationElement implements TransformDefn
{
	/** The transform of a definition whose class is not on this class path. */
	private static class UnloadedTransform extends AbstractTransform
	{
	}

	/**
	 * Creates an empty definition.
	 */
	public TransformDefnImpl()
	{
		setNodeName("transform");
		registerElementList("parameter", FormalParameterImpl.class);
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	public String getName()
	{
		return getStrAttribute("name");
	}

	/**
	 * Renames the definition.
	 */
	public void setName(String name)
	{
		setStrAttribute("name", name);
	}

	public String getImplClassName()
	{
		return getStrAttribute("class");
	}

	public void setImplClassName(String className)
	{
		setStrAttribute("class", className);
	}

	/**
	 * The bean type the transform renders, or null.
	 */
	String getBeanType()
	{
		return getStrAttribute("bean-type");
	}

	public Transform getTransform()
	{
		Transform transform = null;
		try
		{
			Object instance = Class.forName(getImplClassName()).getDeclaredConstructor().newInstance();
			if (instance instanceof Transform)
			{
				transform = (Transform) instance;
			}
		}
		catch (Exception | LinkageError e)
		{
			// not on this class path, or not instantiable
		}
		if (transform == null)
		{
			transform = new UnloadedTransform();
		}
		if (transform instanceof AbstractTransform)
		{
			((AbstractTransform) transform).setFormalParams(new FormalParameters(getList("parameter")));
		}
		return transform;
	}

	public FormalParameters getFormalParams() throws WebTransformException
	{
		if (getImplClassName() == null || getImplClassName().trim().length() == 0)
		{
			throw new WebTransformException("Transform definition " + getName() + " names no transform class");
		}
		return getTransform().getFormalParams();
	}
}
