/* Stand-in for the outside SDK class com.ralrerix.web.transform.StyleMapperResultImpl: a style mapper's answer, whether it maps and to which style. Named by the classes the plug-in generates. Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * The answer of a style mapper.
 */
public class StyleMapperResultImpl implements StyleMapperResult
{
	private final boolean mapped;

	private final String styleName;

	/**
	 * Whether the mapper maps the style, and the style it maps to (null for the condition's own).
	 */
	public StyleMapperResultImpl(boolean mapped, String styleName)
	{
		this.mapped = mapped;
		this.styleName = styleName;
	}
}
