/* Stand-in for the outside SDK class com.ralrerix.utils.cache.CacheException: a failure to compute or read a cached value. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.cache;

/**
 * Thrown when a cache cannot provide a value; the cause is the failure that produced it.
 */
public class CacheException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 */
	public CacheException(String message)
	{
		super(message);
	}

	/**
	 * Wraps the failure that produced the value.
	 */
	public CacheException(Throwable cause)
	{
		super(cause);
	}
}
