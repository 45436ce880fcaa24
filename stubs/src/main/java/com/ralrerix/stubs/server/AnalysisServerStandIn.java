/* Stand-in for the analysis server that the com.ralrerix.webapi library talks to: a small server on this machine that decodes the library's messages and answers each command from what it was sent and what it holds (not the vendor's code). */
package com.ralrerix.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Listens on a host and port, reads the library's command messages and writes the replies.
 * <p>
 * A command message: length of the rest, cookie, job ID, flags, body length, body, then any
 * streamed data (three zero bytes, its length low byte first, the bytes). A reply: length of the
 * rest, cookie, job ID, result code, flags, body. Bodies are items (tag 'S' string, 'I' int, 'B'
 * bytes, then the content, strings and bytes prefixed with their length). A command body holds the
 * session and the command's XML; a reply body the message ID, the session and the data. With flag
 * 1 a body is encrypted with AES-GCM under the key agreed (X25519, SHA-256) between the sender's
 * one-time key and this server's key, which the version reply publishes.
 * <p>
 * The state (users, projects, sessions, objects...) is kept in {@link StandInState} and survives
 * stop and start.
 */
public class AnalysisServerStandIn
{
	/** System property: the host name or address to listen on (default localhost). */
	public static final String PROP_HOST = "com.ralrerix.stubs.server.host";

	/** System property: the port to listen on (default 34952; 0 picks a free one). */
	public static final String PROP_PORT = "com.ralrerix.stubs.server.port";

	private static final SecureRandom random = new SecureRandom();

	private final String host;

	private final int requestedPort;

	private final KeyPair keys;

	private final StandInState state;

	private ServerSocket listener;

	private final List<Socket> clients = new ArrayList<Socket>();

	/**
	 * A server on the host and port of the system properties {@link #PROP_HOST} and
	 * {@link #PROP_PORT}.
	 */
	public AnalysisServerStandIn()
	{
		this(System.getProperty(PROP_HOST, "localhost"), Integer.getInteger(PROP_PORT, 34952).intValue());
	}

