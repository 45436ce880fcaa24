/* Stand-in for the outside SDK class com.ralrerix.web.transform.StyleCatalogImpl: the style catalog file, <style-catalog> with <beans>, <layout-sources>, <transforms>, <mappers>, <styles> and <style-maps>. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;

/**
 * The style catalog. A section missing from the file is added empty when asked for.
 */
public class StyleCatalogImpl extends AbstractConfigurationElement implements StyleCatalog
{
	/**
	 * Creates an empty catalog.
	 */
	public StyleCatalogImpl()
	{
		setNodeName("style-catalog");
		registerElement("beans", BeanDefns.class);
		registerElement("layout-sources", LayoutSourceDefns.class);
		registerElement("transforms", TransformDefnsImpl.class);
		registerElement("mappers", MapperDefnsImpl.class);
		registerElement("styles", StylesImpl.class);
		registerElement("style-maps", StyleMapsImpl.class);
	}

	public Styles getStyles()
	{
		if (getElement("styles") == null)
		{
			addElement("styles", new StylesImpl());
		}
		return (Styles) getElement("styles");
	}

	public TransformDefns getTransformDefns()
	{
		if (getElement("transforms") == null)
		{
			addElement("transforms", new TransformDefnsImpl());
		}
		return (TransformDefns) getElement("transforms");
	}

	public StyleMaps getStyleMaps()
	{
		if (getElement("style-maps") == null)
		{
			addElement("style-maps", new StyleMapsImpl());
		}
		return (StyleMaps) getElement("style-maps");
	}

	public MapperDefnsImpl getMapperDefns()
	{
		if (getElement("mappers") == null)
		{
			addElement("mappers", new MapperDefnsImpl());
		}
		return (MapperDefnsImpl) getElement("mappers");
	}

	public BeanDefns getBeanDefns()
	{
		if (getElement("beans") == null)
		{
			addElement("beans", new BeanDefns());
		}
		return (BeanDefns) getElement("beans");
	}

	public LayoutSourceDefns getLayoutSourceDefns()
	{
		if (getElement("layout-sources") == null)
		{
			addElement("layout-sources", new LayoutSourceDefns());
		}
		return (LayoutSourceDefns) getElement("layout-sources");
	}

	public Styles listStylesForBean(String beanType, int sortOrder)
	{
		Styles all = getStyles();
		ArrayList<Style> selected = new ArrayList<Style>();
		for (int i = 0; i < all.getCount(); i++)
		{
			TransformDefnImpl defn = (TransformDefnImpl) all.getStyle(i).getTransformDefn();
			if (beanType == null || (defn != null && beanType.equals(defn.getBeanType())))
			{
				selected.add(all.getStyle(i));
			}
		}
		sort(selected, Comparator.comparing(Style::getName), sortOrder);
		StylesImpl result = new StylesImpl();
		for (Style style : selected)
		{
			result.addStyle(style);
		}
		return result;
	}

	public TransformDefns listTransformDefns(String order, int sortOrder)
	{
		TransformDefns all = getTransformDefns();
		ArrayList<TransformDefn> selected = new ArrayList<TransformDefn>();
		for (int i = 0; i < all.getCount(); i++)
		{
			selected.add(all.getTransformDefn(i));
		}
		sort(selected, Comparator.comparing(d -> String.valueOf(((AbstractConfigurationElement) d).getStrAttribute(order))), sortOrder);
		TransformDefnsImpl result = new TransformDefnsImpl();
		for (TransformDefn defn : selected)
		{
			result.put(defn);
		}
		return result;
	}

	private static <T> void sort(ArrayList<T> list, Comparator<T> comparator, int sortOrder)
	{
		if (sortOrder != 0)
		{
			Collections.sort(list, sortOrder > 0 ? comparator : comparator.reversed());
		}
	}

	public void saveAs(String fileName, boolean overwrite) throws WebTransformException
	{
		if (!overwrite && FileLoader.getInstance().exists(fileName))
		{
			throw new WebTransformException("File " + fileName + " already exists");
		}
		String ownPath = getSelfInitPath();
		setInitPath(fileName);
		try
		{
			save();
		}
		catch (ConfigException e)
		{
			throw new WebTransformException(e);
		}
		finally
		{
			setInitPath(ownPath);
		}
	}
}
