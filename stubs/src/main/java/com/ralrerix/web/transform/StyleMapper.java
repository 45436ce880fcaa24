/* Stand-in for the outside SDK interface com.ralrerix.web.transform.StyleMapper: a class that chooses another style for a style map condition. The plug-in looks it up in the web application's project and generates classes implementing it. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * A style mapper.
 */
public interface StyleMapper
{
	/**
	 * Whether the request maps the style, given the condition's additional data.
	 */
	StyleMapperResult mapStyle(String styleName, StyleRequestContext context, String addlData);
}
