/*
 * Sends administrative requests to a server as XML commands and turns each reply into a result
 * string or an exception. Each method that sends a command builds it with a fresh CDSSXMLCommand
 * in a fixed order: OpenCommand, OpenTag, SessionID, attributes, CloseTag, child nodes, CloseNode
 * with the same tag, then CloseCommand. It then executes the command into the message from
 * CDSSMsg.getInstance(). A negative result code becomes an MSTRWebAPIException; otherwise the
 * query methods rewind the message and unpack one string as the reply. Most methods log entry and
 * return at FINE, writing the return record in a finally block so it also appears when the call
 * fails.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no instance state, so calls do not depend on one another's order; each builds and sends
 * its own command.
 */
class CDSSXMLServerAdmin implements IDSSXMLServerAdmin {

	/**
	 * Source class name passed to every logp call, so log records carry the fully qualified class
	 * name.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLServerAdmin";

	/** XML commands for CDSSXMLServerAdmin.GetCacheInfo. */
	private static final String tagGetCacheInfos[] = { "gci", "gdci", "gcui" };
	/**
	 * XML commands for CDSSXMLServerAdmin.ManipulateCaches.
	 */
	private static final String tagManipulateCaches[] = { "ac", "mdcs", "mcbs" };

	/**
	 * Delegates with an empty project name, so commands sent through this overload carry no pn
	 * attribute.
	 */
	public void PurgeServerStats(String sessionID, Date beginTime, Date endTime, int days) throws MSTRWebAPIException {
		PurgeServerStats(sessionID, beginTime, endTime, days, "");
	}

