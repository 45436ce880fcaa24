package com.ralrerix.webapi;

/**
 * Hands out the objects of the library: server sessions, the administration object and the
 * encryptor.
 */
public class DSSXMLClassFactory
{
	/**
	 * System property naming the server a new session object talks to until putServerName.
	 */
	public static final String PROP_SERVER_NAME = "com.ralrerix.webapi.serverName";

	/**
	 * System property giving the port a new session object uses until putPort.
	 */
	public static final String PROP_SERVER_PORT = "com.ralrerix.webapi.serverPort";

	private static final IDSSXMLAdmin admin = new CDSSXMLAdmin();

	private static final IDSSXMLEncryptor encryptor = new CDSSXMLEncryptor();

	private DSSXMLClassFactory()
	{
	}

	/**
	 * A new server session object. Its server name and port start from the system properties
	 * {@link #PROP_SERVER_NAME} and {@link #PROP_SERVER_PORT} when they are set.
	 *
	 * @return the session object
	 */
	public static IDSSXMLServerSession getServerSessionInstance()
	{
		CDSSXMLServerSessionImpl session = new CDSSXMLServerSessionImpl();
		session.putServerName(System.getProperty(PROP_SERVER_NAME));
		session.putPort(Integer.getInteger(PROP_SERVER_PORT, 0).intValue());
		return session;
	}

	/**
	 * @return the administration object; its settings are shared by the whole library
	 */
	public static IDSSXMLAdmin getAdminInstance()
	{
		return admin;
	}

	/**
	 * @return the encryptor
	 */
	public static IDSSXMLEncryptor getEncryptorInstance()
	{
		return encryptor;
	}
}
