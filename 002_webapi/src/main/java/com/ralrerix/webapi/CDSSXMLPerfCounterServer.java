package com.ralrerix.webapi;

/**
 * Implements IDSSXMLPerfCounterServer for one session and cluster node; the code here calls none
 * of its commands.
 */
class CDSSXMLPerfCounterServer implements IDSSXMLPerfCounterServer
{
	/**
	 * @param sessionID the session the counters are read in
	 * @param nodeName the cluster node whose counters are read
	 */
	CDSSXMLPerfCounterServer(String sessionID, String nodeName)
	{
	}
}
