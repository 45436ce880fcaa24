/* Stand-in for the outside SDK class com.ralrerix.utils.crypto.CryptoHash: a one-way signature of a text. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way signatures.
 */
public class CryptoHash
{
	private CryptoHash()
	{
	}

	/**
	 * The SHA-256 digest of the UTF-8 text, as 64 upper-case hexadecimal digits.
	 */
	public static String getSignature(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
