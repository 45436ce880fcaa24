package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.NativeUtils;
import com.ralrerix.utils.RegionalOptionsVisitor;
import com.ralrerix.utils.RegionalOptionsVisitorHandler;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.xml.sax.SAXException;

/**
 * Each command method builds one XML command, runs it and turns a negative result code into an
 * MSTRWebAPIException. The message is the server's text, or the local text for the code when the
 * reply's string cannot be unpacked.
 */
class CDSSXMLServerSessionImpl extends CDSSXMLServerSession implements
		IDSSXMLServerSession {
	/**
	 * Implements the IDSSXMLServerSession interface.
	 */

	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLServerSessionImpl";

	private String mServerName = null;
	private int mPort = 0;
	private boolean mSessionOpen = false;
	/**
	 * Passed to every command this class builds. In FindNodes it also triggers a cluster
	 * connection when AutoConnect is on.
	 */
	private boolean mCreateNew = true;

	/**
	 * Sent as "rws" and "sws" on every CreateSession. Changes are refused while mSessionOpen is
	 * true.
	 */
	private int mRegularWorkingSetSize = 10;
	private int mSearchWorkingSetSize = 1;

	private String ssoTrustToken;

	/* to be saved in the session to send to sever */
	private String sessionKey;

	private String LDAPDN;

	/**
	 * Starts at -1, meaning nothing has been negotiated. ChangePassword and InitRepository set it
	 * to 2 after renegotiating and back to -1 when the retry fails.
	 */
	private int serverEncryptionVersion = -1;

	private int applicationType = 6;
	private boolean applicationTypeSet = false;

	private static final String NT_AUTHENTICATION_BASE = "MBNTVSUP";

	/**
	 * Static, so it is shared by every instance. It is set either when the class loads or later by
	 * getWindowsNTSID.
	 */
	private static boolean mSupportsNTAuth = false;

	/**
	 * The credential of a client delegated to a server.
	 */
	private GSSCredential delegCred = null;

	static {
		// A missing library does not stop the class from loading; NT authentication then fails
		// only when it is requested.
		try {
			NativeUtils.loadMSTRLibrary(NT_AUTHENTICATION_BASE);
			mSupportsNTAuth = true;
		} catch (UnsatisfiedLinkError e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "<clinit>",
					"Could not load library: " + NT_AUTHENTICATION_BASE, e);
		}
	}

	private IDSSXMLClusterAdmin admin = null;

	/**
	 * Instance of IDSSXMLAdmin to get the encryption mode.
	 */
	private IDSSXMLAdmin adm = DSSXMLClassFactory.getAdminInstance();

	private static final String PROP_CLIENT_NAME_LOOKUP = "mstr.clientNameLookup";

	/**
	 * Read by getClientMachineName for every session created.
	 */
	static boolean clientNameLookup = true;

	static {
		// An unset or empty property keeps lookup on. Any other value except "true", ignoring
		// case, turns it off, as Boolean.parseBoolean returns false.
		try {
			String clientNameSwitch = System
					.getProperty(PROP_CLIENT_NAME_LOOKUP);
			if (StringUtils.isNotEmpty(clientNameSwitch))
				clientNameLookup = Boolean.parseBoolean(clientNameSwitch);
			Log.logger.logp(Level.CONFIG, CLASSNAME, "<clinit>",
					PROP_CLIENT_NAME_LOOKUP + "=" + clientNameLookup);
		} catch (Exception e) {
			// keep the default
		}
	}

	/**
	 * CDSSXMLServerSessionImpl Constructor Comment.
	 */
	CDSSXMLServerSessionImpl() {
		super();
	}

	public void setTrustToken(String trustToken) {
		this.ssoTrustToken = trustToken;
	}

	public String getTrustToken() {
		return ssoTrustToken;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String str) {
		sessionKey = str;
	}

	public void setLDAPDistinguishedName(String str) {
		LDAPDN = str;
	}

	public String getLDAPDistinguishedName() {
		return LDAPDN;
	}

	/*
	 * Changes the password for a specific account using the given sessionID.
	 * 
	 * @param sessionID Session identifier.
	 * 
	 * @param pszOldPassword The old password.
	 * 
	 * @param pszNewPassword The new password.
	 */
	public void ChangePassword(String sessionID, String pszOldPassword,
			String pszNewPassword) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "ChangePassword", "ENTRY",
					new String[] { sessionID, null, null });
		}

		try {
			// changedKeyType is true only for the pass right after a renegotiation. That pass
			// clears it. If the pass fails, serverEncryptionVersion goes back to -1 so the same
			// error can trigger another renegotiation. The guard at the loop's top stops the cycle
			// once the level exceeds the local maximum or the protocol exceeds 1.
			boolean changedKeyType = false;
			boolean aes = adm.getEncryptionMode() == EncryptionMode.AES;
			int encryptionLevel = 0;
			int protocolVersion = 0;
			// The encoding is read before the first pass and may be replaced by the one the server
			// reports when it rejects the request.
			int encoding = ServerEncoding.getUserDataEncoding(mServerName,
					mPort);

			// The starting encryption level comes from the server/port pair. Protocol 1 is the
			// only version accepted by the guard below.
			if (encryptPasswordOnly(aes)) {
				encryptionLevel = UserData.getEncryptionLevel(mServerName,
						mPort);
				protocolVersion = 1;
			}

			// If the server rejects the encryption settings, renegotiate them
			// from its reply and send the command again.
			do {
				// Give up once the negotiated settings exceed what is supported.
				if (encryptPasswordOnly(aes)
						&& (encryptionLevel > UserData.getEncryptionLevel() || protocolVersion > 1)) {
					MSTRWebAPIException excep = new MSTRWebAPIException(
							ErrorMsgLib.getAndFormatString(-2147217356),
							-2147217356);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "ChangePassword",
							"EXCEPTION", excep);
					throw excep;
				}

				CDSSXMLCommand XMLCommand = new CDSSXMLCommand();

				XMLCommand.OpenCommand();
				XMLCommand.OpenTag("cpwd");
				XMLCommand.SessionID(sessionID);

				int jobID;

				if (encryptPasswordOnly(aes)) {
					XMLCommand.Attribute("pwd", CDSSXMLCommand.converter
							.encrypt(pszOldPassword, mServerName, mPort), true);
					XMLCommand.Attribute("npwd", CDSSXMLCommand.converter
							.encrypt(pszNewPassword, mServerName, mPort), true);

					// The job ID is derived from the level, protocol and encoding, so the server
					// can tell how the passwords were encrypted. Unencrypted passwords use job ID
					// 0.
					jobID = UserData.getJobID(encryptionLevel, protocolVersion,
							encoding);
				} else {
					XMLCommand.Attribute("pwd", pszOldPassword, true);
					XMLCommand.Attribute("npwd", pszNewPassword, true);

					jobID = 0;
				}

				XMLCommand.CloseNodeTag();
				XMLCommand.CloseCommand();

				CDSSMsg bufferClass = CDSSMsg.getInstance();

				XMLCommand.Execute(sessionID, bufferClass, jobID);

				// When the request is rejected, the reply's job ID carries the server's settings,
				// which are decoded through UserData below.
				int resultJobID = bufferClass.getJobID();
				int errCode = bufferClass.getResultCode();

				// Assert appropriate state, based on change mode type.
				if (changedKeyType) {
					// On the retry pass a success does not break here. changedKeyType is now false
					// and errCode is not negative, so the loop ends at the while.
					changedKeyType = false;
					if (errCode < 0)
						serverEncryptionVersion = -1;
				} else {
					if (errCode >= 0)
						break;
				}

				// renegotiate the encryption settings from the server's reply
				if (errCode == -2147216959 && !aes
						&& serverEncryptionVersion == -1) {
					// A zero job ID carries no settings to renegotiate from, so the request fails
					// instead of retrying.
					if (resultJobID == 0) {
						throw new MSTRWebAPIException(
								ErrorMsgLib.getAndFormatString(-2147205372),
								-2147205372);
					}

					int newEncryptionLevel;
					int newProtocolVersion;
					int newEncoding;

					newEncryptionLevel = UserData.getEncryptionLevel(resultJobID);
					newProtocolVersion = UserData
							.getEncryptionProtocol(resultJobID);
					newEncoding = UserData.getEncoding(resultJobID);

					if (newEncryptionLevel != encryptionLevel
							|| newProtocolVersion != protocolVersion) {
						encryptionLevel = newEncryptionLevel;
						protocolVersion = newProtocolVersion;
						// Version 2 keeps encryptPasswordOnly true, since only 1 turns it off. It
						// also blocks another renegotiation until a retry fails.
						serverEncryptionVersion = 2;
						changedKeyType = true;
					}

					// An encoding change alone also forces a retry, without touching
					// serverEncryptionVersion.
					if (newEncoding != encoding) {
						encoding = newEncoding;
						changedKeyType = true;
					}
				}

				// An error that does not lead to a retry is reported here.
				if (!changedKeyType && errCode < 0) {
					bufferClass.MsgBegin();
					String szLongMsg = "";
					try {
						szLongMsg = bufferClass.UnPackString();
					} catch (MSTRWebAPIException e) {
						// fall back to the local message for the error code
						szLongMsg = ErrorMsgLib
								.getAndFormatString(errCode);
					}
					MSTRWebAPIException excep = new MSTRWebAPIException(
							szLongMsg, errCode);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "ChangePassword",
							"EXCEPTION", excep);
					throw excep;
				}

				// If we should still loop around, we do that.
			} while (changedKeyType);

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "ChangePassword",
						"RETURN");
		}
	}

	/**
	 * Passwords are encrypted one by one unless AES mode is on or the server encryption version is
	 * 1.
	 */
	private boolean encryptPasswordOnly(boolean aes) {
		return !aes && serverEncryptionVersion != 1;
	}

	/**
	 * Retrieves the WebAPI version.
	 * 
	 * @return String containing the WebAPI version.
	 */
	public String GetWebAPIVersion() {
		return "9.4.0001.0102J";
	}

	/**
	 * Compares the WebAPI version and server version.
	 * 
	 * @return Boolean indicating if the WebAPI and server versions match.
	 * 
	 * @param szWebAPIVersion If set, receives the WebAPI version.
	 * 
	 * @param szServerVersion If set, receives the server version.
	 */
	public boolean CheckVersion(StringWrapper szWebAPIVersion,
			StringWrapper szServerVersion) throws MSTRWebAPIException {
		// Returns false when the server-version wrapper is null or the WebAPI wrapper is null,
		// holds null or holds an empty string.
		boolean bOK = false;
		if (szWebAPIVersion != null)
			szWebAPIVersion.setString("9.4.0001.0102J");

		String szVersion;
		try {
			// The server version comes from a cache keyed by server name and port.
			szVersion = ServerVersionCache.getInstance().getVersion(
					mServerName, mPort);
		} catch (CacheException e) {
			// A cached failure is rethrown as the original MSTRWebAPIException, keeping its error
			// code.
			if (e.getCause() instanceof MSTRWebAPIException)
				throw (MSTRWebAPIException) e.getCause();
			throw new MSTRWebAPIException(e);
		}

		if (szServerVersion != null) {
			szServerVersion.setString(szVersion);
			if (szWebAPIVersion != null && szWebAPIVersion.getString() != null) {
				String webAPIVersion = szWebAPIVersion.getString();
				if (webAPIVersion.length() > 0) {
					// the trailing "J" of the WebAPI version is not part of
					// the server version
					if (webAPIVersion.endsWith("J")) {
						if (szServerVersion.getString().equals(
								webAPIVersion.substring(0,
										webAPIVersion.length() - 1)))
							bOK = true;
					} else if (szServerVersion.getString().equals(
							webAPIVersion)) {
						bOK = true;
					}
				} else {
					bOK = false;
				}
			}
		}
		return bOK;
	}

	/**
	 * Retrieves the version of RalreRix Intelligence Server.
	 * 
	 * @return String containing the version of RalreRix Intelligence
	 * Server.
	 */
	String getServerVersion() throws MSTRWebAPIException {
		String szVersion = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getServerVersion", "ENTRY",
					new Object[0]);

		try {
			// A null or empty server name fails before any connection is made.
			if ((mServerName == null) || mServerName.equals("")) {
				MSTRWebAPIException excep = new MSTRWebAPIException(
						ErrorMsgLib.getAndFormatString(-2147206925),
						-2147206925);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getServerVersion",
						"EXCEPTION", excep);
				throw excep;
			}

			CDSSMsg instance = CDSSMsg.getInstance();
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.setCreateNew(mCreateNew);
			XMLCommand.GetServerVersion(mServerName, mPort, instance);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg = "";
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getServerVersion",
						"EXCEPTION", excep);
				throw excep;
			} else {
				instance.MsgBegin();
				szVersion = instance.UnPackString();
			}
			return szVersion;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getServerVersion",
						"RETURN", new Object[] { szVersion });
		}
	}

	/**
	 * Closes the specified session.
	 * 
	 * @param pszSessionID Identifier of the session to be closed.
	 * 
	 * @param iFlags Controls how the session is to be closed.
	 */
	public void CloseSession(String pszSessionID, int iFlags)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "CloseSession", "ENTRY",
					new String[] { pszSessionID, String.valueOf(iFlags) });
		}

		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();

			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("cs");
			XMLCommand.SessionID(pszSessionID);
			if (iFlags != 0) // the flags are only sent when set
				XMLCommand.Attribute("snf", iFlags);
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg bufferClass = CDSSMsg.getInstance();

			XMLCommand.Execute(pszSessionID, bufferClass, 0);
			int errCode = bufferClass.getResultCode();

			if (errCode < 0) {
				String szLongMsg = "";
				bufferClass.MsgBegin();
				try {
					szLongMsg = bufferClass.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CloseSession",
						"EXCEPTION", excep);
				throw excep;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "CloseSession",
						"RETURN");
		}
	}

	/**
	 * Builds the Kerberos service principal name of the server; port 0 means
	 * the default port 34952.
	 */
	private String getSPN(String hostName, int port) {
		// Locale.ENGLISH keeps the lowercasing independent of the default locale; under a Turkish
		// locale, "I" would lowercase to a dotless "ı". For example, host "Node1" with port 0
		// gives "MSTRSVRSvc/node1:34952", and port 34960 gives "MSTRSVRSvc/node1:34960".
		String lowerHostName = hostName.toLowerCase(Locale.ENGLISH);
		return "MSTRSVRSvc/" + lowerHostName + ":"
				+ (port == 0 ? String.valueOf(Connection.MSI_DEFAULT_SERVER_PORT) : String.valueOf(port));
	}

	/**
	 * Resolves the client machine name. A remote name is looked up only if
	 * client name lookup is enabled; for an empty or local name the host name
	 * of the server address is used.
	 */
	static String getClientMachineName(String remoteMachineName,
			InetAddress serverAddr) {
		String szClientName = "";
		// An empty or local remote name is replaced by the host name of serverAddr.
		if (!StringUtils.isEmpty(remoteMachineName)
				&& !CDSSXMLAdmin.isLocalhost(remoteMachineName)) {
			// With lookup off, a remote client name stays "". An unknown host also gives "".
			if (clientNameLookup) {
				long start = System.currentTimeMillis();
				try {
					szClientName = InetAddress.getByName(remoteMachineName)
							.getCanonicalHostName();
				} catch (UnknownHostException e) {
					// leave the name empty
				}
				long elapsed = System.currentTimeMillis() - start;
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(Level.FINE, CLASSNAME,
							"getClientMachineName", "STATISTIC", new String[] {
									"Client name lookup time",
									String.valueOf(elapsed) });
				}
			}
		} else {
			szClientName = serverAddr != null ? serverAddr.getHostName() : "";
		}
		return szClientName;
	}

	/**
	 * Creates a session and returns a string with the session ID and the
	 * locale ID in the format &lt;sessionID&gt;:&lt;locale ID&gt;.
	 * 
	 * @param loginID User name used to connect to the server.
	 * 
	 * @param loginPwd User password.
	 * 
	 * @param newLoginPwd Specifies the new password if the password must be
	 * changed.
	 * 
	 * @param projectName Name of the project for which the session is created.
	 * 
	 * @param LCID Specifies the locale ID.
	 * 
	 * @param remoteMachineName Specifies the name of the machine to which the
	 * client is connected.
	 * 
	 * @param nAuthMode Specifies the authentication mode to be used.
	 * 
	 * @param nFlags This bitmask controls different session settings.
	 */
	public String CreateSession(String loginID, String loginPwd,
			String newLoginPwd, String projectName, int LCID,
			String remoteMachineName, int nAuthMode, int nFlags)
			throws MSTRWebAPIException {
		return CreateSession(false, loginID, loginPwd, newLoginPwd, null,
				projectName, null, false, LCID, remoteMachineName, nAuthMode,
				nFlags, null);
	}

	/**
	 * Creates a session and returns a string with the session ID and the
	 * locale ID in the format &lt;sessionID&gt;:&lt;locale ID&gt;.
	 * 
	 * @param loginID User name used to connect to the server.
	 * 
	 * @param loginPwd User password.
	 * 
	 * @param newLoginPwd Specifies the new password if the password must be
	 * changed.
	 * 
	 * @param existingSessionID This parameter is used to retrieve already
	 * existing project setup.
	 * 
	 * @param szPreferencesXML This parameter holds session preferences packed in
	 * XML format.
	 * 
	 * @param bRetainConnection Sent to the server as the lcl_rslo attribute.
	 * 
	 * @param remoteMachineName Specifies the name of the machine to which the
	 * client is connected.
	 * 
	 * @param nAuthMode Specifies the authentication mode to be used.
	 * 
	 * @param nFlags This bitmask controls different session settings.
	 * 
	 * @throws MSTRWebAPIException if something goes wrong.
	 */
	public String CreateSessionEx(String loginID, String loginPwd,
			String newLoginPwd, String existingSessionID,
			StringWrapper szPreferencesXML, boolean bRetainConnection,
			String remoteMachineName, int nAuthMode, int nFlags)
			throws MSTRWebAPIException {
		return CreateSession(true, loginID, loginPwd, newLoginPwd,
				existingSessionID, null, szPreferencesXML, bRetainConnection,
				-1, remoteMachineName, nAuthMode, nFlags, null);
	}

	/**
	 * Creates a session. This is an overloaded method with [extraXMLInfo] as
	 * an additional argument. This data will be sent to server.
	 * 
	 * @param extraXMLInfo the extra XML info passed to the server.
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLServerSession#CreateSession
	 */
	public String CreateSession(String loginID, String loginPwd,
			String newLoginPwd, String projectName, int LCID,
			String remoteMachineName, int nAuthMode, int nFlags,
			String extraXMLInfo) throws MSTRWebAPIException {
		return CreateSession(false, loginID, loginPwd, newLoginPwd, null,
				projectName, null, false, LCID, remoteMachineName, nAuthMode,
				nFlags, extraXMLInfo);
	}

	/**
	 * Creates a session. This is an overloaded method with [extraXMLInfo] as
	 * an additional argument. This data will be sent to server.
	 * 
	 * @param extraXMLInfo the extra XML info passed to the server.
	 * 
	 * @see com.ralrerix.webapi.IDSSXMLServerSession#CreateSessionEx
	 */
	public String CreateSessionEx(String loginID, String loginPwd,
			String newLoginPwd, String existingSessionID,
			StringWrapper szPreferencesXML, boolean bRetainConnection,
			String remoteMachineName, int nAuthMode, int nFlags,
			String extraXMLInfo) throws MSTRWebAPIException {
		return CreateSession(true, loginID, loginPwd, newLoginPwd,
				existingSessionID, null, szPreferencesXML, bRetainConnection,
				-1, remoteMachineName, nAuthMode, nFlags, extraXMLInfo);
	}

	private CDSSXMLClusterNode[] configureCandidateNodesFromCluster(
			IDSSXMLCluster cluster) throws MSTRWebAPIException {

		final CDSSXMLClusterNode[] candidates = new CDSSXMLClusterNode[cluster
				.getCount()];
		// Cluster items are numbered from 1, while the array starts at 0.
		for (int i = 1; i <= cluster.getCount(); i++)
			candidates[i - 1] = (CDSSXMLClusterNode) cluster.getItem(i);
		return candidates;
	}

	CDSSXMLClusterNode[] FindNodes(String preferredNode, String projectName,
			boolean isEx, int pnPort, boolean bypassClustering)
			throws MSTRWebAPIException {

		CDSSXMLClusterNode[] candidateNodes = null;

		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, "findNodes", "ENTRY",
					new Object[] { preferredNode, String.valueOf(pnPort) });
		}

		try {
			CDSSXMLClusterNode actualNode = null;

			// Connect to the cluster if AutoConnect is on and a new connection
			// is always requested
			boolean hasClusterConnection = false;

			// When a cluster connection is made here, the membership refresh below is skipped.
			if (mCreateNew && CDSSXMLAdmin.autoConnectContainer.getAutoConnect()) {
				CDSSXMLAdmin.InitConnection(preferredNode, pnPort, IDSSXMLAdmin.DEFAULT_Connect_initialPoolSize,
						IDSSXMLAdmin.DEFAULT_Connect_connectionPoolSize);
				hasClusterConnection = true;
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "CreateSession",
							"Cluster connected successfully.");
				}
			}

			// Check to see if we already have this cluster connection in our
			// cluster node connection pool.
			actualNode = (CDSSXMLClusterNode) CDSSXMLAdmin
					.FindDSSXMLClusterNode(preferredNode, true);

			// Bypassing uses only the preferred node and fails if that node is inactive.
			if (bypassClustering) {
				if (actualNode.isInactive()) {
					String szLongMsg = ErrorMsgLib.getAndFormatString(
							-2147206923, new String[] { actualNode.mNodeName });
					MSTRWebAPIException excep = new MSTRWebAPIException(
							szLongMsg, -2147206923);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateSession",
							"EXCEPTION", excep);
					throw excep;
				}

				candidateNodes = new CDSSXMLClusterNode[1];
				candidateNodes[0] = actualNode;
			} else {
				if (!hasClusterConnection)
					try {
						// A failed refresh is ignored, and the node's current cluster membership
						// is used.
						actualNode.RefreshClusterMembership();
					} catch (MSTRWebAPIException e) {
						// if refresh failed we continue with the current
						// membership
					}

				CDSSXMLCluster serverCluster = actualNode.GetCluster();
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "CreateSession",
							"Cluster and cluster node found");

				}

				// A null or blank name (after trimming) makes every cluster node a candidate.
				if (projectName == null || "".equals(projectName.trim())) {
					candidateNodes = configureCandidateNodesFromCluster(serverCluster);
				} else {
					candidateNodes = serverCluster
							.getNodesHostingProject(projectName, isEx);
					if (candidateNodes.length == 0) {
						// if no node reports the project, the whole cluster
						// is used as candidate(s)
						candidateNodes = configureCandidateNodesFromCluster(serverCluster);
					}
				}
			}// END IF BYPASS CLUSTER NODE
		} finally {
			if (Log.logger.isLoggable(Level.FINER))
				Log.logger.logp(Level.FINER, CLASSNAME, "CreateSession",
						"RETURN", (Object) null);
		}
		return candidateNodes;
	}

	private String CreateSession(boolean bExtended, String szLoginName,
			String szPassword, String szNewPassword,
			String szExistingSessionID, String projectName,
			StringWrapper szPreferencesXML, boolean bRetainConnection,
			int LCID, String remoteMachineName, int nAuthMode, int nFlags,
			String extraXMLInfo) throws MSTRWebAPIException {
		String szSessionID = "";
		final String methodName = bExtended ? "CreateSessionEx"
				: "CreateSession";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, methodName, "ENTRY",
					new Object[] { szLoginName, null, null, projectName,
							szPreferencesXML, String.valueOf(LCID),
							remoteMachineName, String.valueOf(nAuthMode),
							String.valueOf(nFlags) });
		}

		MSTRWebAPIException excep = null;

		try {

			if (null == mServerName || mServerName.length() == 0) {
				MSTRWebAPIException nameExcep = new MSTRWebAPIException(
						"Server Name not specified.", -2147206925);
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"EXCEPTION", nameExcep);
				throw nameExcep;
			}

			// avoid clustered task resolution if server affinity is explicitly
			// disabled
			final boolean bypassClustering = (nFlags & 0x200) != 0;
			final CDSSXMLClusterNode[] candidateNodes = FindNodes(mServerName,
					(bExtended) ? szExistingSessionID : projectName, bExtended,
					mPort, bypassClustering);

			// Now walk over the collection of nodes to attempt session creation
			// against
			nodeLoop: for (int i = 0; i < candidateNodes.length; i++) {
				CDSSXMLClusterNode actualNode = candidateNodes[i];
				if (actualNode == null)
					continue;

				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "CreateSession",
							"Server found");
				}

				// A node whose adjusted load is Double.MAX_VALUE is skipped unless clustering is
				// bypassed. Each skip records the error below, so it is thrown only if no later
				// node succeeds.
				if (bypassClustering
						|| actualNode.mAdjustedLoad != Double.MAX_VALUE) {
					final String nodeName = actualNode.getNodeName();
					final int port = actualNode.getPort();

					boolean isNTAuthMode = nAuthMode == 2;
					String szNTsid = "";
					if (isNTAuthMode) {
						szNTsid = getWindowsNTSID();
					}

					boolean isTokenAuthMode = nAuthMode == 128;
					String szTokenString = "";
					if (isTokenAuthMode) {
						szTokenString = getTokenString(nodeName, port);
					}

					CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
					XMLCommand.setCreateNew(mCreateNew);
					XMLCommand.OpenCommand();
					XMLCommand.OpenTag("crs");
					if (bRetainConnection) {
						XMLCommand.Attribute("lcl_rslo", 1);
					}

					// Piece together the call.

					if (nAuthMode == 64) {
						XMLCommand.Attribute("uid",
								szLoginName == null ? "" : szLoginName, true);

						// "lddn" is added only when a distinguished name was set.
						if (LDAPDN != null) {
							XMLCommand.Attribute("lddn", LDAPDN, true);
						}

						// Mode 64 cannot proceed without a trust token. getUserProjectsHelper
						// instead sends an empty "twst" in that case.
						if (StringUtils.isEmpty(ssoTrustToken)) {
							// no trust token supplied
							MSTRMessage message = new MSTRMessage(
									-2147204978, null, null);
							MSTRWebAPIException webapiException = new MSTRWebAPIException(
									message);
							Log.logger.logp(Level.SEVERE, CLASSNAME,
									"CreateSession", "EXCEPTION",
									webapiException);
							throw webapiException;
						}
						XMLCommand.Attribute("twst", ssoTrustToken, true);
					} else {
						XMLCommand
								.Attribute("ln", szLoginName != null ? szLoginName
										: "", true);
					}

					XMLCommand.Attribute("pwd", szPassword != null ? szPassword
							: "", true);
					XMLCommand.Attribute("npwd",
							szNewPassword != null ? szNewPassword : "", true);

					// The extended form identifies its setup by the existing session ID and sends
					// no project or LCID. The plain form sends "pn" and "lcl".
					if (bExtended)
						XMLCommand
								.Attribute(
										"pgd",
										szExistingSessionID != null ? szExistingSessionID
												: "", false);
					else {
						if (null != projectName) {
							XMLCommand.Attribute("pn", projectName, true);
						} else {
							XMLCommand.Attribute("pn", "", false);
						}

						XMLCommand.Attribute("lcl", LCID);
					}

					String szMachineName = "";
					String szClientName = "";

					// If the local host cannot be resolved, the machine name stays "" and
					// serverAddr stays null.
					InetAddress serverAddr = null;
					try {
						serverAddr = InetAddress.getLocalHost();
						szMachineName = serverAddr.getHostAddress();
					} catch (UnknownHostException e) {
						// do nothing;
					}

					// don't resolve temp client name
					if (lookupNameForTempClient()
							|| !"tempClient".equalsIgnoreCase(remoteMachineName)) {
						szClientName = getClientMachineName(remoteMachineName,
								serverAddr);
					}

					// For example, "Server Machine: <local address> Client Machine: host1". A null
					// remote name becomes "".
					szMachineName = "Server Machine: " + szMachineName
							+ " Client Machine: "
							+ (remoteMachineName == null ? "" : remoteMachineName);
					// The leading space is part of the value sent as "clmn".
					szClientName = " Client Machine Name: " + szClientName;

					XMLCommand.Attribute("clid", szMachineName, true);
					XMLCommand.Attribute("clmn", szClientName, true);

					if (isNTAuthMode) {
						XMLCommand.Attribute("usid", szNTsid, false);
					}

					if (isTokenAuthMode) {
						XMLCommand.Attribute("token", szTokenString, false);
					}
					// Always add an SSK, if it was set
					if (sessionKey != null)
						XMLCommand.Attribute("ssk", sessionKey, true);
					XMLCommand.Attribute("amd", nAuthMode);

					// session flags without the server affinity bit, followed
					// by the working set sizes
					XMLCommand.Attribute("snf", nFlags & ~0x200);
					XMLCommand.Attribute("rws", mRegularWorkingSetSize);
					XMLCommand.Attribute("sws", mSearchWorkingSetSize);
					// "clt" is sent only after putApplicationType. The default 6 returned by
					// getApplicationType never reaches the server.
					if (applicationTypeSet)
						XMLCommand.Attribute("clt", applicationType);
					if (bypassClustering) {
						XMLCommand.Attribute("bypass_clustering", 1);
					}

					// With preferences or extra XML, "crs" becomes an element with a body;
					// otherwise it is closed as an empty element.
					if ((szPreferencesXML != null && szPreferencesXML
							.getString() != null)
							|| StringUtils.isNotEmpty(extraXMLInfo)) {
						XMLCommand.CloseTag();

						// The preferences are packed before the extra XML.
						if (szPreferencesXML != null
								&& szPreferencesXML.getString() != null)
							XMLCommand.PackCommand(szPreferencesXML.toString(),
									false);
						if (StringUtils.isNotEmpty(extraXMLInfo))
							XMLCommand.PackCommand(extraXMLInfo, false);

						XMLCommand.CloseNode("crs");
					} else {
						XMLCommand.CloseNodeTag();
					}
					XMLCommand.CloseCommand();

					CDSSMsg arrBuffer = CDSSMsg.getInstance();

					try {
						szSessionID = XMLCommand.CreateSessionHelper(
								candidateNodes[i], 0, arrBuffer);
					} catch (MSTRWebAPIException e) {
						// keep the error in case no other node succeeds
						excep = e;
						// With clustering bypassed there is only the one node. The exception is
						// kept and processing goes on with the buffer's result code.
						if (!bypassClustering)
							continue; // try the next node
					}

					if (arrBuffer.getResultCode() == -2147071907) {
						int retryCount = 5;
						final List reroutingAttempts = new ArrayList();
						try {
							retryCount = PreferencesMgr.getInstance()
									.getSysDefaultPreferences().getIntValue(
											"serverAffinityRetries", 5);
						} catch (Exception e) {
							// keep the default
						}
						// Every redirect is recorded against the retry limit, even one naming a
						// node that is not among the candidates. In that case the buffer is not
						// replaced and the next pass unpacks from the same reply.
						while (arrBuffer.getResultCode() == -2147071907
								&& reroutingAttempts.size() < retryCount) {
							szSessionID = null;
							// the redirect message names the target node
							// after ": [" and ends with "]"
							String errormsg = arrBuffer.UnPackString();
							String[] split = errormsg != null ? errormsg
									.split(":") : new String[0];
							if (split.length != 2) {
								excep = new MSTRWebAPIException(
										"Malformed redirect message: "
												+ errormsg);
								// A malformed redirect abandons this node and the walk moves on to
								// the next candidate. The saved exception carries no error code.
								continue nodeLoop;
							}
							// The redirect target is taken from a message like "Redirected:
							// [node7]". Splitting on ":" gives " [node7]", and substring(2, length
							// - 1) drops the leading space, the bracket and the closing bracket,
							// which leaves "node7". A message with no colon or with more than one
							// is treated as malformed above.
							String newNodeName = split[1].substring(2, split[1]
									.length() - 1);

							reroutingAttempts.add(newNodeName);
							for (int jj = 0; jj < candidateNodes.length; jj++) {
								CDSSXMLClusterNode candidate = candidateNodes[jj];
								String candidateNodeName = candidate
										.getNodeName();
								if (candidateNodeName != null
										&& candidateNodeName
												.equalsIgnoreCase(newNodeName)) {
									arrBuffer = CDSSMsg.getInstance();
									// This call is not inside the try above. An exception from a
									// redirect target leaves CreateSession at once instead of
									// moving on to the next candidate.
									szSessionID = XMLCommand
											.CreateSessionHelper(candidate, 0,
													arrBuffer);
									break;
								}
							}

						}
						if (arrBuffer.getResultCode() < 0
								&& !reroutingAttempts.isEmpty()) {
							// for info
							Log.logger.logp(
									Level.SEVERE,
									CLASSNAME,
									"CreateSession",
									"Server affinity redirect attempts: "
											+ reroutingAttempts.toString());
						}
					}

					int errCode = arrBuffer.getResultCode();
					if (errCode < 0) {
						// handleError always throws. A negative result code from a node therefore
						// ends the whole walk, and only an exception thrown by CreateSessionHelper
						// falls through to the next node.
						handleError(arrBuffer, errCode, methodName,
								new String[] { nodeName, String.valueOf(port),
										projectName, szExistingSessionID,
										String.valueOf(nAuthMode), szLoginName });
					}

					// The preferences wrapper is overwritten with the server's XML only when the
					// reply carries data.
					if (arrBuffer.isThereData()) {
						arrBuffer.MsgBegin();
						// if the user needs session settings, fill them in
						if (szPreferencesXML != null) {
							szPreferencesXML.setString((arrBuffer
									.UnPackString()));
						}

					}

					// The number LCID found in the returned preferences XML
					// overrides the passed-in LCID value.
					if (szPreferencesXML != null) {
						// Only the number LCID is kept; the other regional callbacks are ignored.
						class DateTimeVisitor implements RegionalOptionsVisitor {
							int dateTimeLcid;

							public void onStart(String version) {
								// don't care
							}

							public void onEnd() {
								// do nothing
							}

							public void onDisplay(int lcid) {
								// do nothing
							}

							public void onMessages(int lcid) {
								// do nothing
							}

							public void onWarehouse(int lcid) {
								// do nothing
							}

							public void onMetadata(int lcid) {
								// do nothing
							}

							public void onNumber(int lcid) {
								dateTimeLcid = lcid;
							}
						}
						DateTimeVisitor visitor = new DateTimeVisitor();
						try {
							RegionalOptionsVisitorHandler.visit(szPreferencesXML
									.toString(), visitor);
						} catch (SAXException e) {
							// do nothing
						}
						// Only a positive number LCID replaces the caller's LCID. An unparseable
						// or missing preferences XML keeps the passed-in value.
						if (visitor.dateTimeLcid > 0)
							LCID = visitor.dateTimeLcid;
					}

					// For example, session "S1" with LCID 1033 gives "S1:1033".
					String szPieceTogether = szSessionID + ":" + LCID;

					// optionally append the message ID after a '~'
					if ((nFlags & 0x10000000) != 0) {
						final String messageID = arrBuffer.getMessageID();
						if (messageID != null
								&& !"00000000000000000000000000000000"
										.equals(messageID)) {
							szPieceTogether += '~' + messageID;
						}
					}

					return szPieceTogether;
				}
				// Reached only for skipped nodes. A later success returns without throwing this.
				String szLongMsg = ErrorMsgLib.getAndFormatString(-2147205282);

				excep = new MSTRWebAPIException(szLongMsg, -2147205282);
			}

			// if we get here, no node succeeded. Throw the last saved
			// exception.
			if (excep != null) {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateSession",
						"EXCEPTION", excep);
				throw excep;
			} else {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateSession",
						"Internal Error: Returned without raising exception.");
				// Reached only when the candidate list is empty or holds only null entries.
				return null;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, methodName, "RETURN",
						szSessionID);
			}
		}
	}

	/**
	 * Retrieves the IDSSXMLDocumentServer object that can be used to execute a
	 * document.
	 * 
	 * @return IDSSXMLDocumentServer interface object.
	 */
	public IDSSXMLDocumentServer getDocumentServer() {
		CDSSXMLDocumentServer serverObj;

		serverObj = new CDSSXMLDocumentServer();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDocumentServer",
					"Property value", serverObj);
		}
		return serverObj;
	}

	/**
	 * Retrieves the IDSSXMLElementServer object that can be used to browse and
	 * apply elements of an attribute.
	 * 
	 * @return IDSSXMLElementServer object.
	 */
	public IDSSXMLElementServer getElementServer() {
		CDSSXMLElementServer serverObj;

		serverObj = new CDSSXMLElementServer();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getElementServer",
					"Property value", serverObj);
		}
		return serverObj;
	}

	/**
	 * Retrieves the IDSSXMLInbox object, which allows the retrieving of an inbox
	 * and contains all of the information associated with the specified inbox.
	 * 
	 * @return IDSSXMLInbox object.
	 */
	public IDSSXMLInbox getInbox() {
		CDSSXMLInbox serverObj;

		serverObj = new CDSSXMLInbox();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getInbox",
					"Property value", serverObj);
		}
		return serverObj;
	}

	/**
	 * Retrieves the IDSSXMLObjectServer object, which allows WebAPI users to
	 * retrieve report/document objects.
	 * 
	 * @return IDSSXMLObjectServer object.
	 */
	public IDSSXMLObjectServer getObjectServer() {
		CDSSXMLObjectServer serverObj;

		serverObj = new CDSSXMLObjectServer();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getObjectServer",
					"Property value", serverObj);
		}
		return serverObj;
	}

	/**
	 * Retrieves the port that this ServerSession is using.
	 * 
	 * @return Port number.
	 */
	public int getPort() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPort", "Property value",
					String.valueOf(mPort));
		}
		return mPort;
	}

	/**
	 * Retrieves locales defined in metadata for a specific project.
	 * 
	 * @param pszProject project identifier
	 * 
	 * @return String containing all relevant information.
	 */
	public String GetProjectLocales(String pszProject)
			throws MSTRWebAPIException {
		return GetProjectLocales(null, pszProject);
	}

	public String GetProjectLocales(String pszSessionID, String pszProject)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "GetProjectLocales");
		try {
			final CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			final CDSSMsg bufferClass;

			bufferClass = CDSSMsg.getInstance();

			// build the GetProjectLocales XML string
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("gprjlcl");

			// Set the session ID
			if (StringUtils.isNotEmpty(pszSessionID)) {
				XMLCommand.SessionID(pszSessionID);
			}

			// Add the project
			XMLCommand.Attribute("pgd", pszProject != null ? pszProject : "",
					false);

			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			// Without a session ID, the request runs sessionless against the configured server and
			// port.
			if (StringUtils.isNotEmpty(pszSessionID))
				XMLCommand.Execute(pszSessionID, bufferClass, 0);
			else
				XMLCommand.ExecuteSessionlessJobOnServer(mServerName, mPort,
						bufferClass, 0, false, false);

			errorCheck(bufferClass, "GetProjectLocales");

			bufferClass.MsgBegin();
			return bufferClass.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "GetProjectLocales");
		}
	}

	/**
	 * Retrieves the server's locales.
	 * 
	 * @return String containing all relevant information.
	 */
	public String GetServerLocales() throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "GetServerLocales");
		try {
			final CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			final CDSSMsg bufferClass;

			bufferClass = CDSSMsg.getInstance();

			// build the GetServerLocale XML string
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("glcl");
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			XMLCommand.ExecuteSessionlessJobOnServer(mServerName, mPort,
					bufferClass, 0, false, false);
			errorCheck(bufferClass, "GetServerLocales");

			bufferClass.MsgBegin();
			return bufferClass.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "GetServerLocales");
		}
	}

	/**
	 * Retrieves projects available on the Intelligence Server.
	 * 
	 * @param dwCachingOption Option for caching.
	 * 
	 * @return Projects as string.
	 */
	public String GetProjects(int dwCachingOption) throws MSTRWebAPIException {
		return getProjects(null, dwCachingOption, false);
	}

	/**
	 * Retrieves projects available on the Intelligence Server, passing the
	 * given XML along with the request.
	 * 
	 * @param pszSessionID XML packed into the request
	 * 
	 * @param dwCachingOption Option for caching.
	 * 
	 * @return Projects as string.
	 */
	public String GetProjects(String pszSessionID, int dwCachingOption)
			throws MSTRWebAPIException {
		return getProjects(pszSessionID, dwCachingOption, false);
	}

	public String GetProjectsInCluster(int dwCachingOption)
			throws MSTRWebAPIException {
		return getProjects(null, dwCachingOption, true);
	}

	public String GetProjectsInCluster(String pszSessionID, int dwCachingOption)
			throws MSTRWebAPIException {
		return getProjects(pszSessionID, dwCachingOption, true);
	}

	private String getProjects(String pszSessionID, int dwCachingOption,
			boolean inCluster) throws MSTRWebAPIException {
		String methodName;
		if (inCluster)
			methodName = "GetProjectsInCluster";
		else
			methodName = "GetProjects";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, methodName, "ENTRY", String
					.valueOf(dwCachingOption));
		}

		String pProjects = null;

		try {
			if (null == mServerName || mServerName.length() == 0) {
				MSTRWebAPIException excep = new MSTRWebAPIException(
						ErrorMsgLib.getAndFormatString(-2147206925),
						-2147206925);
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"EXCEPTION", excep);
				throw excep;
			}

			CDSSMsg bufferClass;
			String szLongMsg;

			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.setCreateNew(this.mCreateNew);

			// build the GetProjects XML string
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("gps");
			boolean sessionless = true;
			// Cluster-wide requests are not sent as sessionless jobs.
			if (inCluster) {
				XMLCommand.Attribute("in_cluster", 1);
				sessionless = false;
			}
			XMLCommand.Attribute("os", dwCachingOption);

			// The value is packed as the body of "gps", not sent as a session ID.
			if (pszSessionID != null) {
				XMLCommand.CloseTag();
				XMLCommand.PackCommand(pszSessionID, false);
				XMLCommand.CloseNode("gps");
			} else
				XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();
			String xmlCmd = XMLCommand.GetXMLCommand();
			Log.logger.logp(Level.FINE, CLASSNAME, methodName,
					"request from getProjects " + xmlCmd);

			// send the command
			bufferClass = CDSSMsg.getInstance();
			XMLCommand.ExecuteSessionlessJobOnServer(mServerName, mPort,
					bufferClass, 0, false, sessionless);

			// check to see if it was a success or failure
			int resultCode = bufferClass.getResultCode();

			if (resultCode < 0) {
				bufferClass.MsgBegin();
				try {
					szLongMsg = bufferClass.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"EXCEPTION", excep);
				throw excep;
			}
			bufferClass.MsgBegin();
			// parse the message out of the bufferClass
			pProjects = bufferClass.UnPackString();
			return pProjects;
		} catch (RuntimeException e) {
			MSTRUncheckedException excep = new MSTRUncheckedException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION",
					excep);
			throw excep;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, methodName, "RETURN",
						pProjects);
		}
	}

	/**
	 * Retrieves the regular working set size setting.
	 * 
	 * @return Working set size setting as an int.
	 */
	public int getRegularWorkingSetSize() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME,
					"getRegularWorkingSetSize", "Property value", String
							.valueOf(mRegularWorkingSetSize));
		}
		return mRegularWorkingSetSize;
	}

	/**
	 * Retrieves the IDSSXMLReportServer object that can be used to execute a
	 * report.
	 * 
	 * @return IDSSXMLReportServer object.
	 */
	public IDSSXMLReportServer getReportServer() {
		CDSSXMLReportServer serverObj;

		serverObj = new CDSSXMLReportServer();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportServer",
					"Property value", serverObj);
		}
		return serverObj;
	}

	/**
	 * Retrieves the IDSSXMLScheduleServer object.
	 * 
	 * @return IDSSXMLScheduleServer object.
	 */
	public IDSSXMLScheduleServer getScheduleServer() {
		CDSSXMLScheduleServer serverObj;

		serverObj = new CDSSXMLScheduleServer();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getScheduleServer",
					"Property value", serverObj);
		}
		return serverObj;
	}

	/**
	 * Retrieves the search working set size setting.
	 * 
	 * @return Working set size setting as an int.
	 */
	public int getSearchWorkingSetSize() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSearchWorkingSetSize",
					"Property value", String.valueOf(mSearchWorkingSetSize));
		}
		return mSearchWorkingSetSize;
	}

	/**
	 * Retrieves server name.
	 * 
	 * @return Server name.
	 */
	public String getServerName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getServerName",
					"Property value", mServerName);
		}
		return mServerName;
	}

	/**
	 * Retrieves information about the user with the given session ID.
	 * 
	 * @param pszSessionID Session identifier - same as return value of
	 * CreateSession.
	 * 
	 * @param pUserID Returned user ID.
	 * 
	 * @param pszUserName Returned user name.
	 * 
	 * @param pszUserDesc User description wrapper; must not be null.
	 */
	public void GetUserInfo(String pszSessionID, StringWrapper pUserID,
			StringWrapper pszUserName, StringWrapper pszUserDesc)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUserInfo", "ENTRY",
					new String[] { pszSessionID, null, null, null });
		}

		try {
			// all wrappers must be supplied
			if (pUserID == null || pszUserName == null || pszUserDesc == null) {
				MSTRWebAPIException excep = new MSTRWebAPIException(
						"Null wrapper object passed to GetUserInfo function.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserInfo",
						"EXCEPTION", excep);
				throw excep;
			}

			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("gui");
			XMLCommand.SessionID(pszSessionID);
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg instance = CDSSMsg.getInstance();
			XMLCommand.Execute(pszSessionID, instance, 0);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg = "";
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserInfo",
						"EXCEPTION", excep);
				throw excep;
			} else {
				instance.MsgBegin();
				// The reply holds the user ID first, then the user name.
				pUserID.setString(instance.UnPackString());
				pszUserName.setString(instance.UnPackString());
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUserInfo",
						"RETURN", new Object[] { pUserID, pszUserName,
								pszUserDesc });
		}
	}

	/**
	 * Retrieves user privilege.
	 * 
	 * @param pszSessionID Session identifier - same as return value of
	 * CreateSession.
	 * 
	 * @return User privilege.
	 */
	public IDSSXMLUserPrivilege GetUserPrivilege(String pszSessionID)
			throws MSTRWebAPIException {

		CDSSUserPrivilege privObj = null; // this is the object that will be
		// returned
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUserPrivilege", "ENTRY",
					pszSessionID);
		}
		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("gup");
			XMLCommand.SessionID(pszSessionID);
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg instance = CDSSMsg.getInstance();
			XMLCommand.Execute(pszSessionID, instance, 0);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg = "";
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserPrivilege",
						"EXCEPTION", excep);
				throw excep;
			} else {
				// all is well so lets start to unpack the response
				instance.MsgBegin();
				int Num = instance.UnPackInt();

				// the number of mask ints must be between 1 and 9
				if (!(Num > 0 && Num < 10)) {
					MSTRWebAPIException excep = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147206794), -2147206794);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserPrivilege", "EXCEPTION", excep);
					throw excep;
				}

				// Num is 1..9 here, so the mask is 4..36 bytes long.
				byte[] ObjPriv = new byte[Num * 4];
				int i;
				for (i = 0; i < 4 * Num; i += 4) {
					int iValue = instance.UnPackInt();
					// Each int is stored low byte first. For example, 0x11223344 becomes 44 33 22
					// 11, and >>> with the byte cast keeps only each shifted value's low 8 bits.
					ObjPriv[i] = (byte) iValue;
					ObjPriv[i + 1] = (byte) (iValue >>> 8);
					ObjPriv[i + 2] = (byte) (iValue >>> 16);
					ObjPriv[i + 3] = (byte) (iValue >>> 24);
				}

				// now reconstruct our user privileges object and return it
				privObj = new CDSSUserPrivilege();
				privObj.SetPrivilegeMask(ObjPriv, 4 * Num);
			}
			return privObj;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.logp(Level.FINE, CLASSNAME, "GetUserPrivilege", "RETURN", privObj);
		}
	}

	/**
	 * Retrieves the user privilege for the user in the given session.
	 * 
	 * @param sessionID session GUID
	 * 
	 * @return User privilege as XML string
	 */
	public String GetUserPrivilegeXML(String sessionID)
			throws MSTRWebAPIException {
		String szResult = null;
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUserPrivilegeXML",
					"ENTRY", sessionID);
		try {

			final CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			final CDSSMsg bufferClass;

			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("guap");
			XMLCommand.SessionID(sessionID);
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			bufferClass = CDSSMsg.getInstance();

			XMLCommand.Execute(sessionID, bufferClass, 0);

			// check to see if it was a success or failure
			int resultCode = bufferClass.getResultCode();

			if (resultCode < 0) {
				String szLongMsg;
				bufferClass.MsgBegin();
				try {
					szLongMsg = bufferClass.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserPrivilegeXML",
						"EXCEPTION", excep);
				throw excep;
			}
			bufferClass.MsgBegin();
			// parse the Objects out of the bufferClass and return it to the
			// caller
			szResult = bufferClass.UnPackString();

			return szResult;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUserPrivilegeXML",
						"RETURN", szResult);
		}
	}

	/**
	 * Retrieves the licensing info for given featureID the user in the given
	 * session.
	 * 
	 * @param pszSessionID Session identifier - same as return value of
	 * CreateSession.
	 * 
	 * @param featureGroupID an integer representing the ID of the feature group
	 * to look up.
	 * 
	 * @param init_res_out This optional parameter returns the result code.
	 * 
	 * @return String containing the Licensing info related to the featureID
	 * provided
	 */
	public String GetLicensingInfo(String pszSessionID, int featureGroupID,
			IntWrapper init_res_out) throws MSTRWebAPIException {
		String result = null;
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "GetLicensingInfo", "ENTRY",
					new Object[] { pszSessionID, String.valueOf(featureGroupID),
							init_res_out });
		try {
			final CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("glif");
			XMLCommand.SessionID(pszSessionID);
			XMLCommand.Attribute("fg", featureGroupID);
			XMLCommand.CloseTag();
			XMLCommand.CloseNode("glif");
			XMLCommand.CloseCommand();
			CDSSMsg bufferClass = CDSSMsg.getInstance();

			// call XML API
			XMLCommand.Execute(pszSessionID, bufferClass, 0);

			int resultCode = bufferClass.getResultCode();

			if (resultCode < 0) {
				// Only this code is turned into an empty result with result code 0. Every other
				// negative code throws.
				if (resultCode == -2147204468) {
					// empty feature group - returns empty string
					if (init_res_out != null) {
						init_res_out.setInt(0);
					}
					result = "";
				} else {
					String szLongMsg; // for buffer to hold server error
					// message
					if (resultCode < 0) {
						bufferClass.MsgBegin();
						try {
							szLongMsg = bufferClass.UnPackString();
						} catch (MSTRWebAPIException e) {
							// fall back to the local message for the error
							// code
							szLongMsg = ErrorMsgLib
									.getAndFormatString(resultCode);
						}
						// throw a webApi exception with the right message and
						// code
						MSTRWebAPIException excep = new MSTRWebAPIException(
								szLongMsg, resultCode);
						Log.logger.logp(Level.SEVERE, CLASSNAME,
								"GetLicensingInfo", "EXCEPTION", excep);
						throw excep;
					}
				}
			} else {
				// pass the result code back to the caller
				if (init_res_out != null) {
					// Non-negative result codes are passed back unchanged.
					init_res_out.setInt(resultCode);
				}

				bufferClass.MsgBegin();
				// parse licensing info from bufferClass
				result = bufferClass.UnPackString();
			}
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "GetLicensingInfo",
						"RETURN", new Object[] { init_res_out, result });
		}
	}

	/**
	 * Retrieve available projects to a given user via an external authentication
	 * mode.
	 * 
	 * @param pszLoginName User name required to access the specified server.
	 * 
	 * @param pszPassword The user password.
	 * 
	 * @param nAuthMode Authentication mode desired.
	 * 
	 * @param dwCachingOption Option for caching.
	 * 
	 * @return String containing all relevant information and objects as XML.
	 */
	public String GetUserProjects(String pszLoginName, String pszPassword,
			int nAuthMode, int dwCachingOption) throws MSTRWebAPIException {
		return getUserProjectsHelper(pszLoginName, pszPassword, nAuthMode,
				dwCachingOption, false, null, null);
	}

	public String GetUserProjectsInCluster(String pszLoginName,
			String pszPassword, int nAuthMode, int dwCachingOption)
			throws MSTRWebAPIException {
		return getUserProjectsHelper(pszLoginName, pszPassword, nAuthMode,
				dwCachingOption, true, null, null);
	}

	public String GetUserProjectsInCluster(String pszLoginName,
			String pszPassword, int nAuthMode, int dwCachingOption,
			String szXMLMsg) throws MSTRWebAPIException {
		return getUserProjectsHelper(pszLoginName, pszPassword, nAuthMode,
				dwCachingOption, true, szXMLMsg, null);
	}

	public String GetUserProjectsInCluster(String pszSessionID, int dwCachingOption,
			String szXMLMsg) throws MSTRWebAPIException {
		return getUserProjectsHelper(null, null, 0,
				dwCachingOption, true, szXMLMsg, pszSessionID);
	}
	
	private String getUserProjectsHelper(String pszLoginName,
			String pszPassword, int nAuthMode, int dwCachingOption,
			boolean inCluster, String szXMLMsg, String sessionID) throws MSTRWebAPIException {
		String szLongMsg = null;
		String pProjects = null;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUserProjectsHelper",
					"ENTRY", new String[] { pszLoginName, null,
							String.valueOf(nAuthMode),
							String.valueOf(dwCachingOption) });
		}

		try {
			if (null == mServerName || mServerName.length() == 0) {
				MSTRWebAPIException excep = new MSTRWebAPIException(
						"Server Name not specified.", -2147206925);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"getUserProjectsHelper", "EXCEPTION", excep);
				throw excep;
			}

			CDSSMsg bufferClass;

			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.setCreateNew(this.mCreateNew);

			// build the getProjects XML string
			XMLCommand.OpenCommand();

			// take the security information and populate the XML
			XMLCommand.OpenTag("gups");
			// With a session ID the credential attributes are omitted. "ssk", "in_cluster", "os"
			// and "clt" are still added.
			if (StringUtils.isNotEmpty(sessionID)) {
				XMLCommand.SessionID(sessionID);
			}
			else {
				boolean isNTAuthMode = (nAuthMode == 2);
				String szNTsid = "";
				if (isNTAuthMode) {
					szNTsid = getWindowsNTSID();
				}

				boolean isTokenAuthMode = (nAuthMode == 128);
				String szTokenString = "";
				if (isTokenAuthMode) {
					szTokenString = getTokenString(mServerName, mPort);
				}

				if (nAuthMode == 64) {
					XMLCommand
							.Attribute("uid", pszLoginName != null ? pszLoginName
									: "", true);
					
					if (LDAPDN != null) {
						XMLCommand.Attribute("lddn", LDAPDN, true);
					}
					
					XMLCommand.Attribute("twst",
							ssoTrustToken != null ? ssoTrustToken : "", true);
				} else
					XMLCommand
							.Attribute("ln", pszLoginName != null ? pszLoginName
									: "", true);
				XMLCommand.Attribute("pwd", pszPassword != null ? pszPassword
						: "", true);

				XMLCommand.Attribute("amd", nAuthMode);

				if (isNTAuthMode) {
					XMLCommand.Attribute("usid", szNTsid, false);
				}

				if (isTokenAuthMode) {
					XMLCommand.Attribute("token", szTokenString, false);
				}
			}
			
			// always add an SSK, if it was set
			if (sessionKey != null)
				XMLCommand.Attribute("ssk", sessionKey, true);

			boolean sessionless = true;
			// send cluster flag if cluster projects were requested
			if (inCluster) {
				XMLCommand.Attribute("in_cluster", 1);
				sessionless = false;
			}
			XMLCommand.Attribute("os", dwCachingOption);

			if (applicationTypeSet)
				XMLCommand.Attribute("clt", applicationType);

			// szXMLMsg is optional
			if (szXMLMsg != null) {
				XMLCommand.CloseTag();
				XMLCommand.PackCommand(szXMLMsg, false);
				XMLCommand.CloseNode("gups");
			} else
				XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			// the request carries credentials, so its XML is not logged
			Log.logger.logp(Level.FINE, CLASSNAME, "getUserProjectsHelper",
					"request from getUserProjectsHelper");

			bufferClass = CDSSMsg.getInstance();
			// A session ID routes the request through that session; otherwise it runs sessionless
			// on the configured server.
			if (StringUtils.isNotEmpty(sessionID))
				XMLCommand.Execute(sessionID, bufferClass, 0);
			else
				XMLCommand.ExecuteSessionlessJobOnServer(mServerName, mPort,
						bufferClass, 0, true, sessionless);

			// check to see if it was a success or failure
			int resultCode = bufferClass.getResultCode();

			if (resultCode < 0) {
				bufferClass.MsgBegin();
				try {
					szLongMsg = bufferClass.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"getUserProjectsHelper", "EXCEPTION", excep);
				throw excep;
			}
			// if we are successful we want to pull the Projects from the
			// bufferClass
			bufferClass.MsgBegin();

			// parse the string of Projects out of the bufferClass and return
			// it to the caller
			pProjects = bufferClass.UnPackString();
			return pProjects;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME,
						"getUserProjectsHelper", "RETURN", pProjects);
		}
	}

	/**
	 * The NT SID is sent hex-encoded as "usid". Any failure ends in raiseNTAuthException, whose id
	 * tells the stage: "1" library not loaded, "2" entry point missing, "3" anything else.
	 */
	private String getWindowsNTSID() throws MSTRWebAPIException {
		// check to see if the library is not on the path
		synchronized (CDSSXMLServerSession.class) {
			// The library load is retried here because the static initializer may have failed. The
			// shared static flag is read and set under the CDSSXMLServerSession class lock.
			if (!mSupportsNTAuth) {
				try {
					NativeUtils.loadMSTRLibrary(NT_AUTHENTICATION_BASE);
					mSupportsNTAuth = true;
				} catch (UnsatisfiedLinkError e) {
					Log.logger.logp(Level.WARNING, CLASSNAME,
							"getWindowsNTSID",
							"Loading library: NT_AUTHENTICATION_BASE", e);
				}
			}
			if (!mSupportsNTAuth) {
				Log
						.logger
						.logp(
								Level.SEVERE,
								CLASSNAME,
								"getWindowsNTSID",
								"Unable to find DLL which supports NT authentication.");
				raiseNTAuthException("1");
			}
		}
		try {
			return hexify(collectThreadSID());
		} catch (UnsatisfiedLinkError e) {
			Log
					.logger
					.logp(
							Level.SEVERE,
							CLASSNAME,
							"getWindowsNTSID",
							"Unable to find entry point in DLL which supports NT authentication.");
			raiseNTAuthException("2");
		} catch (Exception e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getWindowsNTSID",
					"EXCEPTION", e);
			raiseNTAuthException("3");
		}
		// impossible to get here
		return "";
	}

	private String getTokenString(String ntHostName, int ntport)
			throws MSTRWebAPIException {
		MSTRWebAPIException excep = null;

		try {
			return hexify(KerberosSession.getInstance().getTicket(
					getSPN(ntHostName, ntport), true, delegCred));
		} catch (GSSException ex) {
			// NO_CRED (major code 13) gets a dedicated message, while other GSS failures are
			// wrapped as they are.
			if (ex.getMajor() == GSSException.NO_CRED) {
				MSTRMessage message = new MSTRMessage(-2147204979, null, null);
				excep = new MSTRWebAPIException(message, ex);
			} else {
				excep = new MSTRWebAPIException(ex);
			}
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getTokenString",
					"EXCEPTION", excep);
			throw excep;
		}
	}

	/**
	 * Sets the credential of a client delegated to a server. It is used when
	 * requesting a Kerberos ticket for token authentication.
	 * 
	 * @param credential the credential of a client delegated to a server. May
	 *       be {@code null}.
	 */
	public void setGSSCredential(GSSCredential credential) {
		delegCred = credential;
	}

	/**
	 * Two uppercase hex digits per byte. For example, {0x0A, (byte) 0xFF} gives "0AFF".
	 */
	private static String hexify(byte[] bytes) {
		StringBuffer buffer = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
			buffer.append(hexify(bytes[i]));
		return buffer.toString();
	}

	private final static char[] digits = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	static String hexify(byte b) {
		// The mask maps negative bytes to 128..255. (byte) 0xFF is -1, becomes 255, and splits
		// into 15 and 15, giving "FF".
		int v = b & 0xFF;
		int q1 = v / 16;
		int q2 = v % 16;
		final char c[] = new char[2];
		c[0] = digits[q1];
		c[1] = digits[q2];
		return new String(c, 0, 2);
	}

	/**
	 * Sets the port number used to communicate with the server.
	 * 
	 * @param dwServerPort Port number. Default: 34952.
	 */
	public void putPort(int dwServerPort) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putPort", "Property value",
					String.valueOf(dwServerPort));
		}
		mPort = dwServerPort;
	}

	/**
	 * Sets the working set size for regular requests.
	 * 
	 * @param dwRegRWS The new working set size.
	 */
	public void putRegularWorkingSetSize(int dwRegRWS)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "putRegularWorkingSetSize",
					"ENTRY", String.valueOf(dwRegRWS));

		try {
			// Test to see if a session is already open.
			if (mSessionOpen) {
				String szError = ErrorMsgLib.getAndFormatString(-2147205484);
				MSTRWebAPIException excep = new MSTRWebAPIException(szError,
						-2147205484);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"putRegularWorkingSetSize", "EXCEPTION", excep);
				throw excep;
			}
			mRegularWorkingSetSize = dwRegRWS;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME,
						"putRegularWorkingSetSize", "RETURN");
		}
	}

	/**
	 * Sets the working set size for search requests.
	 * 
	 * @param dwSeRWS The new working set size.
	 */
	public void putSearchWorkingSetSize(int dwSeRWS) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putSearchWorkingSetSize",
					"ENTRY", String.valueOf(dwSeRWS));
		}
		try {
			if (mSessionOpen) {
				String szError = ErrorMsgLib.getAndFormatString(-2147205484);
				MSTRWebAPIException excep = new MSTRWebAPIException(szError,
						-2147205484);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"putSearchWorkingSetSize", "EXCEPTION", excep);
				throw excep;
			}
			mSearchWorkingSetSize = dwSeRWS;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"putSearchWorkingSetSize", "RETURN");
			}
		}
	}

	/**
	 * Sets the server name used to connect to the Intelligence Server. This
	 * attribute should be set before a call to CreateSession or any other
	 * method that contacts the server.
	 * 
	 * @param szServerName
	 */
	public void putServerName(String szServerName) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putServerName",
					"Property value", szServerName);
		}
		mServerName = szServerName;
	}

	/**
	 * Raise an exception with a message indicating what went wrong.
	 */
	private void raiseNTAuthException(String errorid)
			throws MSTRWebAPIException {

		// throw an MSTRWebAPIException with a parsed error message.
		String[] messageArray = new String[1];
		messageArray[0] = errorid;
		final int errorcode = -2147205087;
		String errormsg = ErrorMsgLib.getAndFormatString(errorcode, messageArray);
		throw new MSTRWebAPIException(
				errormsg, errorcode);
	}

	/**
	 * Sets the CreateNewConnection.
	 * 
	 * @param bFlag
	 */
	public void putCreateNewConnection(boolean bFlag) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putCreateNewConnection",
					"Property value", String.valueOf(bFlag));
		}
		mCreateNew = bFlag;
	}

	/**
	 * Gets the CreateNewConnection field.
	 */
	public boolean getCreateNewConnection() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getCreateNewConnection",
					"Property value", String.valueOf(mCreateNew));
		}
		return mCreateNew;
	}

	public IDSSXMLPerfCounterServer getPerfCounterServer(String pszSessionID,
			String szNodeName) throws MSTRWebAPIException {
		CDSSXMLPerfCounterServer serverObj;
		serverObj = new CDSSXMLPerfCounterServer(pszSessionID, szNodeName);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPerfCounterServer",
					"Property value", String.valueOf(serverObj));
		}
		return serverObj;
	}

	/**
	 * Fetches the Configuration server.
	 * 
	 * @return IDSSXMLConfigServer interface.
	 */
	public IDSSXMLConfigServer getConfigServer() {
		CDSSXMLConfigServer serverObj;

		serverObj = new CDSSXMLConfigServer();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getConfigServer",
					"Property value", String.valueOf(serverObj));
		}

		return serverObj;

	}

	/**
	 * Associates the server with a metadata. Caution: This method permanently
	 * affects the server.
	 * 
	 * @param pszDSN Data source name.
	 * 
	 * @param pszLoginName User name used to connect to the data source.
	 * 
	 * @param pszPassword User password.
	 * 
	 * @param pszODBCDriver ODBC driver.
	 * 
	 * @param pszMDTablePrefix MD table prefix.
	 * 
	 * @param pszMDTempTablePrefix MD temp table prefix.
	 * 
	 * @param nDBType Database type.
	 * 
	 * @param nFeatureCode Feature code.
	 * 
	 * @param LCID Locale ID.
	 */
	public void InitRepository(String pszDSN, String pszLoginName,
			String pszPassword, String pszODBCDriver, String pszMDTablePrefix,
			String pszMDTempTablePrefix, int nDBType, int nFeatureCode,
			int LCID) throws MSTRWebAPIException {
		String szLongMsg = null; // buffer to hold any error strings

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "InitRepository", "ENTRY",
					String.valueOf(nFeatureCode));
		}

		Connection nwConnection = new Connection();

		try {
			// get the server name
			if (null == mServerName || mServerName.length() == 0) {
				MSTRWebAPIException excep = new MSTRWebAPIException(
						ErrorMsgLib.getAndFormatString(-2147206925),
						-2147206925);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "InitRepository",
						"EXCEPTION", excep);
				throw excep;
			}

			// establish a connection to the given server name
			{
				// A port of 0 or less connects to 34952. When the connect fails, nwConnection is
				// cleared so the finally block does not close a socket that was never opened.
				try {
					if (mPort <= 0) {
						// default to 34952
						nwConnection.newSocket(mServerName, Connection.MSI_DEFAULT_SERVER_PORT);

					} else {
						nwConnection.newSocket(mServerName, mPort);

					}
				} catch (Exception e) {
					// connection failed
					nwConnection = null;
					szLongMsg = ErrorMsgLib.getAndFormatString(-2147207419);
					MSTRWebAPIException excep = new MSTRWebAPIException(
							szLongMsg, -2147207419, e);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "InitRepository",
							"EXCEPTION", excep);
					throw excep;
				}
			}
			nwConnection.mStatus = 1;

			// If the server rejects the encryption settings, renegotiate them
			// from its reply and send the command again.
			boolean changedKeyType = false;
			int encryptionLevel = 0;
			int protocolVersion = 0;
			int encoding = ServerEncoding.getUserDataEncoding(mServerName,
					mPort);
			boolean aes = adm.getEncryptionMode() == EncryptionMode.AES;
			do {
				CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
				XMLCommand.setCreateNew(mCreateNew);
				XMLCommand.OpenCommand();
				XMLCommand.OpenTag("init_repository");

				XMLCommand.Attribute("dsn", pszDSN, true); // data source name

				XMLCommand.Attribute("ln", pszLoginName, true); // login name

				String szPassword;
				if (null != pszPassword) { // password
					szPassword = pszPassword;
				} else {
					szPassword = "";
				}

				int jobID;

				if (encryptPasswordOnly(aes)) {
					if (!changedKeyType) {
						encryptionLevel = UserData.getEncryptionLevel(
								mServerName, mPort);
						protocolVersion = 1;
					}

					XMLCommand.Attribute("pwd", CDSSXMLCommand.converter
							.encrypt(szPassword, mServerName, mPort), true);

					// Unencrypted passwords are sent with job ID 0.
					jobID = UserData.getJobID(encryptionLevel, protocolVersion,
							encoding);
				} else {
					XMLCommand.Attribute("pwd", szPassword, true);

					jobID = 0;
				}

				XMLCommand.Attribute("md_table_prefix", pszMDTablePrefix, true);
				XMLCommand.Attribute("md_temp_table_prefix",
						pszMDTempTablePrefix, true);
				XMLCommand.Attribute("db_type", nDBType);
				XMLCommand.Attribute("fg", nFeatureCode);
				XMLCommand.Attribute("lcl", LCID);
				XMLCommand.Attribute("odbc", pszODBCDriver, true);
				XMLCommand.CloseNodeTag();
				XMLCommand.CloseCommand();
				CDSSMsg bufferClass = CDSSMsg.getInstance();

				XMLCommand.ExecuteJobOnConnection(nwConnection, bufferClass,
						jobID, false);

				int resultJobID = bufferClass.getJobID();
				int errCode = bufferClass.getResultCode();

				// Assert appropriate state, based on error code.
				if (changedKeyType) {
					changedKeyType = false;
					if (errCode < 0)
						serverEncryptionVersion = -1;
				} else {
					// Unlike ChangePassword, renegotiation is tried only after a first-pass
					// failure. A failed retry is reported below.
					if (errCode >= 0)
						break;

					// renegotiate the encryption settings from the server's
					// reply
					if (errCode == -2147216959 && !aes
							&& serverEncryptionVersion == -1) {
						if (resultJobID == 0) {
							throw new MSTRWebAPIException(
									ErrorMsgLib.getAndFormatString(-2147205372),
									-2147205372);
						}

						int oldEncryptionLevel = encryptionLevel;
						int oldProtocolVersion = protocolVersion;
						int oldEncoding = encoding;
						encryptionLevel = UserData.getEncryptionLevel(resultJobID);
						protocolVersion = UserData
								.getEncryptionProtocol(resultJobID);
						encoding = UserData.getEncoding(resultJobID);
						if (encryptionLevel != oldEncryptionLevel
								|| protocolVersion != oldProtocolVersion) {
							serverEncryptionVersion = 2;
							changedKeyType = true;
						}

						if (encoding != oldEncoding) {

							changedKeyType = true;
						}
					}
				}

				// An error that does not lead to a retry is reported here.
				if (!changedKeyType && errCode < 0) {
					bufferClass.MsgBegin();
					try {
						szLongMsg = bufferClass.UnPackString();
					} catch (MSTRWebAPIException e) {
						// fall back to the local message for the error code
						szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
					}
					// throw a webApi exception with the right message and
					// code
					MSTRWebAPIException excep = new MSTRWebAPIException(
							szLongMsg, errCode);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "InitRepository",
							"EXCEPTION", excep);
					throw excep;
				}
				// If we should still loop around, we do that.
			} while (changedKeyType);
		} finally {
			// The socket is closed on every exit, including thrown errors.
			if (nwConnection != null && nwConnection.getSocket() != null) {
				try {
					nwConnection.getSocket().close();
				} catch (Exception e2) {
					// do nothing
				}
			}
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "InitRepository",
						"RETURN", (Object) null);
		}
	}

	/**
	 * Set the application type used by this server object. This is used to
	 * determine which type of client initiated the request against Intelligence
	 * Server.
	 * 
	 * @param nApplicationType code which will be send to Intelligence Server in
	 * "CreateSession"
	 */
	public void putApplicationType(int nApplicationType) {
		applicationType = nApplicationType;
		applicationTypeSet = true;
	}

	/**
	 * Gets the application type. If not previously set, the default value is
	 * returned.
	 * 
	 * @see #putApplicationType
	 */
	public int getApplicationType() {
		return applicationType;
	}

	/**
	 * This method gets the ServerAdmin object.
	 * 
	 * @return ServerAdmin object
	 */
	public IDSSXMLServerAdmin getServerAdmin() {
		CDSSXMLServerAdmin serverObj;

		serverObj = new CDSSXMLServerAdmin();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getServerAdmin",
					"Property value", serverObj);
		}
		return serverObj;
	}

	/**
	 * This method retrieves a new instance of the CDSSXMLMDXCubeServer class,
	 * which can be used to execute an MDX Cube.
	 * 
	 */
	public IDSSXMLMDXCubeServer getMDXCubeServer() {
		return new CDSSXMLMDXCubeServer();
	}

	/**
	 * Gets the subscription server.
	 * 
	 * @return IDSSXMLSubscriptionServer
	 */
	public IDSSXMLSubscriptionServer getSubscriptionServer() {
		CDSSXMLSubscriptionServer serverObj;

		serverObj = new CDSSXMLSubscriptionServer();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSubscriptionServer",
					"Property value", serverObj);
		}

		return serverObj;
	}

	/**
	 * Checks for error messages in the CDSSMsg object.
	 * 
	 * @param msg CDSSMsg object
	 */
	private static void errorCheck(CDSSMsg msg, String methodName)
			throws MSTRWebAPIException {
		final int resultCode = msg.getResultCode();
		if (resultCode < 0) {
			handleError(msg, resultCode, methodName, null);
		}
	}

	/**
	 * Always throws. The parameters, which may be null, are attached to the log record only.
	 */
	private static void handleError(CDSSMsg msg, int error, String methodName,
			String[] parameters) throws MSTRWebAPIException {
		String errorMsg;
		msg.MsgBegin();
		try {
			errorMsg = msg.UnPackString();
		} catch (MSTRWebAPIException e) {
			// fall back to the local message for the error code
			errorMsg = ErrorMsgLib.getAndFormatString(error);
		}
		LogRecord logRecord = new LogRecord(Level.SEVERE, errorMsg,
				CLASSNAME, methodName);
		if (parameters != null) {
			logRecord.setParameters(parameters);
		}
		MSTRWebAPIException excep = new MSTRWebAPIException(errorMsg, error);
		logRecord.setThrown(excep);
		Log.logger.log(logRecord);
		throw excep;
	}

	public IDSSXMLUserProjectPrivilege GetUserAllPrivilege(String sessionID,
			String projectID, boolean inCluster) throws MSTRWebAPIException {

		CDSSUserProjectPrivilege privObj = null; // this is the object that will
		// be
		// returned
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUserAllPrivilege",
					"ENTRY", sessionID);
		}

		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("guap");
			XMLCommand.SessionID(sessionID);
			XMLCommand.Attribute("allp", 1);
			if (StringUtils.isNotEmpty(projectID))
				XMLCommand.Attribute("pgd", projectID, false);
			// "in_cluster" is always sent, as "1" or "0".
			XMLCommand.Attribute("in_cluster", inCluster ? "1" : "0", false);
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg instance = CDSSMsg.getInstance();
			XMLCommand.Execute(sessionID, instance, 0);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg = "";
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}

				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserAllPrivilege",
						"EXCEPTION", excep);
				throw excep;
			} else {
				// all is well so lets start to unpack the response

				instance.MsgBegin();

				// unpack and parse errors are ignored; the result stays empty
				String str = null;
				try {
					str = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					//ignore
				}

				// An empty or unreadable reply returns null.
				if (StringUtils.isNotEmpty(str)) {
					// A parse error returns the object with whatever masks were set before the
					// error.
					try {
						privObj = new CDSSUserProjectPrivilege();
						SAXSupport.getInstance().parse(str, new GetUserAllPrivilegeMainHandler(privObj));
					} catch (SAXSupportException e) {
						// do nothing
					} catch (SAXException e) {
						// do nothing
					}
				}
			}
			return privObj;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUserAllPrivilege",
						"RETURN", privObj);
		}
	}

	/**
	 * Registers a trusted web server and returns the decrypted trust token.
	 */
	public String RegisterTrustedWebServer(String sessionID,
			String webServerName) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "RegisterTrustedWebServer",
					"ENTRY", new String[] { sessionID, webServerName });
		}
		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("atws");
			XMLCommand.SessionID(sessionID);
			XMLCommand.Attribute("n", webServerName, true);
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg instance = CDSSMsg.getInstance();
			XMLCommand.Execute(sessionID, instance, 0);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg;
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"RegisterTrustedWebServer", "EXCEPTION", excep);
				throw excep;
			}
			instance.MsgBegin();
			String token = instance.UnPackString();
			// strip the enclosing <tws> element
			if (token.indexOf("<tws>") == 0) {
				token = token.substring("<tws>".length(), token.length()
						- "</tws>".length());
			}
			return DSSXMLClassFactory.getEncryptorInstance().Decrypt(
					EndianLib.getReverseEndianConversionConstant(), token);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME,
						"RegisterTrustedWebServer", "RETURN");
		}
	}

	/**
	 * Removes the trusted web server identified by the given trust token.
	 */
	public void removeTrustedWebServer(String sessionID, String trustToken,
			String serverName) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "removeTrustedWebServer",
					"ENTRY");
		}
		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("dtws");
			XMLCommand.SessionID(sessionID);
			// The token is encrypted for the given server name with port 0, not for this session's
			// server and port.
			XMLCommand.Attribute("twst", CDSSXMLCommand.converter.encrypt(
					trustToken, serverName, 0), true);
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg instance = CDSSMsg.getInstance();
			XMLCommand.Execute(sessionID, instance, 0);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg;
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"removeTrustedWebServer", "EXCEPTION", excep);
				throw excep;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME,
						"removeTrustedWebServer", "RETURN");
		}
	}

	public IDSSXMLClusterAdmin getClusterAdmin() {
		// Created on first call and reused for this instance.
		if (admin == null) {
			admin = new CDSSXMLClusterAdmin();
		}
		return admin;
	}

	/**
	 * Retrieves the server properties. The session ID is only logged.
	 */
	public String GetServerProperties(String sessionID)
			throws MSTRWebAPIException {
		String szResult = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetServerProperties",
					"ENTRY", String.valueOf(sessionID));
		}
		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.setCreateNew(mCreateNew);
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("gsprs");
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg bufferClass = CDSSMsg.getInstance();
			// The request always runs sessionless on the configured server and port, whatever
			// session ID is passed.
			XMLCommand.ExecuteSessionlessJobOnServer(mServerName, mPort,
					bufferClass, 0, false, true);
			int resultCode = bufferClass.getResultCode();

			if (resultCode < 0) {
				String szLongMsg;
				bufferClass.MsgBegin();
				try {
					szLongMsg = bufferClass.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(resultCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						resultCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetServerProperties",
						"EXCEPTION", excep);
				throw excep;
			}
			bufferClass.MsgBegin();
			szResult = bufferClass.UnPackString();
			return szResult;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "GetServerProperties",
						"RETURN", szResult);
		}
	}

	public void CreateProject(String sessionID, String projectName,
			String szSP, Locale primaryLocale, Locale[] locales)
			throws MSTRWebAPIException {
		// Flags default to 1.
		CreateProject(sessionID, projectName, szSP, primaryLocale, locales, 1);
	}

	public void CreateProject(String sessionID, String projectName,
			String szSP, Locale primaryLocale, Locale[] locales, int flags)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "CreateProject", "ENTRY",
					new Object[] { projectName, szSP, primaryLocale, locales });
		}
		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("cp");
			XMLCommand.SessionID(sessionID);
			XMLCommand.Attribute("n", projectName, true);
			XMLCommand.Attribute("fg", flags);
			if (szSP != null)
				XMLCommand.Attribute("sp", szSP, true);
			if (primaryLocale != null)
				XMLCommand.Attribute("primary_locale", ErrorMsgLib
						.convertJavaLocaleToLCID(primaryLocale));

			// the locales are sent as child elements
			if (locales != null && locales.length > 0) {
				XMLCommand.CloseTag();
				XMLCommand.OpenTag("locales");
				XMLCommand.Attribute("cn", locales.length);
				XMLCommand.CloseTag();
				for (Locale additionalLocale : locales) {
					int lcid = ErrorMsgLib
							.convertJavaLocaleToLCID(additionalLocale);
					XMLCommand.OpenTag("reg_md");
					XMLCommand.Attribute("lcl_id", lcid);
					XMLCommand.CloseNodeTag();
				}
				XMLCommand.CloseNode("locales");
				XMLCommand.CloseNode("cp");
			} else {
				XMLCommand.CloseNodeTag();
			}
			XMLCommand.CloseCommand();

			CDSSMsg instance = CDSSMsg.getInstance();
			XMLCommand.Execute(sessionID, instance, 0);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg;
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateProject",
						"EXCEPTION", excep);
				throw excep;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "CreateProject",
						"RETURN");
		}
	}

	/**
	 * Modifies the session flags and working set sizes; null values are not
	 * sent.
	 */
	public void modifySession(String sessionID, Integer flags,
			Integer regularWorkingSetSize, Integer searchWorkingSetSize)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "modifySession", "ENTRY",
					new Object[] { sessionID, String.valueOf(flags),
							String.valueOf(regularWorkingSetSize),
							String.valueOf(searchWorkingSetSize) });
		}
		try {
			CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
			XMLCommand.OpenCommand();
			XMLCommand.OpenTag("ms");
			XMLCommand.SessionID(sessionID);
			// Null values are left out, so the server keeps its current settings for them.
			if (flags != null)
				XMLCommand.Attribute("snf", flags.intValue());
			if (regularWorkingSetSize != null)
				XMLCommand.Attribute("rws", regularWorkingSetSize.intValue());
			if (searchWorkingSetSize != null)
				XMLCommand.Attribute("sws", searchWorkingSetSize.intValue());
			XMLCommand.CloseNodeTag();
			XMLCommand.CloseCommand();

			CDSSMsg instance = CDSSMsg.getInstance();
			XMLCommand.Execute(sessionID, instance, 0);
			int errCode = instance.getResultCode();

			if (errCode < 0) {
				String szLongMsg;
				instance.MsgBegin();
				try {
					szLongMsg = instance.UnPackString();
				} catch (MSTRWebAPIException e) {
					// fall back to the local message for the error code
					szLongMsg = ErrorMsgLib.getAndFormatString(errCode);
				}
				MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
						errCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "modifySession",
						"EXCEPTION", excep);
				throw excep;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "modifySession",
						"RETURN");
		}
	}

	/**
	 * Executes the command, reports the result code and message ID through the
	 * optional wrappers and throws on a negative result code.
	 */
	private CDSSMsg executeXMLCommandCommon(CDSSXMLCommand XMLCommand,
			String sessionID, String methodName, IntWrapper resultCodeOut,
			StringWrapper messageIDOut) throws MSTRWebAPIException {
		CDSSMsg bufferClass = CDSSMsg.getInstance();
		XMLCommand.Execute(sessionID, bufferClass, 0);
		int resultCode = bufferClass.getResultCode();
		// The wrappers are filled before the error check, so callers see the result code and
		// message ID even when this throws.
		if (messageIDOut != null)
			messageIDOut.setString(bufferClass.getMessageID());
		if (resultCodeOut != null)
			resultCodeOut.setInt(resultCode);

		if (resultCode < 0) {
			String szLongMsg;
			bufferClass.MsgBegin();
			try {
				szLongMsg = bufferClass.UnPackString();
			} catch (MSTRWebAPIException e) {
				// fall back to the local message for the error code
				szLongMsg = ErrorMsgLib.getAndFormatString(resultCode);
			}
			MSTRWebAPIException excep = new MSTRWebAPIException(szLongMsg,
					resultCode);
			// With no method name the error is thrown without being logged; the sendXMLCommand
			// variants all pass null.
			if (StringUtils.isNotEmpty(methodName))
				Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"EXCEPTION", excep);
			throw excep;
		}
		return bufferClass;
	}

	String retrieveStringResultForXMLCommand(CDSSXMLCommand XMLCommand,
			String sessionID, String methodName, IntWrapper resultCodeOut,
			StringWrapper messageIDOut) throws MSTRWebAPIException {
		CDSSMsg bufferClass = executeXMLCommandCommon(XMLCommand, sessionID,
				methodName, resultCodeOut, messageIDOut);
		bufferClass.MsgBegin();
		String result = "";
		// A reply without data yields "", not null.
		if (bufferClass.isThereData())
			result = bufferClass.UnPackString();
		return result;
	}

	byte[] retrieveBinaryResultForXMLCommand(CDSSXMLCommand XMLCommand,
			String sessionID, String methodName, IntWrapper resultCodeOut,
			StringWrapper messageIDOut) throws MSTRWebAPIException {
		CDSSMsg bufferClass = executeXMLCommandCommon(XMLCommand, sessionID,
				methodName, resultCodeOut, messageIDOut);
		bufferClass.MsgBegin();
		byte[] result = null;
		// A reply without data yields null.
		if (bufferClass.isThereData())
			result = bufferClass.UnPackBinary(new IntWrapper());
		return result;
	}

	public String sendXMLCommand(String xmlCommand, String sessionID,
			IntWrapper resultCodeOut, StringWrapper messageIDOut)
			throws MSTRWebAPIException {
		return retrieveStringResultForXMLCommand(
				getXMLCommandFromString(xmlCommand), sessionID, null,
				resultCodeOut, messageIDOut);
	}

	public String sendXMLCommand(String xmlCommand, String sessionID,
			InputStream data, long dataLength, IntWrapper resultCodeOut,
			StringWrapper messageIDOut) throws MSTRWebAPIException {
		return retrieveStringResultForXMLCommand(
				getXMLCommandFromStringAndFile(xmlCommand, data, dataLength),
				sessionID, null, resultCodeOut, messageIDOut);
	}

	public byte[] sendBinaryXMLCommand(String xmlCommand, String sessionID,
			IntWrapper resultCodeOut, StringWrapper messageIDOut)
			throws MSTRWebAPIException {
		return retrieveBinaryResultForXMLCommand(
				getXMLCommandFromString(xmlCommand), sessionID, null,
				resultCodeOut, messageIDOut);
	}

	public byte[] sendBinaryXMLCommand(String xmlCommand, String sessionID,
			InputStream data, long dataLength, IntWrapper resultCodeOut,
			StringWrapper messageIDOut) throws MSTRWebAPIException {
		return retrieveBinaryResultForXMLCommand(
				getXMLCommandFromStringAndFile(xmlCommand, data, dataLength),
				sessionID, null, resultCodeOut, messageIDOut);
	}

	private CDSSXMLCommand getXMLCommandFromString(String xmlCommand) {
		CDSSXMLCommand XMLCommand = new CDSSXMLCommand();
		XMLCommand.Node(xmlCommand);
		return XMLCommand;
	}

	private CDSSXMLCommand getXMLCommandFromStringAndFile(String xmlCommand,
			InputStream data, long dataLength) {
		CDSSXMLCommand XMLCommand = getXMLCommandFromString(xmlCommand);
		attachBinaryToCommand(XMLCommand, data, dataLength);
		return XMLCommand;
	}

	/**
	 * Whether the "lookupNameForTempClient" system preference is set to "1".
	 */
	private boolean lookupNameForTempClient() {
		Preferences preferences = null;
		try {
			preferences = PreferencesMgr.getInstance()
					.getSysDefaultPreferences();
		} catch (PreferencesException e) {
			// treat as not set
		}
		// Only the exact value "1" enables it. Missing preferences count as not set.
		return "1".equals(preferences != null ? preferences
				.getValue("lookupNameForTempClient") : null);
	}

	static void attachBinaryToCommand(CDSSXMLCommand command,
			InputStream stream, long dataLength) {
		// A null stream or a length of zero or less attaches nothing, and the command is sent
		// without a callback.
		if (stream == null || dataLength <= 0)
			return;

		final InputStream data = stream;

		command.setCallback(new CDSSXMLCommand.Callback() {
			public void beforeSend(CDSSXMLCommand command, Connection conn,
					CDSSMsg msg) throws MSTRWebAPIException {
				// The extra 7 bytes are the three zero bytes plus the four length bytes written in
				// afterSend. For example, 100 bytes of data give an extra length of 107.
				msg.setExtraLength((int) dataLength + 7);
			}

			public void afterSend(CDSSXMLCommand command, Connection conn)
					throws MSTRWebAPIException {
				if (dataLength > Integer.MAX_VALUE)
					throw new RuntimeException(
							"Data size is limited to " + Integer.MAX_VALUE
									+ ". Unable to process data of length + "
									+ dataLength);

				final BufferedInputStream in = new BufferedInputStream(data);
				try {
					OutputStream out = conn.getSocket().getOutputStream();
					// The buffered stream is flushed, not closed, because closing a socket's
					// output stream closes the socket itself.
					BufferedOutputStream bout = new BufferedOutputStream(out);

					// three zero bytes, the length, then the data
					bout.write(new byte[] { 0, 0, 0 });
					// The length goes out in the byte order produced by
					// EndianLib.intToOppositeEndianBytes, right after the three zero bytes and
					// before the data.
					byte[] dataLengthBytes = EndianLib
							.intToOppositeEndianBytes((int) dataLength);
					bout.write(dataLengthBytes);
					int read;
					byte buffer[] = new byte[1000];
					// Copies in 1000-byte chunks until the input stream is exhausted. The input
					// stream is closed in the finally block whatever happens.
					while ((read = in.read(buffer)) > 0) {
						bout.write(buffer, 0, read);
					}
					bout.flush();
				} catch (IOException e) {
					throw new MSTRWebAPIException(e);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}
		});
	}

	/**
	 * This is a main handler for parsing user xml privileges.
	 */
	private static class GetUserAllPrivilegeMainHandler extends AbstractHandler {
		String projectId = "";
		CDSSUserProjectPrivilege projectPrivilege;
		List<Integer> privilegeMasks;

		GetUserAllPrivilegeMainHandler(CDSSUserProjectPrivilege projectPrivilege) throws SAXSupportException {
			this.projectPrivilege = projectPrivilege;
		}

		protected void doStartElement(String uri, String name, String qName, AttributesXt attrs) throws Exception {
			// A "pris" element at depth 2 starts one project's masks. A missing pgd attribute
			// gives project ID "0".
			if (depth == 2 && "pris".equals(name)) {
				projectId = attrs.getStrValue("pgd", "0");
				privilegeMasks = new ArrayList<Integer>();
			}
		}

		protected void doEndElement(String uri, String name, String qName) throws Exception {
			if (depth == 2 && "pris".equals(name)) {
				// The collected masks are packed low byte first, four bytes per int, as in
				// GetUserPrivilege. A project with no valid "pri" values gets an empty mask.
				int size = privilegeMasks.size();
				byte[] ObjPriv = new byte[size * 4];
				int i;
				for (i = 0; i < 4 * size; i += 4) {
					Integer iValue = privilegeMasks.get(i / 4);
					ObjPriv[i] = (byte) iValue.intValue();
					ObjPriv[i + 1] = (byte) (iValue.intValue() >>> 8);
					ObjPriv[i + 2] = (byte) (iValue.intValue() >>> 16);
					ObjPriv[i + 3] = (byte) (iValue.intValue() >>> 24);
				}

				projectPrivilege.SetPrivilegeMask(projectId, ObjPriv, 4 * size);
			} else if (depth == 3 && "pri".equals(name) && getText().length() > 0) {
				try {
					privilegeMasks.add(Integer.valueOf(getText()));
				} catch (NumberFormatException e) {
					//do nothing
				}
			}
		}
	}
}
