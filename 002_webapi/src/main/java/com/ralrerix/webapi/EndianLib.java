package com.ralrerix.webapi;

/**
 * Byte order helpers. Messages to the server carry their ints high byte first; the length of
 * streamed data goes in the opposite order, low byte first.
 */
class EndianLib
{
	/**
	 * The bytes of 0x01020304 in the opposite order, as hex text. The library and the server both
	 * use it as the key text of values the other side decrypts (passwords, trust tokens).
	 */
	private static final String REVERSE_ENDIAN_CONVERSION_CONSTANT = hex(intToOppositeEndianBytes(0x01020304));

	private EndianLib()
	{
	}

	/**
	 * @return the four bytes of value, low byte first
	 */
	static byte[] intToOppositeEndianBytes(int value)
	{
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	/**
	 * @return the key text shared with the server ("04030201")
	 */
	static String getReverseEndianConversionConstant()
	{
		return REVERSE_ENDIAN_CONVERSION_CONSTANT;
	}

	private static String hex(byte[] bytes)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
		{
			text.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return text.toString();
	}
}
