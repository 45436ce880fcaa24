/* Stand-in for the outside SDK class com.ralrerix.web.transform.FormalParameterAnnotation: how a formal parameter is to be offered (normal, deprecated, ignored, not used). Written from its callers (not the vendor's code). */
package com.ralrerix.web.transform;

/**
 * The annotation of a formal parameter; written in the style catalog by its name.
 */
public enum FormalParameterAnnotation
{
	/** A parameter without annotation. */
	NONE,
	/** A parameter still accepted but about to go. */
	DEPRECATED,
	/** A parameter the transform ignores. */
	IGNORED,
	/** A parameter the transform does not use. */
	NOT_USED
}
