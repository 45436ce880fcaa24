/* Stand-in for the outside SDK class com.ralrerix.utils.xml.DOMSupport: creates empty DOM documents. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * A factory of empty DOM documents.
 */
public class DOMSupport
{
	private final DocumentBuilder builder;

	private DOMSupport(DocumentBuilder builder)
	{
		this.builder = builder;
	}

	/**
	 * A new factory.
	 */
	public static DOMSupport newInstance()
	{
		try
		{
			return new DOMSupport(DocumentBuilderFactory.newInstance().newDocumentBuilder());
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new empty document.
	 */
	public Document newDocument()
	{
		return builder.newDocument();
	}
}
