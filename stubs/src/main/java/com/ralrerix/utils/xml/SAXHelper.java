/* Stand-in for the outside SDK class com.ralrerix.utils.xml.SAXHelper: parses a file with a DefaultContentHandler, optionally validating. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

/**
 * File parsing with a {@link DefaultContentHandler}.
 */
public class SAXHelper
{
	private SAXHelper()
	{
	}

	/**
	 * Parses the file (namespace-aware, against its DTD when validate is true); fails when the file cannot be read
	 * or parsed, or when the handler counted errors.
	 */
	public static void parseXmlFile(File file, DefaultContentHandler handler, boolean validate, MessageRouter router)
			throws SAXParsingException
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(validate);
			factory.newSAXParser().parse(file, handler);
		}
		catch (Exception e)
		{
			router.error(file + ": " + e.getMessage());
			throw new SAXParsingException(file + ": " + e.getMessage(), e);
		}
		if (handler.getErrorCount() > 0)
		{
			throw new SAXParsingException(file + ": " + handler.getErrorCount() + " errors", null);
		}
	}
}
