/* Stand-in for the outside SDK class com.ralrerix.utils.xml.SAXSupportException: a failure of the SAX support. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

import org.xml.sax.SAXException;

/**
 * A failure while setting up or running a SAX parse.
 */
public class SAXSupportException extends SAXException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Wraps the failure.
	 */
	public SAXSupportException(Exception cause)
	{
		super(cause);
	}
}
