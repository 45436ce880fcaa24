package com.ralrerix.webapi;

/**
 * The ciphers a value can be encrypted with, by their JDK names.
 */
public enum EnumCipher
{
	/** AES, the default. */
	AES,
	/** Triple DES. */
	DESede;

	/**
	 * The cipher with this name, ignoring case; null or empty gives AES.
	 *
	 * @param name the cipher name
	 * @return the cipher
	 * @throws IllegalArgumentException for an unknown name
	 */
	public static EnumCipher getEnumCipher(String name)
	{
		if (name == null || name.length() == 0)
		{
			return AES;
		}
		for (EnumCipher cipher : values())
		{
			if (cipher.name().equalsIgnoreCase(name))
			{
				return cipher;
			}
		}
		throw new IllegalArgumentException("Unknown cipher: " + name);
	}
}
