package com.ralrerix.webapi;

/**
 * How passwords are encrypted one by one: encryption level, protocol and encoding, carried in the
 * job ID of the command so that the server can tell. Job ID = encoding &lt;&lt; 16 | protocol
 * &lt;&lt; 8 | level.
 */
class UserData
{
	/**
	 * The highest encryption level the library supports.
	 */
	private static final int MAX_ENCRYPTION_LEVEL = 3;

	private UserData()
	{
	}

	/**
	 * @return the highest encryption level the library supports
	 */
	static int getEncryptionLevel()
	{
		return MAX_ENCRYPTION_LEVEL;
	}

	/**
	 * The level the library starts with for a server: nothing is learned per server, so it is the
	 * highest level, and a server that uses another one says so in its reply.
	 */
	static int getEncryptionLevel(String serverName, int port)
	{
		return MAX_ENCRYPTION_LEVEL;
	}

	/**
	 * @return the job ID announcing these settings
	 */
	static int getJobID(int encryptionLevel, int protocolVersion, int encoding)
	{
		return (encoding & 0xFF) << 16 | (protocolVersion & 0xFF) << 8 | (encryptionLevel & 0xFF);
	}

	/**
	 * @return the encryption level announced by a job ID
	 */
	static int getEncryptionLevel(int jobID)
	{
		return jobID & 0xFF;
	}

	/**
	 * @return the protocol version announced by a job ID
	 */
	static int getEncryptionProtocol(int jobID)
	{
		return (jobID >>> 8) & 0xFF;
	}

	/**
	 * @return the encoding announced by a job ID
	 */
	static int getEncoding(int jobID)
	{
		return (jobID >>> 16) & 0xFF;
	}
}
