/* Stand-in for the outside SDK class com.ralrerix.utils.crypto.CryptoSessionKey: symmetric encryption keyed by a session key text. Written from its callers (not the vendor's code). */
package com.ralrerix.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.ralrerix.utils.GUID_Generator;

/**
 * AES/CBC encryption with a key derived (SHA-256) from a session key text. An encrypted text is Base64 of: one byte
 * key length (16 or 32), the 16-byte IV, the cipher text of the UTF-8 text.
 */
public class CryptoSessionKey
{
	private final byte[] digest;

	/**
	 * Creates the key of a session key text.
	 */
	public CryptoSessionKey(String sessionKey)
	{
		try
		{
			digest = MessageDigest.getInstance("SHA-256").digest(sessionKey.getBytes(StandardCharsets.UTF_8));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encrypts with AES-128; AES is the only cipher here, whatever cipher is asked for.
	 */
	public String encrypt(String text, Object cipher)
	{
		return encrypt(text, null, 0);
	}

	/**
	 * Encrypts text for the server requestName; strengthId 0 uses AES-128, any other AES-256.
	 */
	public String encrypt(String text, String requestName, int strengthId)
	{
		int keyLength = strengthId == 0 ? 16 : 32;
		byte[] iv = new byte[16];
		GUID_Generator.getSecureRandom().nextBytes(iv);
		byte[] body = run(Cipher.ENCRYPT_MODE, keyLength, iv, text.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[1 + iv.length + body.length];
		out[0] = (byte) keyLength;
		System.arraycopy(iv, 0, out, 1, iv.length);
		System.arraycopy(body, 0, out, 1 + iv.length, body.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/**
	 * Decrypts a text made by encrypt with the same session key; an empty text stays empty.
	 */
	public String decrypt(String encrypted)
	{
		if (encrypted.length() == 0)
		{
			return "";
		}
		byte[] in = Base64.getDecoder().decode(encrypted);
		return new String(run(Cipher.DECRYPT_MODE, in[0], Arrays.copyOfRange(in, 1, 17), Arrays.copyOfRange(in, 17, in.length)), StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, int keyLength, byte[] iv, byte[] data)
	{
		try
		{
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(mode, new SecretKeySpec(digest, 0, keyLength, "AES"), new IvParameterSpec(iv));
			return c.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException("Cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + ": " + e.getMessage(), e);
		}
	}
}
