/* Stand-in for the outside SDK class com.ralrerix.utils.xml.AbstractHandler: a SAX handler base that tracks element depth and text. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler base: {@link #depth} is 1 for the root element while its start and end are handled, and
 * {@link #getText()} is the text of the current element when its end is handled.
 */
public abstract class AbstractHandler extends DefaultHandler
{
	/** The depth of the element being handled (root: 1). */
	protected int depth;

	private final StringBuilder text = new StringBuilder();

	/**
	 * Creates the handler.
	 */
	public AbstractHandler()
	{
	}

	/**
	 * Handles a start tag.
	 */
	protected abstract void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception;

	/**
	 * Handles an end tag.
	 */
	protected abstract void doEndElement(String uri, String localName, String qName) throws Exception;

	/**
	 * The trimmed text of the current element.
	 */
	protected String getText()
	{
		return text.toString().trim();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		depth++;
		text.setLength(0);
		try
		{
			doStartElement(uri, localName, qName, new AttributesXt(attributes));
		}
		catch (SAXException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		try
		{
			doEndElement(uri, localName, qName);
		}
		catch (SAXException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
		finally
		{
			depth--;
			text.setLength(0);
		}
	}

	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}
}