	/**
	 * @param host the host name or address to listen on
	 * @param port the port to listen on; 0 picks a free one when started
	 */
	public AnalysisServerStandIn(String host, int port)
	{
		this.host = host;
		this.requestedPort = port;
		try
		{
			keys = KeyPairGenerator.getInstance("X25519").generateKeyPair();
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		state = new StandInState(host, keys.getPublic().getEncoded());
	}

	/**
	 * Starts listening; a started server is left as it is.
	 *
	 * @throws IOException when the host and port cannot be bound
	 */
	public synchronized void start() throws IOException
	{
		if (listener != null)
		{
			return;
		}
		int port = state.port > 0 ? state.port : requestedPort;
		final ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		listener = socket;
		state.port = socket.getLocalPort();
		Thread acceptor = new Thread("stand-in server " + host + ":" + state.port)
		{
			public void run()
			{
				accept(socket);
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/**
	 * Stops listening and drops every connection; the state is kept for the next start.
	 */
	public synchronized void stop()
	{
		if (listener == null)
		{
			return;
		}
		closeQuietly(listener);
		listener = null;
		dropConnections();
	}

	/**
	 * Closes every open connection, as a server does with idle ones; listening goes on.
	 */
	public void dropConnections()
	{
		synchronized (clients)
		{
			for (Socket client : clients)
			{
				closeQuietly(client);
			}
			clients.clear();
		}
	}

	/**
	 * @return the host name or address listened on
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * @return the port listened on (the one picked, once started with port 0)
	 */
	public int getPort()
	{
		return state.port > 0 ? state.port : requestedPort;
	}

	/**
	 * Adds a user that can log in.
	 *
	 * @return the user's ID
	 */
	public String addUser(String login, String password)
	{
		return state.addUser(login, password);
	}

	/**
	 * Adds a project, with its well-known folders.
	 *
	 * @return the project's ID
	 */
	public String addProject(String name)
	{
		return state.addProject(name, 1033);
	}

	/**
	 * Sets the encryption level of passwords sent one by one; a command that announces another
	 * level is refused with this server's settings.
	 */
	public void setEncryptionLevel(int level)
	{
		state.encryptionLevel = level;
	}

	private void accept(ServerSocket socket)
	{
		while (!socket.isClosed())
		{
			final Socket client;
			try
			{
				client = socket.accept();
			}
			catch (IOException e)
			{
				return;
			}
			synchronized (clients)
			{
				clients.add(client);
			}
			Thread worker = new Thread("stand-in connection " + client.getRemoteSocketAddress())
			{
				public void run()
				{
					serve(client);
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Answers the commands of one connection until the client closes it.
	 */
	private void serve(Socket client)
	{
		try
		{
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			while (true)
			{
				int length;
				try
				{
					length = in.readInt();
				}
				catch (EOFException e)
				{
					return;
				}
				int cookie = in.readInt();
				int jobID = in.readInt();
				int flags = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				byte[] extra = new byte[length - 16 - body.length];
				in.readFully(extra);
				StandInState.Reply reply;
				SecretKeySpec key = null;
				try
				{
					if ((flags & 1) != 0)
					{
						Items items = new Items(body);
						byte[] clientKey = items.bytes('B');
						byte[] iv = items.bytes('B');
						key = agree(clientKey);
						body = cipher(Cipher.DECRYPT_MODE, key, iv, items.bytes('B'));
					}
					Items items = new Items(body);
					String session = new String(items.bytes('S'), StandardCharsets.UTF_8);
					String xml = new String(items.bytes('S'), StandardCharsets.UTF_8);
					reply = handle(session, xml, jobID, streamed(extra));
				}
				catch (GeneralSecurityException | IOException e)
				{
					// a message that cannot be decoded is answered with the code alone
					key = null;
					reply = new StandInState.Reply(StandInState.E_BAD_COMMAND, null);
				}
				write(out, cookie, reply, key);
			}
		}
		catch (IOException e)
		{
			// the connection is gone
		}
		finally
		{
			closeQuietly(client);
			synchronized (clients)
			{
				clients.remove(client);
			}
		}
	}

	private StandInState.Reply handle(String session, String xml, int jobID, byte[] data)
	{
		Element command;
		try
		{
			command = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
					.getDocumentElement();
		}
		catch (Exception e)
		{
			return new StandInState.Reply(StandInState.E_BAD_COMMAND, null);
		}
		synchronized (state)
		{
			return state.handle(session, command, jobID, data);
		}
	}

	/**
	 * The data streamed after a command: three zero bytes, the length low byte first, the bytes.
	 */
	private static byte[] streamed(byte[] extra) throws IOException
	{
		if (extra.length == 0)
		{
			return null;
		}
		if (extra.length < 7 || extra[0] != 0 || extra[1] != 0 || extra[2] != 0)
		{
			throw new IOException("Streamed data does not start with three zero bytes");
		}
		int length = (extra[3] & 0xFF) | (extra[4] & 0xFF) << 8 | (extra[5] & 0xFF) << 16 | (extra[6] & 0xFF) << 24;
		if (length != extra.length - 7)
		{
			throw new IOException("Streamed data of " + (extra.length - 7) + " bytes announces " + length);
		}
		return Arrays.copyOfRange(extra, 7, extra.length);
	}

	private void write(OutputStream out, int cookie, StandInState.Reply reply, SecretKeySpec key) throws IOException
	{
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		DataOutputStream items = new DataOutputStream(plain);
		pack(items, reply.messageID);
		pack(items, reply.session);
		for (Object item : reply.data)
		{
			pack(items, item);
		}
		byte[] body = plain.toByteArray();
		if (key != null)
		{
			byte[] iv = new byte[12];
			random.nextBytes(iv);
			ByteArrayOutputStream sealed = new ByteArrayOutputStream();
			DataOutputStream parts = new DataOutputStream(sealed);
			pack(parts, iv);
			try
			{
				pack(parts, cipher(Cipher.ENCRYPT_MODE, key, iv, body));
			}
			catch (GeneralSecurityException e)
			{
				throw new IOException(e);
			}
			body = sealed.toByteArray();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(20 + body.length);
		DataOutputStream frame = new DataOutputStream(bytes);
		frame.writeInt(16 + body.length);
		frame.writeInt(cookie);
		frame.writeInt(reply.jobID);
		frame.writeInt(reply.code);
		frame.writeInt(key != null ? 1 : 0);
		frame.write(body);
		bytes.writeTo(out);
		out.flush();
	}

	private static void pack(DataOutputStream out, Object item) throws IOException
	{
		if (item instanceof Integer)
		{
			out.writeByte('I');
			out.writeInt(((Integer) item).intValue());
			return;
		}
		byte[] bytes = item instanceof byte[] ? (byte[]) item : ((String) item).getBytes(StandardCharsets.UTF_8);
		out.writeByte(item instanceof byte[] ? 'B' : 'S');
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private SecretKeySpec agree(byte[] clientKey) throws GeneralSecurityException
	{
		KeyAgreement agreement = KeyAgreement.getInstance("X25519");
		agreement.init(keys.getPrivate());
		agreement.doPhase(KeyFactory.getInstance("X25519").generatePublic(new X509EncodedKeySpec(clientKey)), true);
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), 0, 16, "AES");
	}

	private static byte[] cipher(int mode, SecretKeySpec key, byte[] iv, byte[] input) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, key, new GCMParameterSpec(128, iv));
		return cipher.doFinal(input);
	}

	private static void closeQuietly(java.io.Closeable closeable)
	{
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	/**
	 * Reads the items of a body one after the other.
	 */
	private static class Items
	{
		private final DataInputStream in;

		Items(byte[] body)
		{
			in = new DataInputStream(new java.io.ByteArrayInputStream(body));
		}

		byte[] bytes(char tag) throws IOException
		{
			if (in.readByte() != tag)
			{
				throw new IOException("Expected an item " + tag);
			}
			byte[] value = new byte[in.readInt()];
			in.readFully(value);
			return value;
		}
	}
}
