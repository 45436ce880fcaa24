package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the XML of one command and runs it on the server: through the connection pool of the
 * cluster node a session was opened on, on a connection of its own, or on a given connection.
 * <p>
 * A session ID of the library is "node;session" (the cluster node's name and the server's session
 * token), possibly followed by ":locale" or "~message ID".
 */
class CDSSXMLCommand
{
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLCommand";

	/**
	 * Encrypts passwords that are sent one by one.
	 */
	static final PasswordConverter converter = new PasswordConverter();

	/** Public keys of the servers, by "host:port", as their version replies gave them. */
	private static final Map<String, PublicKey> serverKeys = new ConcurrentHashMap<String, PublicKey>();

	private final StringBuilder xml = new StringBuilder();

	private final Deque<String> openTags = new ArrayDeque<String>();

	private boolean createNew = true;

	/** Set for the version command, which is always sent in clear. */
	private boolean inClear;

	private Callback callback;

	/**
	 * Hooks around sending a command, used to stream data after the command message.
	 */
	interface Callback
	{
		/**
		 * Called before the command message is written, for example to count extra bytes.
		 */
		void beforeSend(CDSSXMLCommand command, Connection conn, CDSSMsg msg) throws MSTRWebAPIException;

		/**
		 * Called after the command message is written, before the reply is read.
		 */
		void afterSend(CDSSXMLCommand command, Connection conn) throws MSTRWebAPIException;
	}

	/**
	 * Encrypts a password with the key text shared with every server, at the server's encryption
	 * level.
	 */
	static class PasswordConverter
	{
		/**
		 * @param text the password
		 * @param serverName the server it is sent to
		 * @param port the server's port
		 * @return the encrypted password
		 */
		String encrypt(String text, String serverName, int port)
		{
			return DSSXMLClassFactory.getEncryptorInstance().Encrypt(EndianLib.getReverseEndianConversionConstant(), text, serverName,
					UserData.getEncryptionLevel(serverName, port));
		}
	}

	/**
	 * Sets whether a command that needs a cluster node may connect to a server that is not
	 * connected yet.
	 */
	void setCreateNew(boolean createNew)
	{
		this.createNew = createNew;
	}

	/**
	 * Sets hooks that run around sending this command.
	 */
	void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	/**
	 * Starts a new command, dropping any text built so far.
	 */
	void OpenCommand()
	{
		xml.setLength(0);
		openTags.clear();
	}

	/**
	 * Ends the command, closing every element still open.
	 */
	void CloseCommand()
	{
		while (!openTags.isEmpty())
		{
			CloseNode(openTags.peek());
		}
	}

	/**
	 * Starts an element; attributes follow, then CloseTag or CloseNodeTag.
	 */
	void OpenTag(String name)
	{
		xml.append('<').append(name);
		openTags.push(name);
	}

	/**
	 * Adds a text attribute; a null value is sent empty.
	 *
	 * @param escape whether to escape the XML special characters (false for IDs and numbers)
	 */
	void Attribute(String name, String value, boolean escape)
	{
		String text = value == null ? "" : value;
		xml.append(' ').append(name).append("=\"").append(escape ? escape(text) : text).append('"');
	}

	/**
	 * Adds a number attribute.
	 */
	void Attribute(String name, int value)
	{
		Attribute(name, String.valueOf(value), false);
	}

	/**
	 * Adds the session attribute: the server's session token of a session ID.
	 */
	void SessionID(String sessionID)
	{
		Attribute("sid", getSessionFromSID(sessionID), false);
	}

	/**
	 * Ends the start tag of an element that has content.
	 */
	void CloseTag()
	{
		xml.append('>');
	}

	/**
	 * Ends an element without content.
	 */
	void CloseNodeTag()
	{
		xml.append("/>");
		openTags.pop();
	}

	/**
	 * Ends an element with content.
	 */
	void CloseNode(String name)
	{
		xml.append("</").append(name).append('>');
		openTags.remove(name);
	}

	/**
	 * Adds XML (or text that needs no escaping) as it is; null adds nothing.
	 */
	void Node(String text)
	{
		if (text != null)
		{
			xml.append(text);
		}
	}

	/**
	 * Adds content, escaping the XML special characters when asked.
	 */
	void PackCommand(String text, boolean escape)
	{
		Node(escape ? escape(text) : text);
	}

	/**
	 * @return the XML built so far
	 */
	String GetXMLCommand()
	{
		return xml.toString();
	}

