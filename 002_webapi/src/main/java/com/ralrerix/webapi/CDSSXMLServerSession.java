/*
 * Declares a native thread session ID collector and a version string constant.
 */
package com.ralrerix.webapi;

class CDSSXMLServerSession {
	native byte[] collectThreadSID();

	public static final String WEBAPI_VERSION = "9.4.0001.0102J";
}
