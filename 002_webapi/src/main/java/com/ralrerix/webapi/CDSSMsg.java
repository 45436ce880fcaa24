package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One exchange with the server: the command message sent and the reply read back into the same
 * object.
 * <p>
 * Ints go high byte first. A command message is: length of the rest, cookie, job ID, flags, body
 * length, body, then the extra bytes a callback streams after it (counted in the length). A reply
 * is: length of the rest, cookie, job ID, result code, flags, body. A plain body is a list of
 * items, each a tag byte ('S' string, 'I' int, 'B' bytes) and its content (strings and bytes
 * prefixed with their length; strings in UTF-8). The command body holds the session and the
 * command's XML; the reply body holds the message ID, the session and then the data. With flag 1
 * the body is encrypted: a command body holds the sender's one-time X25519 public key, the IV and
 * the AES-GCM cipher text of the plain body, keyed by SHA-256 of the secret agreed with the
 * server's public key; a reply body holds the IV and the cipher text under the same key.
 */
class CDSSMsg
{
	/** The message ID of a reply that names no message. */
	static final String NO_MESSAGE_ID = "00000000000000000000000000000000";

	private static final int FLAG_ENCRYPTED = 1;

	private static final SecureRandom random = new SecureRandom();

	private int extraLength;

	private int jobID;

	private int resultCode;

	private String messageID = NO_MESSAGE_ID;

	private String session = "";

	private byte[] data = new byte[0];

	private int position;

	/** The key of this exchange when the command was encrypted. */
	private SecretKeySpec key;

	/**
	 * @return a new, empty message
	 */
	static CDSSMsg getInstance()
	{
		return new CDSSMsg();
	}

	/**
	 * Counts bytes that a callback writes to the socket after the command message.
	 */
	void setExtraLength(int length)
	{
		extraLength = length;
	}

	/**
	 * Rewinds reading to the first data item of the reply.
	 */
	void MsgBegin()
	{
		position = 0;
	}

	/**
	 * @return whether the reply carries data items
	 */
	boolean isThereData()
	{
		return data.length > 0;
	}

	/**
	 * @return the result code of the reply; negative for an error
	 */
	int getResultCode()
	{
		return resultCode;
	}

	/**
	 * @return the job ID of the reply
	 */
	int getJobID()
	{
		return jobID;
	}

	/**
	 * @return the ID of the message (report or document instance) the reply names, 32 hex digits
	 */
	String getMessageID()
	{
		return messageID;
	}

	/**
	 * @return the session the reply names, empty when none
	 */
	String getSession()
	{
		return session;
	}

	/**
	 * @return the next data item, a string
	 * @throws MSTRWebAPIException when the next item is missing or not a string
	 */
	String UnPackString() throws MSTRWebAPIException
	{
		return new String(next('S'), StandardCharsets.UTF_8);
	}

	/**
	 * @return the next data item, an int
	 * @throws MSTRWebAPIException when the next item is missing or not an int
	 */
	int UnPackInt() throws MSTRWebAPIException
	{
		byte[] value = next('I');
		return (value[0] & 0xFF) << 24 | (value[1] & 0xFF) << 16 | (value[2] & 0xFF) << 8 | (value[3] & 0xFF);
	}

	/**
	 * @param length receives the number of bytes
	 * @return the next data item, bytes
	 * @throws MSTRWebAPIException when the next item is missing or not bytes
	 */
	byte[] UnPackBinary(IntWrapper length) throws MSTRWebAPIException
	{
		byte[] value = next('B');
		length.setInt(value.length);
		return value;
	}

	private byte[] next(char tag) throws MSTRWebAPIException
	{
		if (position >= data.length || data[position] != tag)
		{
			throw new MSTRWebAPIException("The reply holds no " + tag + " item at byte " + position, -2147207423);
		}
		int length = tag == 'I' ? 4 : readInt(data, position + 1);
		int start = tag == 'I' ? position + 1 : position + 5;
		if (length < 0 || start + length > data.length)
		{
			throw new MSTRWebAPIException("The reply is cut short at byte " + position, -2147207423);
		}
		byte[] value = new byte[length];
		System.arraycopy(data, start, value, 0, length);
		position = start + length;
		return value;
	}

