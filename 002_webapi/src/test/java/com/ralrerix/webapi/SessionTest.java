package com.ralrerix.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.stubs.server.AnalysisServerStandIn;
import com.ralrerix.utils.localization.ErrorMsgLib;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opening, reconnecting and closing sessions on the stand-in server, with and without encryption,
 * the renegotiation of password encryption, and the error paths the calls rest on.
 */
public class SessionTest
{
	private static AnalysisServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// a node left connected to another server would take this server's commands
		DSSXMLClassFactory.getAdminInstance().Disconnect("localhost");
		server = new AnalysisServerStandIn("localhost", 0);
		server.start();
	}

	@AfterClass
	public static void stopServer()
	{
		DSSXMLClassFactory.getAdminInstance().Disconnect("localhost");
		server.stop();
	}

	@After
	public void encryptionOff()
	{
		DSSXMLClassFactory.getAdminInstance().setEncryptionMode(EncryptionMode.OFF);
	}

	/** A session object for the stand-in server. */
	static IDSSXMLServerSession client(AnalysisServerStandIn server)
	{
		IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();
		session.putServerName(server.getHost());
		session.putPort(server.getPort());
		return session;
	}

	/** Opens a session on the project Tutorial and returns its ID without the locale. */
	static String open(IDSSXMLServerSession session, String login, String password) throws MSTRWebAPIException
	{
		String opened = session.CreateSession(login, password, null, "Tutorial", 1031, "localhost", 1, 0);
		assertTrue(opened, opened.endsWith(":1031"));
		return opened.substring(0, opened.lastIndexOf(':'));
	}

	@Test
	public void openReconnectAndClose() throws Exception
	{
		openReconnectAndCloseSession();
	}

	@Test
	public void openReconnectAndCloseEncrypted() throws Exception
	{
		DSSXMLClassFactory.getAdminInstance().putEncryption(true);
		assertEquals(EncryptionMode.AES, DSSXMLClassFactory.getAdminInstance().getEncryptionMode());
		openReconnectAndCloseSession();
	}

	private void openReconnectAndCloseSession() throws Exception
	{
		IDSSXMLServerSession session = client(server);
		String id = open(session, "administrator", "");
		StringWrapper user = new StringWrapper();
		session.GetUserInfo(id, new StringWrapper(), user, new StringWrapper());
		assertEquals("administrator", user.getString());

		// the server drops every connection; the pooled ones reconnect on their next command
		server.dropConnections();
		session.GetUserInfo(id, new StringWrapper(), user, new StringWrapper());
		assertEquals("administrator", user.getString());

		// a second session on the project and locale of the first, with its regional settings
		StringWrapper preferences = new StringWrapper("");
		String again = session.CreateSessionEx("administrator", "", null, id, preferences, false, "localhost", 1, 0);
		assertTrue(again, again.endsWith(":1031"));
		assertTrue(preferences.getString(), preferences.getString().contains("<number lcid=\"1031\"/>"));

		session.CloseSession(id, 0);
		try
		{
			session.GetUserInfo(id, new StringWrapper(), user, new StringWrapper());
			fail("closed session still answers");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147205069, e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().startsWith("No open session"));
		}
		session.CloseSession(again.substring(0, again.lastIndexOf(':')), 0);
	}

	@Test
	public void passwordEncryptionIsRenegotiatedWithTheServer() throws Exception
	{
		server.addUser("bob", "old");
		IDSSXMLServerSession session = client(server);
		String id = open(session, "bob", "old");

		// the library starts at level 3; the server asks for 2 and the command is sent again
		server.setEncryptionLevel(2);
		session.ChangePassword(id, "old", "new");
		client(server).InitRepository("DSN1", "admin", "pw", "odbc", "", "", 1, 0, 1033);
		open(session, "bob", "new");

		// a level above what the library supports ends the negotiation
		server.setEncryptionLevel(4);
		try
		{
			client(server).ChangePassword(id, "new", "newer");
			fail("level 4 accepted");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147217356, e.getErrorCode());
		}
		finally
		{
			server.setEncryptionLevel(3);
		}
		try
		{
			open(session, "bob", "old");
			fail("old password still valid");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147216963, e.getErrorCode());
		}
	}

	@Test
	public void noServerName() throws Exception
	{
		IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();
		session.putServerName(null);
		try
		{
			session.CreateSession("administrator", "", null, "Tutorial", 1033, null, 1, 0);
			fail("session opened without a server");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147206925, e.getErrorCode());
		}
	}

	@Test
	public void nothingListening() throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		DSSXMLClassFactory.getAdminInstance().Disconnect("localhost");
		IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();
		session.putServerName("localhost");
		session.putPort(port);
		try
		{
			session.CreateSession("administrator", "", null, "Tutorial", 1033, null, 1, 0);
			fail("session opened where nothing listens");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147207419, e.getErrorCode());
		}
	}

	@Test
	public void negativeResultCodeAndReplyWithoutText() throws Exception
	{
		IDSSXMLServerSession session = client(server);
		try
		{
			open(session, "administrator", "wrong");
			fail("wrong password accepted");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147216963, e.getErrorCode());
			assertEquals("Login failure for administrator", e.getMessage());
		}

		// the server answers a command it cannot read with the code alone: the reply holds no
		// text to unpack, so the local text for the code is used
		String id = open(session, "administrator", "");
		IntWrapper code = new IntWrapper();
		try
		{
			session.sendXMLCommand("<gui", id, code, null);
			fail("broken command accepted");
		}
		catch (MSTRWebAPIException e)
		{
			assertEquals(-2147212543, e.getErrorCode());
			assertEquals(-2147212543, code.getInt());
			assertEquals(ErrorMsgLib.getAndFormatString(-2147212543), e.getMessage());
		}
		session.CloseSession(id, 0);
	}
}