	/**
	 * Sends a purge request with the period from beginTime to endTime and days as separate
	 * attributes. There is no reply to read on success; a negative result code throws
	 * MSTRWebAPIException.
	 */
	public void PurgeServerStats(String sessionID, Date beginTime, Date endTime, int days, String projectName) throws MSTRWebAPIException {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "PurgeServerStats", "ENTRY", new Object[] { sessionID, beginTime, endTime, String.valueOf(days) });
		}

		try {
			// make the data period string to pass
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			String dataFrom = sdf.format(beginTime);
			String dataTo = sdf.format(endTime);

			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("pgss");
			cmd.SessionID(sessionID);
			cmd.Attribute("pgfd", dataFrom, true);
			cmd.Attribute("pgtd", dataTo, true);
			cmd.Attribute("pgto", days);
			// Only a non-empty project name adds the pn attribute.
			if (StringUtils.isNotEmpty(projectName)) {
				cmd.Attribute("pn", projectName, true);
			}
			cmd.CloseTag();
			cmd.CloseNode("pgss");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			// Execute fills msg, and the result code read next comes from it.
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			// A negative code means failure. MsgBegin rewinds the message so the first packed
			// string can be read as the error text. If unpacking throws, the text comes from
			// ErrorMsgLib for the same code instead. The exception is logged at SEVERE before it
			// is thrown.
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "PurgeServerStats", "EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "PurgeServerStats", "RETURN");
			}
		}
	}

	/**
	 * Sends the load-balancing command for the session's server, then refreshes cluster membership
	 * for that server's node.
	 */
	public void PerformProjectLoadBalancing(String sessionID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "PerformProjectLoadBalancing", "ENTRY", new Object[] { sessionID });
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("perform_project_load_balancing");
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.CloseNode("perform_project_load_balancing");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "PerformProjectLoadBalancing", "EXCEPTION", ex);
				throw ex;
			}
		} finally {
			// This runs in finally, so membership is refreshed whether or not the command failed.
			// The node is found by the server name taken from the session ID. An exception thrown
			// here replaces any exception already in flight from the try block.
			String nodeName = CDSSXMLCommand.getServerNameFromSID(sessionID);
			CDSSXMLClusterNode node = (CDSSXMLClusterNode) DSSXMLClassFactory.getAdminInstance().GetClusterNode(nodeName);
			node.RefreshClusterMembership();

			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "PerformProjectLoadBalancing", "RETURN");
			}
		}
	}

	/**
	 * Sends chunkNum as maxi and flag as lfg, then the project ID, job ID and session GUID as
	 * three child nodes. Returns the string unpacked from a successful reply.
	 */
	public String GetJobInfo(String sessionID, int chunkNum, int flag, String projectID, String jobID, String sessionGUID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetJobInfo", "ENTRY",
					new Object[] { sessionID, String.valueOf(chunkNum), String.valueOf(flag), projectID, jobID, sessionGUID });
		}

		String ret = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("gjis");
			cmd.SessionID(sessionID);
			cmd.Attribute("maxi", chunkNum);
			cmd.Attribute("lfg", flag);
			cmd.CloseTag();
			// Child nodes are positional, so swapping these three calls changes what the server
			// receives.
			cmd.Node(projectID);
			cmd.Node(jobID);
			cmd.Node(sessionGUID);
			cmd.CloseNode("gjis");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetJobInfo", "EXCEPTION", ex);
				throw ex;
			}

			// get the response
			msg.MsgBegin();

			// If the reply cannot be unpacked, UnPackString's MSTRWebAPIException propagates to
			// the caller here, unlike on the error path where it is caught.
			ret = msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetJobInfo", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * xmlCmd goes unchanged to Node as the only child of kjs, and the reply string is returned.
	 */
	public String KillJobs(String sessionID, String xmlCmd) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "KillJobs", "ENTRY", new Object[] { sessionID, xmlCmd });
		}

		String ret = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("kjs");
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.Node(xmlCmd);
			cmd.CloseNode("kjs");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "KillJobs", "EXCEPTION", ex);
				throw ex;
			}

			// get the response
			msg.MsgBegin();

			ret = msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "KillJobs", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * Same layout as GetJobInfo with tag gucis; the three child nodes are language, user group and
	 * machine name, in that order.
	 */
	public String GetUserConnectionInfo(String sessionID, int chunkNum, int flag, String language, String userGroup, String machineName) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUserConnectionInfo", "ENTRY",
					new Object[] { sessionID, String.valueOf(chunkNum), String.valueOf(flag), language, userGroup, machineName });
		}

		String ret = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("gucis");
			cmd.SessionID(sessionID);
			cmd.Attribute("maxi", chunkNum);
			cmd.Attribute("lfg", flag);
			cmd.CloseTag();
			cmd.Node(language);
			cmd.Node(userGroup);
			cmd.Node(machineName);
			cmd.CloseNode("gucis");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserConnectionInfo", "EXCEPTION", ex);
				throw ex;
			}

			// get the response
			msg.MsgBegin();

			ret = msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUserConnectionInfo", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * Sends xmlCmd as the only child of ducs and returns the unpacked reply.
	 */
	public String DisconnectUserConnections(String sessionID, String xmlCmd) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "DisconnectUserConnections", "ENTRY", new Object[] { sessionID, xmlCmd });
		}

		String ret = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("ducs");
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.Node(xmlCmd);
			cmd.CloseNode("ducs");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "DisconnectUserConnections", "EXCEPTION", ex);
				throw ex;
			}

			// get the response
			msg.MsgBegin();

			ret = msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "DisconnectUserConnections", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * Same layout and argument order as GetUserConnectionInfo, but with tag gdbcis.
	 */
	public String GetDBConnectionInfo(String sessionID, int chunkNum, int flag, String language, String userGroup, String machineName) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetDBConnectionInfo", "ENTRY",
					new Object[] { sessionID, String.valueOf(chunkNum), String.valueOf(flag), language, userGroup, machineName });
		}

		String ret = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("gdbcis");
			cmd.SessionID(sessionID);
			cmd.Attribute("maxi", chunkNum);
			cmd.Attribute("lfg", flag);
			cmd.CloseTag();
			cmd.Node(language);
			cmd.Node(userGroup);
			cmd.Node(machineName);
			cmd.CloseNode("gdbcis");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetDBConnectionInfo", "EXCEPTION", ex);
				throw ex;
			}

			// get the response
			msg.MsgBegin();

			ret = msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetDBConnectionInfo", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * Same pattern as DisconnectUserConnections, with tag ddbcs.
	 */
	public String DisconnectDBConnections(String sessionID, String xmlCmd) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "DisconnectDBConnections", "ENTRY", new Object[] { sessionID, xmlCmd });
		}

		String ret = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("ddbcs");
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.Node(xmlCmd);
			cmd.CloseNode("ddbcs");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "DisconnectDBConnections", "EXCEPTION", ex);
				throw ex;
			}

			// get the response
			msg.MsgBegin();

			ret = msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "DisconnectDBConnections", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * Always uses type 1, the first tag in tagGetCacheInfos, and adds FINE entry and return
	 * logging around the typed overload.
	 */
	public String GetCacheInfo(String sessionID, int bytes, int chunkNum, int flag, String language, String userGroup, String machineName)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetCacheInfo", "ENTRY", new Object[] { sessionID, String.valueOf(bytes), String.valueOf(chunkNum),
					String.valueOf(flag), language, userGroup, machineName });
		}

		String ret = null;
		try {
			ret = GetCacheInfo(1, sessionID, bytes, chunkNum, flag, language, userGroup, machineName);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetCacheInfo", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * Sends bytes as bb, chunkNum as bc and flag as lfg, with the three filter strings as child
	 * nodes. Unlike the other queries, it writes no FINE records of its own.
	 */
	public String GetCacheInfo(int type, String sessionID, int bytes, int chunkNum, int flag, String language, String userGroup, String machineName)
			throws MSTRWebAPIException {
		String ret = null;

		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		// The tag is chosen by index type - 1, so type must be 1, 2 or 3; for example, type 2
		// gives index 1, which is "gdci". Any other value throws ArrayIndexOutOfBoundsException
		// before anything is sent.
		cmd.OpenTag(tagGetCacheInfos[type - 1]);
		cmd.SessionID(sessionID);
		cmd.Attribute("bb", bytes);
		cmd.Attribute("bc", chunkNum);
		cmd.Attribute("lfg", flag);
		cmd.CloseTag();
		cmd.Node(language);
		cmd.Node(userGroup);
		cmd.Node(machineName);
		// The closing node must match the opening tag, so it is looked up with the same index.
		cmd.CloseNode(tagGetCacheInfos[type - 1]);
		cmd.CloseCommand();

		CDSSMsg msg = CDSSMsg.getInstance();
		cmd.Execute(sessionID, msg, 0);

		int errorCode = msg.getResultCode();
		if (errorCode < 0) {
			msg.MsgBegin();

			String errMsg = null;
			try {
				errMsg = msg.UnPackString();
			} catch (MSTRWebAPIException e1) {
				errMsg = ErrorMsgLib.getAndFormatString(errorCode);
			}

			MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetCacheInfo", "EXCEPTION", ex);
			throw ex;
		}

		// get the response
		msg.MsgBegin();

		ret = msg.UnPackString();
		System.out.println(ret);
		return ret;
	}

	/**
	 * Type 1 maps to index 0, the tag "ac".
	 */
	public String ManipulateCaches(String sessionID, String xmlCmd) throws MSTRWebAPIException {
		return ManipulateCaches(1, sessionID, xmlCmd);
	}

	/**
	 * type indexes tagManipulateCaches as type - 1, so only 1 to 3 are valid; for example, type 3
	 * sends "mcbs". xmlCmd is the only child node, and the reply string is returned.
	 */
	public String ManipulateCaches(int type, String sessionID, String xmlCmd) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "ManipulateCaches", "ENTRY", new Object[] { sessionID, xmlCmd });
		}

		String ret = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag(tagManipulateCaches[type - 1]);
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.Node(xmlCmd);
			cmd.CloseNode(tagManipulateCaches[type - 1]);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();
				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ManipulateCaches", "EXCEPTION", ex);
				throw ex;
			}

			// get the response
			msg.MsgBegin();

			ret = msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "ManipulateCaches", "RETURN");
			}
		}

		return ret;
	}

	/**
	 * Sends flag as fg and reads no reply on success; a negative result code throws.
	 */
	public void PurgeCaches(String sessionID, String projectID, int flag) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "PurgeCaches", "ENTRY", new Object[] { sessionID, projectID, String.valueOf(flag) });
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("pc");
			cmd.SessionID(sessionID);
			// A null or empty projectID leaves out pgd, so only fg is sent. This attribute passes
			// false as the third argument, where the pn attribute in PurgeServerStats passes true.
			if (projectID != null && projectID.length() != 0) {
				cmd.Attribute("pgd", projectID, false);
			}
			cmd.Attribute("fg", flag);
			cmd.CloseTag();
			cmd.CloseNode("pc");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);

			int errorCode = msg.getResultCode();
			if (errorCode < 0) {
				msg.MsgBegin();

				String errMsg = null;
				try {
					errMsg = msg.UnPackString();
				} catch (MSTRWebAPIException e1) {
					errMsg = ErrorMsgLib.getAndFormatString(errorCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, errorCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "PurgeCaches", "EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "PurgeCaches", "RETURN");
			}
		}
	}
}
