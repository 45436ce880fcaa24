package com.ralrerix.webapi;

/**
 * The encoding of user data (passwords) sent to a server. Codes: 0 UTF-16LE, 1 UTF-8.
 */
class ServerEncoding
{
	/** UTF-16, low byte first. */
	static final int UTF16LE = 0;

	/** UTF-8. */
	static final int UTF8 = 1;

	private ServerEncoding()
	{
	}

	/**
	 * The encoding the library starts with for a server; nothing is learned per server, so it is
	 * UTF-8 until the server asks for another one in its reply.
	 */
	static int getUserDataEncoding(String serverName, int port)
	{
		return UTF8;
	}
}
