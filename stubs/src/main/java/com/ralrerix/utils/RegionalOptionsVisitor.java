/* Stand-in for the outside SDK interface com.ralrerix.utils.RegionalOptionsVisitor: callbacks for the parts of a regional options document. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

/**
 * Receives the parts of a regional options document, see {@link RegionalOptionsVisitorHandler}.
 */
public interface RegionalOptionsVisitor
{
	/**
	 * The document starts; version is its version attribute.
	 */
	void onStart(String version);

	/**
	 * The document ends.
	 */
	void onEnd();

	/**
	 * The locale of the display.
	 */
	void onDisplay(int lcid);

	/**
	 * The locale of messages.
	 */
	void onMessages(int lcid);

	/**
	 * The locale of warehouse data.
	 */
	void onWarehouse(int lcid);

	/**
	 * The locale of metadata.
	 */
	void onMetadata(int lcid);

	/**
	 * The locale of numbers and dates.
	 */
	void onNumber(int lcid);
}
