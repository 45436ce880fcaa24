/* Stand-in for the outside SDK class com.ralrerix.utils.RegionalOptionsVisitorHandler: reads a regional options document into a RegionalOptionsVisitor. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import org.xml.sax.SAXException;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

/**
 * Reads a regional options document: a root element with attribute "version" whose child elements display,
 * messages, warehouse, metadata and number each carry the locale id in attribute "lcid", for example
 * {@code <regional version="1"><number lcid="1031"/></regional>}.
 */
public class RegionalOptionsVisitorHandler
{
	private RegionalOptionsVisitorHandler()
	{
	}

	/**
	 * Parses xml and calls the visitor for the root and for each locale element.
	 */
	public static void visit(String xml, final RegionalOptionsVisitor visitor) throws SAXException
	{
		SAXSupport.getInstance().parse(xml, new AbstractHandler()
		{
			protected void doStartElement(String uri, String name, String qName, AttributesXt attrs) throws Exception
			{
				if (depth == 1)
				{
					visitor.onStart(attrs.getStrValue("version", ""));
					return;
				}
				int lcid = attrs.getIntValue("lcid", 0);
				if ("display".equals(name))
				{
					visitor.onDisplay(lcid);
				}
				else if ("messages".equals(name))
				{
					visitor.onMessages(lcid);
				}
				else if ("warehouse".equals(name))
				{
					visitor.onWarehouse(lcid);
				}
				else if ("metadata".equals(name))
				{
					visitor.onMetadata(lcid);
				}
				else if ("number".equals(name))
				{
					visitor.onNumber(lcid);
				}
			}

			protected void doEndElement(String uri, String name, String qName) throws Exception
			{
				if (depth == 1)
				{
					visitor.onEnd();
				}
			}
		});
	}
}
