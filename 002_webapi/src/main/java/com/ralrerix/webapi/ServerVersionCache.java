package com.ralrerix.webapi;

import com.ralrerix.utils.cache.CacheException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The versions of the servers, by name and port, each asked once.
 */
class ServerVersionCache
{
	private static final ServerVersionCache instance = new ServerVersionCache();

	private final Map<String, String> versions = new ConcurrentHashMap<String, String>();

	private ServerVersionCache()
	{
	}

	static ServerVersionCache getInstance()
	{
		return instance;
	}

	/**
	 * @return the server's version, asked on first use
	 * @throws CacheException when the server cannot be asked; its cause is the
	 *             MSTRWebAPIException
	 */
	String getVersion(String serverName, int port) throws CacheException
	{
		String key = serverName + ":" + port;
		String version = versions.get(key);
		if (version == null)
		{
			CDSSXMLServerSessionImpl session = new CDSSXMLServerSessionImpl();
			session.putServerName(serverName);
			session.putPort(port);
			try
			{
				version = session.getServerVersion();
			}
			catch (MSTRWebAPIException e)
			{
				throw new CacheException(e);
			}
			versions.put(key, version);
		}
		return version;
	}
}