	/**
	 * Writes the command message; the extra bytes, if any, are the caller's to write next.
	 *
	 * @param serverKey the server's public key to encrypt with; null to send in clear
	 */
	void write(OutputStream out, int cookie, int commandJobID, String commandSession, String command, PublicKey serverKey)
			throws IOException, MSTRWebAPIException
	{
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		DataOutputStream items = new DataOutputStream(plain);
		packBytes(items, 'S', commandSession.getBytes(StandardCharsets.UTF_8));
		packBytes(items, 'S', command.getBytes(StandardCharsets.UTF_8));
		byte[] body = plain.toByteArray();
		int flags = 0;
		if (serverKey != null)
		{
			body = encryptForServer(body, serverKey);
			flags = FLAG_ENCRYPTED;
		}
		// the frame goes out in one write
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(20 + body.length);
		DataOutputStream frame = new DataOutputStream(bytes);
		frame.writeInt(16 + body.length + extraLength);
		frame.writeInt(cookie);
		frame.writeInt(commandJobID);
		frame.writeInt(flags);
		frame.writeInt(body.length);
		frame.write(body);
		bytes.writeTo(out);
		out.flush();
	}

	/**
	 * Reads the reply to the command with this cookie.
	 */
	void read(InputStream in, int cookie) throws IOException, MSTRWebAPIException
	{
		DataInputStream frame = new DataInputStream(in);
		int length = frame.readInt();
		if (length < 16)
		{
			throw new MSTRWebAPIException("The reply is too short: " + length + " bytes", -2147207423);
		}
		int replyCookie = frame.readInt();
		jobID = frame.readInt();
		resultCode = frame.readInt();
		int flags = frame.readInt();
		byte[] body = new byte[length - 16];
		frame.readFully(body);
		if (replyCookie != cookie)
		{
			throw new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147207423) + " (reply " + replyCookie + " to command "
					+ cookie + ")", -2147207423);
		}
		if ((flags & FLAG_ENCRYPTED) != 0)
		{
			body = decryptFromServer(body);
		}
		data = body;
		position = 0;
		messageID = UnPackString();
		session = UnPackString();
		byte[] rest = new byte[data.length - position];
		System.arraycopy(data, position, rest, 0, rest.length);
		data = rest;
		position = 0;
	}

	private byte[] encryptForServer(byte[] plain, PublicKey serverKey) throws MSTRWebAPIException
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("X25519");
			KeyPair pair = generator.generateKeyPair();
			KeyAgreement agreement = KeyAgreement.getInstance("X25519");
			agreement.init(pair.getPrivate());
			agreement.doPhase(serverKey, true);
			key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), 0, 16, "AES");
			byte[] iv = new byte[12];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream items = new DataOutputStream(body);
			packBytes(items, 'B', pair.getPublic().getEncoded());
			packBytes(items, 'B', iv);
			packBytes(items, 'B', cipher.doFinal(plain));
			return body.toByteArray();
		}
		catch (GeneralSecurityException | IOException e)
		{
			throw new MSTRWebAPIException(e);
		}
	}

	private byte[] decryptFromServer(byte[] body) throws MSTRWebAPIException
	{
		if (key == null)
		{
			throw new MSTRWebAPIException("An encrypted reply to a command sent in clear", -2147207423);
		}
		data = body;
		position = 0;
		byte[] iv = next('B');
		byte[] cipherText = next('B');
		try
		{
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
			return cipher.doFinal(cipherText);
		}
		catch (GeneralSecurityException e)
		{
			throw new MSTRWebAPIException("The reply cannot be decrypted", -2147207423, e);
		}
	}

	private static void packBytes(DataOutputStream out, char tag, byte[] value) throws IOException
	{
		out.writeByte(tag);
		out.writeInt(value.length);
		out.write(value);
	}

	private static int readInt(byte[] bytes, int at)
	{
		if (at + 4 > bytes.length)
		{
			return -1;
		}
		return (bytes[at] & 0xFF) << 24 | (bytes[at + 1] & 0xFF) << 16 | (bytes[at + 2] & 0xFF) << 8 | (bytes[at + 3] & 0xFF);
	}
}
