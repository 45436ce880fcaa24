/* Stand-in helper for the outside SDK package com.ralrerix.web.app: shared pieces of the shortcut, ribbon and error models (active children, files named by config-src). Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Helpers of the page configuration model.
 */
final class ModelSupport
{
	/** Attribute naming the file that holds an element's content. */
	static final String ATT_CONFIG_SRC = "config-src";

	private ModelSupport()
	{
	}

	/**
	 * The children of a list that are not soft-deleted.
	 */
	static AbstractConfigurationElement.FilteredList active(AbstractConfigurationElement.FilteredList list)
	{
		HashList<Object, AbstractConfigurationElement> items = new HashList<Object, AbstractConfigurationElement>();
		HashList<?, ?> all = list.getElements();
		for (int i = 0; i < all.size(); i++)
		{
			AbstractConfigurationElement el = (AbstractConfigurationElement) all.get(i);
			if (el.isActive())
			{
				items.add(all.getKey(i), el);
			}
		}
		return new AbstractConfigurationElement.FilteredList(items);
	}

	/**
	 * The child of a list with this key when it is not soft-deleted, else null.
	 */
	static Object activeItem(AbstractConfigurationElement.FilteredList list, Object key)
	{
		AbstractConfigurationElement el = (AbstractConfigurationElement) list.getElements().get(key);
		return el != null && el.isActive() ? el : null;
	}

	/**
	 * An element that only names its file in config-src (no child elements) is replaced by the root of that file,
	 * which keeps the config-src attribute; any other element is returned unchanged.
	 */
	static Element resolve(Element element)
	{
		String src = element.getAttribute(ATT_CONFIG_SRC);
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				return element;
			}
		}
		if (src.length() == 0 || FileLoader.getInstance().getBasePath() == null)
		{
			return element;
		}
		File file = new File(FileLoader.getInstance().getRealPath(src));
		if (!file.isFile())
		{
			return element;
		}
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			root.setAttribute(ATT_CONFIG_SRC, src);
			return root;
		}
		catch (Exception e)
		{
			return element;
		}
	}

	/**
	 * A new empty XML document.
	 */
	static Document newDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
