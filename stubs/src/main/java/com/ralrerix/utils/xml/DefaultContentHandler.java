/* Stand-in for the outside SDK class com.ralrerix.utils.xml.DefaultContentHandler: a SAX content handler that reports problems with their place to a MessageRouter. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler base that reports parser and content errors, with file and line, to a message router and counts
 * them.
 */
public class DefaultContentHandler extends DefaultHandler
{
	private final String sourceLocation;
	private final MessageRouter router;
	private Locator locator;
	private int errorCount;

	/**
	 * Creates the handler of the document at sourceLocation.
	 */
	public DefaultContentHandler(String sourceLocation, MessageRouter router)
	{
		this.sourceLocation = sourceLocation;
		this.router = router;
	}

	public void setDocumentLocator(Locator locator)
	{
		this.locator = locator;
	}

	/**
	 * Reports a content error at the current place.
	 */
	protected void validationError(String message)
	{
		errorCount++;
		router.error(sourceLocation + (locator != null ? ":" + locator.getLineNumber() : "") + ": " + message);
	}

	/**
	 * The number of errors reported so far.
	 */
	int getErrorCount()
	{
		return errorCount;
	}

	public void error(SAXParseException e)
	{
		validationError(e.getMessage());
	}

	public void warning(SAXParseException e)
	{
		router.warning(sourceLocation + ":" + e.getLineNumber() + ": " + e.getMessage());
	}
}
