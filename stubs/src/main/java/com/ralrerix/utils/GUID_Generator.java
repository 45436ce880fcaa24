/* Stand-in for the outside SDK class com.ralrerix.utils.GUID_Generator: random identifiers and the shared secure random source. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

/**
 * Random identifiers.
 */
public class GUID_Generator
{
	private static final SecureRandom RANDOM = new SecureRandom();

	private GUID_Generator()
	{
	}

	/**
	 * A new random identifier: 32 upper-case hexadecimal digits.
	 */
	public static String getGUID()
	{
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
	}

	/**
	 * The shared secure random source.
	 */
	public static SecureRandom getSecureRandom()
	{
		return RANDOM;
	}
}