	/**
	 * Runs the command in a session, on the cluster node the session was opened on.
	 */
	void Execute(String sessionID, CDSSMsg msg, int jobID) throws MSTRWebAPIException
	{
		String serverName = getServerNameFromSID(sessionID);
		if (StringUtils.isEmpty(serverName))
		{
			throw new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147206925) + " (session " + sessionID + ")", -2147206925);
		}
		CDSSXMLClusterNode node = (CDSSXMLClusterNode) CDSSXMLAdmin.FindDSSXMLClusterNode(serverName);
		executeOnNode(node, getSessionFromSID(sessionID), msg, jobID);
	}

	/**
	 * Runs the command in a session and turns a negative result code into an exception with the
	 * server's text, or the local text for the code when the reply holds none.
	 *
	 * @param methodName the caller, for the log
	 * @return the reply
	 */
	CDSSMsg ExecuteAndCheck(String sessionID, String methodName) throws MSTRWebAPIException
	{
		CDSSMsg msg = CDSSMsg.getInstance();
		Execute(sessionID, msg, 0);
		int resultCode = msg.getResultCode();
		if (resultCode < 0)
		{
			msg.MsgBegin();
			String text;
			try
			{
				text = msg.UnPackString();
			}
			catch (MSTRWebAPIException e)
			{
				text = ErrorMsgLib.getAndFormatString(resultCode);
			}
			MSTRWebAPIException ex = new MSTRWebAPIException(text, resultCode);
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", ex);
			throw ex;
		}
		return msg;
	}

	/**
	 * Runs a command that opens a session on a node.
	 *
	 * @return the library's ID of the new session, or null when the server refused it
	 */
	String CreateSessionHelper(CDSSXMLClusterNode node, int jobID, CDSSMsg msg) throws MSTRWebAPIException
	{
		executeOnNode(node, "", msg, jobID);
		if (msg.getResultCode() < 0)
		{
			return null;
		}
		return node.getNodeName() + ";" + msg.getSession();
	}

	/**
	 * Runs the command outside any session on a server: on a connection of its own when
	 * sessionless, otherwise through the server's cluster node (connected first when allowed).
	 *
	 * @param resetOnFailure whether to reconnect and send once more when the connection breaks
	 */
	void ExecuteSessionlessJobOnServer(String serverName, int port, CDSSMsg msg, int jobID, boolean resetOnFailure,
			boolean sessionless) throws MSTRWebAPIException
	{
		if (StringUtils.isEmpty(serverName))
		{
			throw new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147206925), -2147206925);
		}
		if (!sessionless)
		{
			executeOnNode(findNode(serverName, port), "", msg, jobID);
			return;
		}
		Connection conn = new Connection();
		try
		{
			conn.newSocket(serverName, port > 0 ? port : Connection.MSI_DEFAULT_SERVER_PORT);
		}
		catch (MSTRWebAPIException e)
		{
			throw new MSTRWebAPIException(new MSTRMessage(-2147207419, null, null), e);
		}
		try
		{
			ExecuteJobOnConnection(conn, msg, jobID, resetOnFailure);
		}
		finally
		{
			close(conn);
		}
	}

	/**
	 * Runs the command outside any session on a given connection.
	 *
	 * @param resetOnFailure whether to reconnect and send once more when the connection breaks
	 */
	void ExecuteJobOnConnection(Connection conn, CDSSMsg msg, int jobID, boolean resetOnFailure) throws MSTRWebAPIException
	{
		send(conn, "", msg, jobID, resetOnFailure);
	}

	/**
	 * Asks a server for its version on a connection of its own; the reply stays in msg.
	 */
	void GetServerVersion(String serverName, int port, CDSSMsg msg) throws MSTRWebAPIException
	{
		buildVersionCommand();
		ExecuteSessionlessJobOnServer(serverName, port, msg, 0, false, true);
	}

	/**
	 * Asks for the server's version on a connection and keeps the public key the reply carries.
	 *
	 * @return the version
	 * @throws MSTRWebAPIException when the connection fails or the server answers with an error
	 */
	String GetServerVersion(Connection conn) throws MSTRWebAPIException
	{
		buildVersionCommand();
		CDSSMsg msg = CDSSMsg.getInstance();
		send(conn, "", msg, 0, false);
		msg.MsgBegin();
		if (msg.getResultCode() < 0)
		{
			String text;
			try
			{
				text = msg.UnPackString();
			}
			catch (MSTRWebAPIException e)
			{
				text = ErrorMsgLib.getAndFormatString(msg.getResultCode());
			}
			throw new MSTRWebAPIException(text, msg.getResultCode());
		}
		String version = msg.UnPackString();
		try
		{
			PublicKey key = KeyFactory.getInstance("X25519").generatePublic(new X509EncodedKeySpec(msg.UnPackBinary(new IntWrapper())));
			serverKeys.put(conn.getName() + ":" + conn.getPort(), key);
		}
		catch (GeneralSecurityException e)
		{
			throw new MSTRWebAPIException("The server's public key cannot be read", -2147207423, e);
		}
		return version;
	}

	/**
	 * @return the cluster node's name in a session ID, or null when it names none
	 */
	static String getServerNameFromSID(String sessionID)
	{
		int separator = sessionID == null ? -1 : sessionID.indexOf(';');
		return separator < 0 ? null : sessionID.substring(0, separator);
	}

	/**
	 * @return the server's session token in a session ID (the whole text when it names no node)
	 */
	static String getSessionFromSID(String sessionID)
	{
		if (sessionID == null)
		{
			return "";
		}
		String session = sessionID.substring(sessionID.indexOf(';') + 1);
		for (int i = 0; i < session.length(); i++)
		{
			if (session.charAt(i) == ':' || session.charAt(i) == '~')
			{
				return session.substring(0, i);
			}
		}
		return session;
	}

	/**
	 * @return the message ID after the "~" of an instance ID, empty when there is none
	 */
	static String getMessageFromSID(String instanceID)
	{
		int separator = instanceID == null ? -1 : instanceID.indexOf('~');
		return separator < 0 ? "" : instanceID.substring(separator + 1);
	}

	private void buildVersionCommand()
	{
		OpenCommand();
		OpenTag("gsv");
		CloseNodeTag();
		CloseCommand();
		inClear = true;
	}

	private CDSSXMLClusterNode findNode(String serverName, int port) throws MSTRWebAPIException
	{
		try
		{
			return (CDSSXMLClusterNode) CDSSXMLAdmin.FindDSSXMLClusterNode(serverName);
		}
		catch (MSTRWebAPIException e)
		{
			if (!createNew || e.getErrorCode() != -2147206923)
			{
				throw e;
			}
		}
		CDSSXMLAdmin.InitConnection(serverName, port, IDSSXMLAdmin.DEFAULT_Connect_initialPoolSize,
				IDSSXMLAdmin.DEFAULT_Connect_connectionPoolSize);
		return (CDSSXMLClusterNode) CDSSXMLAdmin.FindDSSXMLClusterNode(serverName);
	}

	private void executeOnNode(CDSSXMLClusterNode node, String session, CDSSMsg msg, int jobID) throws MSTRWebAPIException
	{
		Connection conn = node.GetConnection();
		try
		{
			send(conn, session, msg, jobID, true);
		}
		finally
		{
			node.ReleaseConnection(conn);
		}
	}

	/**
	 * Writes the command (encrypted in AES mode), lets the callback stream its data and reads the
	 * reply. A broken connection is reset and the command sent once more when allowed and no
	 * data is streamed.
	 */
	private void send(Connection conn, String session, CDSSMsg msg, int jobID, boolean resetOnFailure) throws MSTRWebAPIException
	{
		PublicKey key = null;
		if (!inClear && DSSXMLClassFactory.getAdminInstance().getEncryptionMode() == EncryptionMode.AES)
		{
			key = serverKeys.get(conn.getName() + ":" + conn.getPort());
			if (key == null)
			{
				new CDSSXMLCommand().GetServerVersion(conn);
				key = serverKeys.get(conn.getName() + ":" + conn.getPort());
			}
		}
		if (callback != null)
		{
			callback.beforeSend(this, conn, msg);
		}
		try
		{
			int cookie = conn.incrementCookie();
			msg.write(conn.getSocket().getOutputStream(), cookie, jobID, session, GetXMLCommand(), key);
			if (callback != null)
			{
				callback.afterSend(this, conn);
			}
			msg.read(conn.getInputStream(), cookie);
		}
		catch (IOException e)
		{
			if (!resetOnFailure || callback != null)
			{
				MSTRWebAPIException ex = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147207423), -2147207423, e);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "send", "EXCEPTION", ex);
				throw ex;
			}
			Log.logger.logp(Level.WARNING, CLASSNAME, "send", "Connection to " + conn.getName() + " broken, reconnecting", e);
			conn.resetSocket();
			send(conn, session, msg, jobID, false);
		}
	}

	private static void close(Connection conn)
	{
		try
		{
			conn.getSocket().close();
		}
		catch (IOException e)
		{
			// nothing more to do with this socket
		}
	}

	private static String escape(String text)
	{
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
