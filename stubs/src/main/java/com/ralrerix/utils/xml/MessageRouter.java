/* Stand-in for the outside SDK interface com.ralrerix.utils.xml.MessageRouter: where parsers and checkers report problems. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.xml;

/**
 * Receives the problems found while reading or checking a document.
 */
public interface MessageRouter
{
	/**
	 * An error.
	 */
	void error(String message);

	/**
	 * A warning.
	 */
	void warning(String message);
}
