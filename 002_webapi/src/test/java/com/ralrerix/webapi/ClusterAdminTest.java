/*
 * Tests the cluster administration calls against an AnalysisServerStandIn started once for the
 * class, whose port is read back with getPort. One test connects a node, checks its pool figures
 * and the single cluster holding it, then disconnects and checks that lookups come back empty or
 * fail. The other gives the node a load balance factor of zero and expects opening a session to
 * fail.
 */
package com.ralrerix.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ralrerix.stubs.server.AnalysisServerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connecting to and disconnecting from the stand-in server, and the clusters and nodes listed
 * meanwhile.
 */
public class ClusterAdminTest
{
	private static AnalysisServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new AnalysisServerStandIn("localhost", 0);
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		// getAdminInstance is fetched afresh here, so the admin state it returns outlives each
		// test.
		DSSXMLClassFactory.getAdminInstance().Disconnect("localhost");
		server.stop();
	}

	@Test
	public void connectListAndDisconnect() throws Exception
	{
		IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();
		// Disconnecting first clears any node left on localhost, so the null check starts from a
		// known state.
		admin.Disconnect("localhost");
		assertNull(admin.FindClusterNode("localhost"));

		admin.Connect("localhost", server.getPort(), 2, 10);
		IDSSXMLClusterNode node = admin.FindClusterNode("localhost");
		assertEquals(server.getPort(), node.getPort());
		assertEquals(2, node.getOpenConnections());
		assertEquals(2, node.getFreeConnections());
		assertEquals(10, node.getConnectionPoolSize());

		// the node joined the cluster the server reported, of itself alone
		IDSSXMLClusters clusters = admin.GetClusters();
		assertEquals(1, clusters.getCount());
		// Cluster items are numbered from 1: getItem(1) is the only node, and getItem(2) returns
		// null rather than throwing.
		IDSSXMLCluster cluster = clusters.getItem(1);
		assertEquals(1, cluster.getCount());
		assertSame(node, cluster.getItem(1));
		assertNull(cluster.getItem(2));
		assertSame(cluster, admin.GetCluster("localhost"));

		admin.Disconnect("localhost");
		assertNull(admin.FindClusterNode("localhost"));
		assertEquals(0, admin.GetClusters().getCount());
		// a caller still holding the node may change its keep-alive
		node.setKeepAlive(!node.getKeepAlive());
		try
		{
			// Unlike FindClusterNode, which returns null, GetClusterNode reports an unknown node
			// with an exception carrying the code checked below.
			admin.GetClusterNode("localhost");
			fail("disconnected node found");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147206923, e.getErrorCode());
		}
	}

	@Test
	public void aNodeWithLoadBalanceFactorZeroTakesNoSession() throws Exception
	{
		IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();
		admin.Connect("localhost", server.getPort(), 1, 2);
		admin.FindClusterNode("localhost").putLoadBalanceFactor(0);
		try
		{
			SessionTest.open(SessionTest.client(server), "administrator", "");
			fail("session opened on a node with load balance factor 0");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147205282, e.getErrorCode());
		}
		finally
		{
			// The finally block disconnects even when the assertion fails, so no node with factor
			// 0 is left behind.
			admin.Disconnect("localhost");
		}
	}
}
