/* Stand-in for the outside SDK class com.ralrerix.utils.MSTRUncheckedException: an unchecked failure wrapping another. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

/**
 * An unchecked failure wrapping its cause.
 */
public class MSTRUncheckedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Wraps a runtime failure.
	 */
	public MSTRUncheckedException(RuntimeException cause)
	{
		super(cause);
	}
}
