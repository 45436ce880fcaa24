/* Stand-in for the outside SDK class com.ralrerix.web.transform.StyleImpl: <style name transform desc> of the style catalog, with <parameter> and <layout> children. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A style of the style catalog.
 */
public class StyleImpl extends AbstractConfigurationElement implements Style
{
	/**
	 * Creates an empty style.
	 */
	public StyleImpl()
	{
		setNodeName("style");
		registerElementList("parameter", ActualParameterImpl.class);
		registerElementList("layout", Layout.class);
	}

	protected String getKeyAttribute()
	{
		return "name";
	}

	public String getName()
	{
		return getStrAttribute("name");
	}

	public void setName(String name)
	{
		setStrAttribute("name", name);
	}

	public String getDescription()
	{
		return getStrAttribute("desc");
	}

	public void setDescription(String description)
	{
		setStrAttribute("desc", description);
	}

	public String getTransformName()
	{
		return getStrAttribute("transform");
	}

	public void setTransformName(String name)
	{
		setStrAttribute("transform", name);
	}

	public TransformDefn getTransformDefn()
	{
		AbstractConfigurationElement e = getParent();
		while (e != null && !(e instanceof StyleCatalogImpl))
		{
			e = e.getParent();
		}
		return e != null ? ((StyleCatalogImpl) e).getTransformDefns().getTransformDefn(getTransformName()) : null;
	}

	public void setTransformDefn(TransformDefn defn)
	{
		setTransformName(defn.getName());
	}

	public ActualParameters getActualParams()
	{
		return new ActualParametersImpl(this);
	}

	public Layouts getLayouts()
	{
		return new Layouts(this);
	}

	/**
	 * Replaces the attributes, parameters and layouts of this style by those of another one.
	 */
	public void copyContents(StyleImpl style)
	{
		initFromXML(style.toXML());
	}

	/**
	 * Adds a parameter or layout.
	 */
	void addChild(String node, AbstractConfigurationElement child)
	{
		addElement(node, child);
	}
}
