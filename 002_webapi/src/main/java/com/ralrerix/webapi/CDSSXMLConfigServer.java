package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

/**
 * Server configuration commands, sent as XML commands through CDSSXMLCommand.
 */
class CDSSXMLConfigServer implements IDSSXMLConfigServer {
	/**
	 * Source class passed to every logp call. Each method builds one command, executes it for the
	 * session, and turns a negative result code into MSTRWebAPIException.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLConfigServer";

	/**
	 * Refresh performance counters
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public void RefreshPerformanceLoggingSettings(String sessionID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "RefreshPerformanceLoggingSettings", "ENTRY", sessionID);
		}

		// Every command follows the same order: OpenCommand, OpenTag, session ID, attributes,
		// CloseTag, optional body, CloseNode, CloseCommand. Attributes must be added before
		// CloseTag because they belong to the opening tag.
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "refresh_perfcounters";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			// Execute fills msg with the server's reply, and getResultCode reports the outcome.
			// Any negative code is treated as failure, while zero and positive codes count as
			// success.
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				// MsgBegin moves reading back to the start of the message. On failure, the first
				// string is the server's description of the error.
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					// If no description can be unpacked, the text is looked up by return code, so
					// the exception still carries a message and the code.
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				// The exception is logged at SEVERE before it is thrown. The finally block then
				// still logs RETURN at FINE.
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshPerformanceLoggingSettings", "EXCEPTION", ex);
				throw ex;
			}

		} finally {
			// This runs on both normal return and exception, so each ENTRY log is paired with a
			// RETURN.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RefreshPerformanceLoggingSettings", "RETURN");
			}
		}
	}

	/**
	 * Refresh diagnostics server level settings
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public void RefreshDiagnosticsLoggingSettings(String sessionID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "RefreshDiagnosticsLoggingSettings", "ENTRY", sessionID);
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "refresh_diagnostics";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshDiagnosticsLoggingSettings", "EXCEPTION", ex);
				throw ex;
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RefreshDiagnosticsLoggingSettings", "RETURN");
			}
		}
	}

	/**
	 * Create a new server definition, to be used later for Modify/Remove.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method
	 * @param name      Value sent as the "n" attribute of the command
	 * @return A string representing the server definition to be created, or an
	 *         empty string if the response could not be read.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public String CreateServerDef(String sessionID, String name) throws MSTRWebAPIException {
		// The level check keeps the argument array from being built when FINE logging is off.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "CreateServerDef", "ENTRY", new String[] { sessionID, name });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "create_server_def";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			// name is sent unchanged as the "n" attribute.
			cmd.Attribute("n", name, true);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateServerDef", "EXCEPTION", ex);
				throw ex;
			}

			// The message is rewound again before the result string is read.
			msg.MsgBegin();

			// A read failure is swallowed and ret keeps its initial "". Callers cannot tell an
			// unreadable response from an empty one.
			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "CreateServerDef", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Returns the list of projects of the current metadata repository.
	 *
	 * @param sessionID The session ID returned from a Login or Pass Through method
	 * @return A string representing the list of projects, or an empty string if
	 *         the response could not be read.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public String GetRepositoryProjects(String sessionID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetRepositoryProjects", "ENTRY", new String[] { sessionID });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "get_repository_projects";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetRepositoryProjects", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();

			// An unreadable response leaves ret as "", as in CreateServerDef.
			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetRepositoryProjects", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Modify a server definition by assigning values to attributes.
	 * 
	 * @param sesionID The session ID returned from a Login or Pass Through method.
	 * @param sID      The ID of the server definition to be modified
	 * @param sValue   A delta string sent as the content of the command.
	 * @return A string representing the modified server definition.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public String ModifyServerDef(String sesionID, String sID, String sValue) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "ModifyServerDef", "ENTRY", new String[] { sesionID, sID, sValue });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "modify_server_def";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sesionID);
			cmd.Attribute("server_def_id", sID, true);
			cmd.CloseTag();
			// sValue is written as the command's body, between the opening and closing tags.
			cmd.Node(sValue);
			cmd.CloseNode(tag);
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sesionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ModifyServerDef", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();

			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException ex) {
				// The reset keeps the documented empty result when the read fails.
				ret = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "ModifyServerDef", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Submit the user delta for adding, modifying or removing the users.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method
	 * @param delta     A user delta string representing list of users that needs to
	 *                  be modified.
	 * @return The response of the server, or an empty string if it could not be
	 *         read.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public String SubmitUserDelta(String sessionID, String delta) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SubmitUserDelta", "ENTRY", new String[] { sessionID, delta });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "user_account_management";
			cmd.OpenCommand();
			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			// The delta is written as the body, after the tag carrying the session ID has been
			// closed.
			cmd.Node(delta);
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SubmitUserDelta", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();

			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				ret = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SubmitUserDelta", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Get the full privileges of the specified user.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param userID    A user ID string representing the user.
	 * @param flags     Content sent as the body of the command.
	 * @return A user privilege string representing list of full user privileges
	 *         associated to user ID, or an empty string if it could not be read.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public String GetFullUserPrivileges(String sessionID, String userID, String flags) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetFullUserPrivileges", "ENTRY",
					new String[] { sessionID, userID, flags });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "user_full_privileges";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			// userID is sent as the "user_id" attribute, and flags becomes the body below.
			cmd.Attribute("user_id", userID, false);
			cmd.CloseTag();
			cmd.Node(flags);
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String descr;
				try {
					descr = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					descr = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(descr, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetFullUserPrivileges", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();

			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				ret = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetFullUserPrivileges", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Check the license compliance of the metadata.
	 * 
	 * @param sessionID   The session ID returned from a Login or Pass Through
	 *                    method.
	 * @param licenseCode Value sent as the "lcc" attribute of the command.
	 * @param flags       Value sent as the "fg" attribute of the command.
	 * @param val         A storage for return value. If passed, it receives the
	 *                    result code of the command.
	 * @return The response of the server.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String CheckLicenseCompliance(String sessionID, int licenseCode, int flags, IntWrapper val)
			throws MSTRWebAPIException {
		// ret starts as null rather than "", so the RETURN log shows null whenever the call fails
		// before the response is read.
		String ret = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "CheckLicenseCompliance", "ENTRY",
					new Object[] { sessionID, String.valueOf(licenseCode), String.valueOf(flags), val });
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "chklc";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			// licenseCode and flags travel as the "lcc" and "fg" attributes of the opening tag.
			cmd.Attribute("lcc", licenseCode);
			cmd.Attribute("fg", flags);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CheckLicenseCompliance", "EXCEPTION", ex);
				throw ex;
			}

			// val receives the result code only after the failure branch has been passed, so it
			// only ever holds a non-negative value. On failure the exception leaves val untouched.
			// A null val is allowed.
			if (val != null) {
				val.setInt(returnCode);
			}

			msg.MsgBegin();
			// Unlike most getters here, a failed read is not caught: it propagates as
			// MSTRWebAPIException, and the RETURN log then shows ret as null.
			ret = msg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "CheckLicenseCompliance", "RETURN", new Object[] { val, ret });
			}
		}

		return ret;
	}

	/**
	 * Get information about compliance level.
	 *
	 * @param sessionID   The session ID returned from a Login or Pass Through
	 *                    method.
	 * @param flags       Value sent as the "fg" attribute of the command.
	 * @param licenseCode Value sent as the "lcc" attribute of the command.
	 * @return A string containing the license compliance level.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String GetComplianceLevel(String sessionID, int flags, int licenseCode) throws MSTRWebAPIException {
		// As in CheckLicenseCompliance, ret stays null if the command or the read fails. The read
		// below is not guarded.
		String ret = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetComplianceLevel", "ENTRY",
					new Object[] { sessionID, String.valueOf(licenseCode), String.valueOf(flags) });
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "get_compliance_level";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.Attribute("lcc", licenseCode);
			cmd.Attribute("fg", flags);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetComplianceLevel", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();
			ret = msg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetComplianceLevel", "RETURN", new Object[] { ret });
			}
		}

		return ret;
	}

	/**
	 * Get information about CPU license compliance.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param flags     Value sent as the "fg" attribute of the command.
	 * @return A string containing the information about CPU license compliance,
	 *         or an empty string if it could not be read.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String GetCPULicenseCompliance(String sessionID, int flags) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetCPULicenseCompliance", "ENTRY",
					new String[] { sessionID, String.valueOf(flags) });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "gcpulc";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.Attribute("fg", flags);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetCPULicenseCompliance", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();
			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				ret = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetCPULicenseCompliance", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Get information about named user license compliance.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param flags     Value sent as the "fg" attribute of the command.
	 * @return Information about named user license compliance, or an empty string
	 *         if it could not be read.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String GetNamedUserLicenseCompliance(String sessionID, int flags) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetNamedUserLicenseCompliance", "ENTRY",
					new String[] { sessionID, String.valueOf(flags) });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "gnulc";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.Attribute("fg", flags);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetNamedUserLicenseCompliance", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();
			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				ret = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetNamedUserLicenseCompliance", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Get the users for the specified license audit scheme.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param auditID   Audit scheme ID.
	 * @param deviceID  Device ID.
	 * @return Result of the command.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String GetUsersByLicenseType(String sessionID, int auditID, String deviceID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersByLicenseType", "ENTRY",
					new String[] { sessionID, String.valueOf(auditID), deviceID });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "gublt";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.Attribute("audit_scheme", auditID);
			// deviceID is sent as the "did" attribute next to the numeric audit scheme.
			cmd.Attribute("did", deviceID, false);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUsersByLicenseType", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();
			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				ret = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersByLicenseType", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Get information about users privileges for the specified audit scheme.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param schemeID  Audit scheme ID.
	 * @param flags     Value sent as the "fg" attribute of the command.
	 * @return Result of the command.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String GetUsersPrivileges(String sessionID, int schemeID, int flags) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersPrivileges", "ENTRY",
					new String[] { sessionID, String.valueOf(flags) });
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "gusp";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			// schemeID is sent as "audit_scheme". The ENTRY log above records only the session and
			// flags.
			cmd.Attribute("audit_scheme", schemeID);
			cmd.Attribute("fg", flags);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUsersPrivileges", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();
			try {
				ret = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				ret = "";
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUsersPrivileges", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Perform a license compliance check.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param flags     Value sent as the "fg" attribute of the command.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public void PerformComplianceCheck(String sessionID, int flags) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "PerformComplianceCheck", "ENTRY",
					new Object[] { sessionID, String.valueOf(flags) });
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "pcc";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.Attribute("fg", flags);
			cmd.CloseTag();
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "PerformComplianceCheck", "EXCEPTION", ex);
				throw ex;
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "PerformComplianceCheck", "RETURN");
			}
		}
	}

	/**
	 * Set the status of the specified projects.
	 * 
	 * @param sessionID  The session ID returned from a Login or Pass Through
	 *                   method.
	 * @param statusList List of project IDs, with corresponding status in XML
	 *                   string format.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public void SetProjectStatus(String sessionID, String statusList) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SetProjectStatus", "ENTRY",
					new Object[] { sessionID, statusList });
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "set_project_status";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			// statusList is written as the body. No response string is read on success.
			cmd.Node(statusList);
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SetProjectStatus", "EXCEPTION", ex);
				throw ex;
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SetProjectStatus", "RETURN");
			}
		}
	}

	/**
	 * Get information about the user licenses for the specified audit scheme.
	 * 
	 * @param sessionID Session ID.
	 * @param schemeID  Audit scheme ID.
	 * @param deviceID  Device ID.
	 * @param hostNum   Value sent as the "hn" attribute of the command.
	 * @param blockBegin Value sent as the "bb" attribute of the command.
	 * @param blockCount Value sent as the "bc" attribute of the command.
	 * @param flags     Value sent as the "fg" attribute of the command.
	 * @param hosts     List of host IDs, in XML string format; may be empty.
	 * @param pRetCode  Return value passed by reference.
	 * @return Result of the command.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	public String GetUserLicenses(String sessionID, int schemeID, String deviceID, int hostNum, int blockBegin, int blockCount, int flags, String hosts, IntWrapper pRetCode) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetUserLicenses", "ENTRY",
					new Object[]{sessionID, String.valueOf(schemeID), deviceID, String.valueOf(hostNum), String.valueOf(blockBegin),
							String.valueOf(blockCount), String.valueOf(flags), hosts, pRetCode});
		}

		String ret = "";
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String tag = "gulcs";
			cmd.OpenCommand();

			cmd.OpenTag(tag);
			cmd.SessionID(sessionID);
			cmd.Attribute("audit_scheme", schemeID);
			cmd.Attribute("did", deviceID, false);
			cmd.Attribute("hn", hostNum);
			cmd.Attribute("bb", blockBegin);
			cmd.Attribute("bc", blockCount);
			cmd.Attribute("fg", flags);
			cmd.CloseTag();
			// The host list goes in as the body only when it is non-null and non-empty. Otherwise
			// the command has no body.
			if (hosts != null && hosts.length() > 0) {
				cmd.Node(hosts);
			}
			cmd.CloseNode(tag);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();

				String desc;
				try {
					desc = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					desc = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(desc, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetUserLicenses", "EXCEPTION", ex);
				throw ex;
			}

			msg.MsgBegin();
			// The success payload holds an int before the string, and the two reads must stay in
			// this order. pRetCode receives this unpacked int, not the value from getResultCode.
			int actRetCode = msg.UnPackInt();

			// pRetCode is filled before the string is read, so if that read throws, the caller
			// still holds the int. A null pRetCode is allowed and simply skips the store.
			if (pRetCode != null) {
				pRetCode.setInt(actRetCode);
			}
			ret = msg.UnPackString();

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetUserLicenses", "RETURN", ret);
			}
		}

		return ret;
	}

	/**
	 * Get information about the user licenses for the specified audit scheme,
	 * with flags set to 0.
	 * 
	 * @param sessionID Session ID.
	 * @param schemeID  Audit scheme ID.
	 * @param deviceID  Device ID.
	 * @param hostNum   Value sent as the "hn" attribute of the command.
	 * @param blockBegin Value sent as the "bb" attribute of the command.
	 * @param blockCount Value sent as the "bc" attribute of the command.
	 * @param hosts     List of host IDs, in XML string format; may be empty.
	 * @param pRetCode  Return value passed by reference.
	 * @return Result of the command.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String GetUserLicenses(String sessionID, int schemeID, String deviceID, int hostNum, int blockBegin, int blockCount, String hosts, IntWrapper pRetCode) throws MSTRWebAPIException {
		// Same command as the full overload, with the "fg" attribute fixed at 0.
		return GetUserLicenses(sessionID, schemeID, deviceID, hostNum, blockBegin, blockCount, 0, hosts, pRetCode);
	}

	/**
	 * Adds database roles to a project.
	 * 
	 * @param sessionID  The session ID returned from a Login or Pass Through
	 *                   method.
	 * @param dbRoleIDs  The list of database role IDs.
	 * @param projectID  The project ID.
	 * @param forceAdded If true, each role is sent with the "isd" attribute set.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public void AddDBRoleToProject(String sessionID, String[] dbRoleIDs, String projectID, boolean forceAdded) throws MSTRWebAPIException {

		if (Log.logger.isLoggable(Level.FINE)) {
			// The array has one slot per role plus two: index 0 holds the session, 1 to n the role
			// IDs, and n+1 the project. With three roles it has five slots and the project lands
			// at index 4. dbRoleIDs must not be null, because its length is read here when FINE is
			// on and again inside the try block.
			Object[] parameters = new Object[2 + dbRoleIDs.length];

			parameters[0] = sessionID;
			int index;
			for (index = 0; index < dbRoleIDs.length; index++) {
				parameters[index + 1] = dbRoleIDs[index];
			}
			parameters[index + 1] = projectID;
			Log.logger.logp(Level.FINE, CLASSNAME, "AddDBRoleToProject", "ENTRY", parameters);
		}

		try {
			int nDbRoleCount = dbRoleIDs.length;
			// An empty array is rejected before any command is built. This exception carries no
			// server return code and is not logged at SEVERE, but the finally block still logs
			// RETURN.
			if (nDbRoleCount <= 0) {
				throw new MSTRWebAPIException("No dbr IDs to be added");
			}
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String cmdName = "add_dbr";
			String childName = "dbrole_id";
			String containerName = "dbrs";

			cmd.OpenCommand();

			cmd.OpenTag(cmdName);
			cmd.SessionID(sessionID);
			cmd.CloseTag();

			// The project GUID travels as its own element with text content, ahead of the role
			// container.
			cmd.OpenTag("project_guid");
			cmd.CloseTag();
			cmd.Node(projectID);
			cmd.CloseNode("project_guid");

			cmd.OpenTag(containerName);
			// "cn" announces how many dbrole_id children follow. Both the count and the loop come
			// from nDbRoleCount, so the two always agree.
			cmd.Attribute("cn", nDbRoleCount);
			cmd.CloseTag();
			for (int i = 0; i < nDbRoleCount; i++) {
				cmd.OpenTag(childName);
				// When forceAdded is set, every role carries isd=1. When it is not set, the
				// attribute is left out entirely rather than sent as 0.
				if (forceAdded) {
					cmd.Attribute("isd", 1);
				}
				cmd.CloseTag();
				cmd.Node(dbRoleIDs[i]);
				cmd.CloseNode(childName);
			}
			cmd.CloseNode(containerName);

			cmd.CloseNode(cmdName);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();
				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "AddDBRoleToProject", "EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "AddDBRoleToProject", "RETURN");
			}
		}
	}

	/**
	 * Removes database roles from a project.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param dbRoleIDs The list of database role IDs.
	 * @param projectID The project ID.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public void RemoveDBRoleFromProject(String sessionID, String[] dbRoleIDs, String projectID) throws MSTRWebAPIException {

		if (Log.logger.isLoggable(Level.FINE)) {
			// Same layout as in AddDBRoleToProject: session, then the roles, then the project in
			// the last slot. A null array fails here when FINE is on.
			Object[] parameters = new Object[2 + dbRoleIDs.length];

			parameters[0] = sessionID;
			int index;
			for (index = 0; index < dbRoleIDs.length; index++) {
				parameters[index + 1] = dbRoleIDs[index];
			}
			parameters[index + 1] = projectID;
			Log.logger.logp(Level.FINE, CLASSNAME, "RemoveDBRoleFromProject", "ENTRY", parameters);
		}

		try {
			int nDbRoleCount = dbRoleIDs.length;
			// An empty array is rejected before anything is sent, and no return code is attached
			// to the exception.
			if (nDbRoleCount <= 0) {
				throw new MSTRWebAPIException("No dbr IDs to be added");
			}
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String cmdName = "remove_dbr";
			String containerName = "dbrs";

			cmd.OpenCommand();

			cmd.OpenTag(cmdName);
			cmd.SessionID(sessionID);
			cmd.CloseTag();

			cmd.OpenTag("project_guid");
			cmd.CloseTag();
			cmd.Node(projectID);
			cmd.CloseNode("project_guid");

			cmd.OpenTag(containerName);
			// The count must match the number of dbrole_id children written by the loop below.
			cmd.Attribute("cn", nDbRoleCount);
			cmd.CloseTag();
			for (int i = 0; i < nDbRoleCount; i++) {
				cmd.OpenTag("dbrole_id");
				cmd.CloseTag();
				cmd.Node(dbRoleIDs[i]);
				cmd.CloseNode("dbrole_id");
			}
			cmd.CloseNode(containerName);

			cmd.CloseNode(cmdName);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();
				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveDBRoleFromProject", "EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RemoveDBRoleFromProject", "RETURN");
			}
		}
	}

	/**
	 * Runs a metadata update command given by its number.
	 * 
	 * @param sessionID The session ID returned from a Login or Pass Through method.
	 * @param command   Command ID.
	 * @param logPath   Path to the log file.
	 * @return The result of the update, or an empty string if none was returned.
	 * @throws MSTRWebAPIException if execution of the command failed
	 */
	@Override
	public String UpdateMD(String sessionID, int command, String logPath, boolean bReport, String updateResults) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "UpdateMD", "ENTRY",
					new Object[] { String.valueOf(command), logPath, String.valueOf(bReport), updateResults });
		}

		// The command number becomes raw text inside a cmd element, which ExecMDUpdateCmd places
		// in the request body.
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("cmd");
		xmlBuilder.addRawText(String.valueOf(command));
		xmlBuilder.closeAll();

		String commandText = xmlBuilder.toString();
		try {
			// The return sits inside try, so RETURN is logged whether ExecMDUpdateCmd returns or
			// throws.
			return ExecMDUpdateCmd(sessionID, commandText, logPath);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "UpdateMD", "RETURN");
			}
		}
	}

	public String ExecMDUpdateCmd(String sessionID, String sCmd, String sLogFilePath) throws MSTRWebAPIException {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "ExecMDUpdateCmd", "ENTRY",
					new String[] { sCmd, sLogFilePath });
		}

		String updateResults = "";

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			String cmdName = "exec_mdupdate_cmd";

			cmd.OpenCommand();

			cmd.OpenTag(cmdName);
			cmd.SessionID(sessionID);
			cmd.CloseTag();

			// sCmd is written as given, after the opening tag and before log_path. UpdateMD passes
			// a cmd element here.
			cmd.Node(sCmd);

			cmd.OpenTag("log_path");
			// An empty path is sent as an empty log_path element, closed within its opening tag.
			// Otherwise the path becomes the element's text.
			if (StringUtils.isEmpty(sLogFilePath)) {
				cmd.CloseNodeTag();
			} else {
				cmd.CloseTag();
				cmd.Node(sLogFilePath);
				cmd.CloseNode("log_path");
			}

			cmd.CloseNode(cmdName);
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg, 0);
			int returnCode = msg.getResultCode();

			if (returnCode < 0) {
				msg.MsgBegin();
				String description;
				try {
					description = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					description = ErrorMsgLib.getAndFormatString(returnCode);
				}

				MSTRWebAPIException ex = new MSTRWebAPIException(description, returnCode);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "ExecMDUpdateCmd", "EXCEPTION", ex);
				throw ex;
			}

			// The response is only unpacked when the message carries data. A successful command
			// without data returns "".
			if (msg.isThereData()) {
				msg.MsgBegin();
				updateResults = msg.UnPackString();
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "ExecMDUpdateCmd", "RETURN");
			}
		}

		return updateResults;
	}
}
