/* Stand-in for the outside SDK class com.ralrerix.utils.xml.SAXSupport: parses XML text with a SAX handler. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Namespace-aware SAX parsing of XML text.
 */
public class SAXSupport
{
	private static final SAXSupport INSTANCE = new SAXSupport();

	private final SAXParserFactory factory;

	private SAXSupport()
	{
		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
	}

	/**
	 * The shared instance.
	 */
	public static SAXSupport getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Parses the XML text, calling the handler.
	 */
	public void parse(String xml, DefaultHandler handler) throws SAXException
	{
		try
		{
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		}
		catch (ParserConfigurationException | IOException e)
		{
			throw new SAXSupportException(e);
		}
	}
}
