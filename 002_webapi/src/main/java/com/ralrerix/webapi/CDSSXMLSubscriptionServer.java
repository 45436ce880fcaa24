/*
 * Exposes subscription, contact, address, device, schedule and settings operations by turning each
 * call into a DSS XML command and running it against a session. Most methods follow the same path:
 * build the command with CDSSXMLCommand (open, tag, session ID, attributes, optional embedded XML
 * body, close), run Execute with a CDSSMsg from getInstance, then check the result code. A
 * negative code becomes an MSTRWebAPIException whose text is the reply's string or, if that cannot
 * be unpacked, a message formatted from the code. Otherwise the reply string is returned.
 * GetSubscriptionsCommon, SaveSubscriptionCommon and handleErrorResult hold the shared steps, and
 * SubscriptionFilterParser turns a filter XML string into the arguments for the subscription
 * query.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class CDSSXMLSubscriptionServer implements IDSSXMLSubscriptionServer {
	/**
	 * Passed as the source class to every logp and throwing call in this class.
	 */
	private static final String CLASSNAME = CDSSXMLSubscriptionServer.class.getName();

	/**
	 * Sends one get_contacts command and returns the reply XML; offset and limit travel as the bb
	 * and bc attributes, the same names the subscription query uses.
	 */
	public String GetAllContacts(String sessionID, // in,required,plain
			int deliveryType, // in,readonly
			int nContactField, // in,required
			int offset, // in,required
			int limit, // in,required
			int nOrderBy, // in,required
			String szNextPage, // in,required,plain
			String sUserID, // in,optional
			int nContactType, // in,required
			int nEnabled, // in,optional
			boolean bSecurityOff) throws MSTRWebAPIException // in,optional
	{
		String xmlContent = null;
		// The guard keeps EnumValueFormatter lookups and string conversions from running unless
		// FINE logging is on.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(
							Level.FINE,
							CLASSNAME,
							"GetAllContacts",
							"ENTRY",
							new String[] {
									sessionID,
									String.valueOf(deliveryType),
									EnumValueFormatter
											.getString(
													nContactField,
													"com.ralrerix.webapi.EnumDSSXMLNCSAPIContactField"),
									String.valueOf(offset),
									String.valueOf(limit),
									EnumValueFormatter
											.getString(
													nOrderBy,
													"com.ralrerix.webapi.EnumDSSXMLNCSOrderBy"),
									sUserID,
									String.valueOf(nContactType) });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("get_contacts");
			cmd.SessionID(sessionID);
			cmd.Attribute("bb", offset);
			cmd.Attribute("bc", limit);
			cmd.Attribute("fg", nContactField);
			cmd.Attribute("contact_type", nContactType);
			// The next-page token is sent only when non-empty; it is also one of the few
			// attributes written with the third argument true.
			if (StringUtils.isNotEmpty(szNextPage))
				cmd.Attribute("np", szNextPage, true);
			// A negative nEnabled leaves the attribute out, so for example -1 sends no enabled
			// filter while 0 and 1 are sent as given.
			if (nEnabled >= 0)
				cmd.Attribute("enabled", nEnabled);
			if (StringUtils.isNotEmpty(sUserID))
				cmd.Attribute("user_id", sUserID, false);
			cmd.Attribute("order_by", nOrderBy);
			cmd.Attribute("delivery_type", deliveryType);
			// The flag is inverted on the wire: bSecurityOff true sends security_enabled=0, false
			// sends 1.
			cmd.Attribute("security_enabled", bSecurityOff ? 0 : 1);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			// Only negative codes count as failure; zero and positive codes fall through to
			// reading the reply.
			if (result < 0) {
				msg.MsgBegin();
				String msgBody;
				// If the error text itself cannot be unpacked, the result code is turned into a
				// localized message instead, so the thrown exception always carries some text.
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetAllContacts",
						"EXCEPTION", ex);
				throw ex;
			}
			msg.MsgBegin();
			xmlContent = msg.UnPackString();

			return (xmlContent);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetAllContacts",
						"RETURN", xmlContent);
				// At FINEST a new RuntimeException is logged only so the current call stack
				// appears in the log; nothing is thrown.
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME, "GetAllContacts",
							"EXCEPTION", new RuntimeException());
			}
		}
	}

	/**
	 * Fetches a single contact; bGetAll picks how much is returned through the fg flag.
	 */
	public String GetContact(String sessionID, // in,required,plain
			String szContactID, // in,optional,plain
			int deliveryType, // in,readonly
			boolean bGetAll) throws MSTRWebAPIException // in, optional
	{
		String xmlContent = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(
							Level.FINE,
							CLASSNAME,
							"GetContact",
							"ENTRY",
							new String[] { sessionID, String.valueOf(deliveryType) });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("get_contact");
			cmd.SessionID(sessionID);
			// Zero or negative delivery types are left out of the command rather than sent.
			if (deliveryType > 0)
				cmd.Attribute("delivery_type", deliveryType);
			if (StringUtils.isNotEmpty(szContactID))
				cmd.Attribute("id", szContactID, false);
			// fg is the reverse of bGetAll: false sends fg=1, true sends fg=0.
			if (!bGetAll)
				cmd.Attribute("fg", 1);
			else
				cmd.Attribute("fg", 0);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				// handleErrorResult always throws, so the return below is reached only through the
				// else branch.
				handleErrorResult(msg,"GetContact",true);
			} else {
				msg.MsgBegin();
				xmlContent = msg.UnPackString();
			}
			return (xmlContent);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetContact", "RETURN",
						xmlContent);
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME, "GetContact",
							"EXCEPTION", new RuntimeException());
			}
		}
	}

	/**
	 * Shares the remove_contact command; the private overload only adds disable_contact=1 when
	 * asked to disable.
	 */
	public void DisableContact(String sessionID, // in,required,plain
			String szContactID) throws MSTRWebAPIException // in,required,plain
	{
		RemoveContact(sessionID, szContactID, true);
	}

	public void RemoveContact(String sessionID, // in,required,plain
			String szContactID) throws MSTRWebAPIException // in,required,plain
	{
		RemoveContact(sessionID, szContactID, false);
	}

	/**
	 * Sends remove_contact for one contact ID; bDisable true turns the removal into a disable
	 * request via an extra attribute.
	 */
	private void RemoveContact(String sessionID, // in,required,plain
			String szContactID, boolean bDisable)
			throws MSTRWebAPIException // in,required,plain
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(
							Level.FINE,
							CLASSNAME,
							"RemoveContact",
							"ENTRY",
							new String[] { sessionID, szContactID });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("remove_contact");
			cmd.SessionID(sessionID);
			cmd.Attribute("id", szContactID, false);
			// Without this attribute the server receives a plain remove request.
			if (bDisable)
				cmd.Attribute("disable_contact", 1);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveContact",
						"EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RemoveContact",
						"RETURN");
			}
		}
	}

	/**
	 * Reuses save_contact with an empty XML body and the enable flag; the contact ID is sent as
	 * the user_id attribute.
	 */
	public void EnableContact(String sessionID, // in,required,plain
			String szContactID) throws MSTRWebAPIException // in,required,plain
	{
		SaveContact(sessionID, szContactID, "", true);
	}

	public void SaveContact(String sessionID, // in,required,plain
			String szUserID, // in,optional,plain
			String szXMLContact) throws MSTRWebAPIException // in,required,plain
	{
		SaveContact(sessionID, szUserID, szXMLContact, false);
	}

	/**
	 * Sends save_contact with the contact XML embedded as the command body; abEnable adds
	 * enable_contact=1.
	 */
	private void SaveContact(String sessionID, // in,required,plain
			String szUserID, // in,optional,plain
			String szXMLContact, boolean abEnable)
			throws MSTRWebAPIException // in,required,plain
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveContact", "ENTRY",
					new String[] { sessionID, szXMLContact });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("save_contact");
			cmd.SessionID(sessionID);
			// Only null skips user_id; an empty string is still sent as user_id="", unlike the
			// isNotEmpty checks used elsewhere.
			if (szUserID != null)
				cmd.Attribute("user_id", szUserID, false);
			if (abEnable)
				cmd.Attribute("enable_contact", "1", false);
			// Commands with a body close the opening tag first, add the caller's XML with Node,
			// then close with the same tag name; the XML is embedded as given.
			cmd.CloseTag();
			cmd.Node(szXMLContact);
			cmd.CloseNode("save_contact");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveContact",
						"EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SaveContact", "RETURN");
			}
		}
	}

	/**
	 * Same save pattern as SaveContact, but the reply string is returned on success.
	 */
	public String SaveAddress(String sessionID, // in,required,plain
			String szUserID, // in,optional,plain
			String szXMLAddress) throws MSTRWebAPIException // in,required,plain
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveAddress", "ENTRY",
					new String[] { sessionID, szXMLAddress });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("save_address");
			cmd.SessionID(sessionID);
			if (szUserID != null)
				cmd.Attribute("user_id", szUserID, false);
			cmd.CloseTag();
			cmd.Node(szXMLAddress);
			cmd.CloseNode("save_address");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveAddress",
						"EXCEPTION", ex);
				throw ex;
			}
			msg.MsgBegin();
			return msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SaveAddress", "RETURN");
			}
		}
	}

	/**
	 * Requests one address by ID and returns the reply string.
	 */
	public String GetAddress(String sessionID, // in,required,plain
			String szAddressID) throws MSTRWebAPIException // in,required,plain
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(
							Level.FINE,
							CLASSNAME,
							"GetAddress",
							"ENTRY",
							new String[] { sessionID, szAddressID });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("get_address");
			cmd.SessionID(sessionID);
			cmd.Attribute("id", szAddressID, false);
			// The empty element is written as an opening tag closed immediately by name, with no
			// body between.
			cmd.CloseTag();
			cmd.CloseNode("get_address");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetAddress",
						"EXCEPTION", ex);
				throw ex;
			}
			msg.MsgBegin();
			return msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetAddress", "RETURN");
			}
		}
	}

	/**
	 * Builds and runs the get_subscriptions command for both the list and count callers;
	 * methodName is used only to label the SEVERE log entry.
	 */
	private String GetSubscriptionsCommon(String methodName, String sessionID,
			String sContentID, String sUserID, String sContactID,
			String sAddressID, String sTriggerID, String sProjectID,
			String sName, int offset, int limit, int nDeliveryType, int ndsFG)
			throws MSTRWebAPIException {
		CDSSXMLCommand cmd = null;
		CDSSMsg msg = null;
		// Build the XML command string
		cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("get_subscriptions");
		cmd.SessionID(sessionID);
		// Each ID filter is added only when non-empty, so an empty string means no filter on that
		// field.
		if (StringUtils.isNotEmpty(sContentID))
			cmd.Attribute("content_id", sContentID, false);
		if (StringUtils.isNotEmpty(sUserID))
			cmd.Attribute("user_id", sUserID, false);
		if (StringUtils.isNotEmpty(sTriggerID))
			cmd.Attribute("trigger_id", sTriggerID, false);
		if (StringUtils.isNotEmpty(sContactID))
			cmd.Attribute("contact_id", sContactID, false);
		if (StringUtils.isNotEmpty(sAddressID))
			cmd.Attribute("address_id", sAddressID, false);
		if (StringUtils.isNotEmpty(sProjectID))
			cmd.Attribute("pid", sProjectID, false);
		if (StringUtils.isNotEmpty(sName))
			cmd.Attribute("n", sName, true);
		// mode 6 requests only the count
		cmd.Attribute("fg", ndsFG == 6 ? 1
				: 0);
		// fg2 always carries the raw flag; for example the count path passes 6, giving fg=1 and
		// fg2=6, while the plain list overload passes 2, giving fg=0 and fg2=2.
		cmd.Attribute("fg2", ndsFG);
		cmd.Attribute("bb", offset);
		cmd.Attribute("bc", limit);
		cmd.Attribute("delivery_type", nDeliveryType);
		cmd.CloseNodeTag();
		cmd.CloseCommand();
		// Execute the command
		msg = CDSSMsg.getInstance();
		cmd.Execute(sessionID, msg,0);
		// Handle the results (including any error messages)
		int result = msg.getResultCode();
		if (result < 0) {
			msg.MsgBegin();
			String msgBody = null;
			try {
				msgBody = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				msgBody = ErrorMsgLib.getAndFormatString(result);
			}
			MSTRWebAPIException ex = new MSTRWebAPIException(msgBody, result);
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION",
					ex);
			throw ex;
		}
		msg.MsgBegin();
		return msg.UnPackString();
	}

	/**
	 * Parses filter XML into individual filters and delegates to GetSubscriptionsCommon; the
	 * delivery type comes from the filter and dataSourceFlag becomes fg2.
	 */
	public String GetSubscriptions(String sessionID, // in,required,plain
			String sFilterXML, // in,optional,plain
			int offset, // in,optional
			int limit, // in,optional
			int dataSourceFlag) // in,required
			throws MSTRWebAPIException {
		String subscriptions = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log
					.logger
					.logp(
							Level.FINE,
							CLASSNAME,
							"GetSubscriptions",
							"ENTRY",
							new String[] {
									sessionID,
									sFilterXML,
									String.valueOf(offset),
									String
											.valueOf(limit) });
		}

		// A fresh parser per call, since its fields are filled during parsing and then read right
		// after.
		SubscriptionFilterParser parser = new SubscriptionFilterParser();
		try {
			parser.parseFilterXML(sFilterXML);
			// If the filter XML has no filter_xml element, the parser fields stay null and
			// deliveryType stays 0.
			subscriptions = GetSubscriptionsCommon("GetSubsriptions",
					sessionID, parser.contentID, parser.userID,
					parser.contactID, parser.addressID, parser.triggerID,
					parser.projectID, parser.name, offset, limit,
					parser.deliveryType,
					dataSourceFlag);
			return subscriptions;
		} catch (SAXException e1) {
			throw new MSTRWebAPIException(e1);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetSubscriptions",
						"RETURN", subscriptions);
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME,
							"GetSubscriptions", "EXCEPTION",
							new RuntimeException());
			}
		}
	}

	/**
	 * Plain-argument variant of the subscription list; no name filter is sent.
	 */
	public String GetSubscriptions(String sessionID, // in, required,plain
			String sContentID, // in, optional, plain
			String sUserID, // in, optional, plain
			String sContactID, // in, optional, plain
			String sAddressID, // in, optional, plain
			String sTriggerID, // in, optional, plain
			String sProjectID, // in, optional, plain
			int offset, // in, optional
			int limit) // in, optional
			throws MSTRWebAPIException {
		String subscriptions = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log
					.logger
					.logp(
							Level.FINE,
							CLASSNAME,
							"GetSubscriptions",
							"ENTRY",
							new String[] {
									sessionID,
									sContentID,
									sUserID,
									sContactID,
									sAddressID,
									sTriggerID,
									sProjectID,
									String.valueOf(offset),
									String
											.valueOf(limit) });
		}
		try {
			// 4095 is sent unchanged as delivery_type and 2 as the flag, giving fg=0 and fg2=2 in
			// the command.
			subscriptions = GetSubscriptionsCommon("GetSubscriptions",
					sessionID, sContentID, sUserID, sContactID,
					sAddressID, sTriggerID, sProjectID, null, offset,
					limit,
					4095,
					2);
			return subscriptions;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetSubscriptions",
						"RETURN", subscriptions);
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME,
							"GetSubscriptions", "EXCEPTION",
							new RuntimeException());
			}
		}
	}

	/**
	 * Fetches one subscription by instance ID, always with fg=0.
	 */
	public String GetSubscription(String sessionID, // in,required,plain
			String szInstanceID) throws MSTRWebAPIException // in,required,plain
	{
		String subscription = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetSubscription", "ENTRY",
					new String[] { sessionID, szInstanceID });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("get_subscription");
			cmd.SessionID(sessionID);
			cmd.Attribute("fg", 0);
			cmd.Attribute("instance_id", szInstanceID, false);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetSubscription",
						"EXCEPTION", ex);
				throw ex;
			}
			msg.MsgBegin();
			subscription = msg.UnPackString();
			return (subscription);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetSubscription",
						"RETURN", subscription);
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME, "GetSubscription",
							"EXCEPTION", new RuntimeException());
			}
		}
	}

	/**
	 * Sends remove_subscription with the instance ID as the id attribute; nothing is returned on
	 * success.
	 */
	public void RemoveSubscription(String sessionID, // in,required,plain
			String szInstanceID) throws MSTRWebAPIException // in,required,plain
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "RemoveSubscription",
					"ENTRY", new String[] { sessionID, szInstanceID });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("remove_subscription");
			cmd.SessionID(sessionID);
			cmd.Attribute("id", szInstanceID, false);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveSubscription",
						"EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RemoveSubscription",
						"RETURN");
			}
		}
	}

	/**
	 * Sends save_subscription with the caller's XML as its body and returns the reply string;
	 * methodName only labels the SEVERE log.
	 */
	private String SaveSubscriptionCommon(String methodName, String sessionID,
			String szXMLSubscription) throws MSTRWebAPIException {
		CDSSXMLCommand cmd = null;
		CDSSMsg msg = null;
		cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("save_subscription");
		cmd.SessionID(sessionID);
		cmd.CloseTag();
		cmd.Node(szXMLSubscription);
		cmd.CloseNode("save_subscription");
		cmd.CloseCommand();
		msg = CDSSMsg.getInstance();
		cmd.Execute(sessionID, msg,0);
		int result = msg.getResultCode();
		if (result < 0) {
			msg.MsgBegin();
			String msgBody = null;
			try {
				msgBody = msg.UnPackString();
			} catch (MSTRWebAPIException e) {
				msgBody = ErrorMsgLib.getAndFormatString(result);
			}
			MSTRWebAPIException ex = new MSTRWebAPIException(msgBody, result);
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION",
					ex);
			throw ex;
		}
		msg.MsgBegin();
		return msg.UnPackString();
	}

	/**
	 * Discards the reply string; use the three-argument overload to get it.
	 */
	public void SaveSubscription(String sessionID, // in,required,plain
			String szXMLSubscription) throws MSTRWebAPIException // in,required,plain
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveSubscription", "ENTRY",
					new String[] { sessionID, szXMLSubscription });
		}
		try {
			SaveSubscriptionCommon("SaveSubscription", sessionID,
					szXMLSubscription);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SaveSubscription",
						"RETURN");
			}
		}
	}

	/**
	 * Same save as above, but the reply string is handed back through the optional wrapper.
	 */
	public void SaveSubscription(String sessionID, // in, required,plain
			String szXMLSubscription, // in, required, plain
			StringWrapper pInstanceID) throws MSTRWebAPIException // out, optional, newString
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveSubscription", "ENTRY",
					new Object[] { sessionID, szXMLSubscription, pInstanceID });
		}
		// Starts as "" rather than null, so a failed call logs an empty RETURN value.
		String pXML = "";
		try {
			pXML = SaveSubscriptionCommon("SaveSubscription", sessionID,
					szXMLSubscription);
			// A null wrapper is allowed; the save still happens and the reply is simply dropped.
			if (pInstanceID != null) {
				pInstanceID.setString(pXML);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SaveSubscription",
						"RETURN", pXML);
			}
		}
	}

	/**
	 * Takes no filter; the command holds only the session ID, and the reply XML is returned.
	 */
	public String GetAllDevices(String sessionID) // in, required, plain
			throws MSTRWebAPIException {
		String pXML = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(Level.FINE, CLASSNAME, "GetAllDevices", "ENTRY",
							sessionID);
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("get_all_devices");
			cmd.SessionID(sessionID);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetAllDevices",
						"EXCEPTION", ex);
				throw ex;
			}
			msg.MsgBegin();
			pXML = msg.UnPackString();
			return (pXML);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetAllDevices",
						"RETURN", pXML);
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME, "GetAllDevices",
							"EXCEPTION", new RuntimeException());
			}
		}
	}

	/**
	 * Sends remove_device with the ID as device_id; nothing is returned on success.
	 */
	public void RemoveDevice(String sessionID, // in, required, plain
			String szDeviceID) // in, required,plain
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "RemoveDevice", "ENTRY",
					new String[] { sessionID, szDeviceID });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("remove_device");
			cmd.SessionID(sessionID);
			cmd.Attribute("device_id", szDeviceID, false);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveDevice",
						"EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RemoveDevice", "RETURN");
			}
		}
	}

	/**
	 * The device XML is sent as the whole command body, with no wrapping tag or session attribute
	 * added here; the session reaches the server only through Execute.
	 */
	public void SaveDevice(String sessionID, // in,required, plain
			String szDevice) // in, required, plain
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveDevice", "ENTRY",
					new String[] { sessionID, szDevice });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.Node(szDevice);
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveDevice",
						"EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "SaveDevice", "RETURN");
			}
		}
	}

	/**
	 * Sends associate_contacts for one user with the caller's contact ID XML block embedded as the
	 * body.
	 */
	public void LinkContactsWithUser(String sessionID, // in, required,plain
			String sUserID, // in, required,plain
			String pContactIDs) // in,required,plain, xml block
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "LinkContactsWithUser",
					"ENTRY", new String[] { sessionID, sUserID, pContactIDs });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("associate_contacts");
			cmd.SessionID(sessionID);
			cmd.Attribute("user_id", sUserID, false);
			cmd.CloseTag();
			cmd.Node(pContactIDs);
			cmd.CloseNode("associate_contacts");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "LinkContactsWithUser",
						"EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "LinkContactsWithUser",
						"RETURN");
			}
		}
	}

	/**
	 * Sends trigger_event for one trigger ID and returns nothing on success.
	 */
	public void TriggerEvent(String sessionID, // in, required, plain
			String inTriggerID) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "TriggerEvent", "ENTRY",
					new String[] { sessionID, inTriggerID });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("trigger_event");
			cmd.SessionID(sessionID);
			cmd.Attribute("id", inTriggerID, false);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "TriggerEvent",
						"EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.logp(Level.FINE, CLASSNAME, "TriggerEvent", "RETURN");
			}
		}
	}

	/**
	 * Returns true only when the check_ncs_cs command yields a result code of exactly 0; the error
	 * path here logs but does not throw.
	 */
	public boolean CheckNCSCS(String sessionID) // in, required, plain
			throws MSTRWebAPIException {
		boolean nRet = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "CheckNCSCS", "ENTRY",
					new String[] { sessionID });
		}
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("check_ncs_cs");
			cmd.SessionID(sessionID);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			// One specific negative code is exempted from the error branch and goes to the else
			// branch, where it yields false because it is not 0.
			if (result < 0 && result != -2147072519) // only result == 0
				// means the CS is available
			{
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CheckNCSCS",
						"EXCEPTION", ex);
				// Other negative codes return false after logging; the built exception is only
				// logged, not thrown.
				return false;
			} else {
				// Positive codes also give false, since only 0 counts.
				nRet = (result == 0);
				return nRet;
			}
		} catch (MSTRWebAPIException ex) {
			Log.logger.throwing(CLASSNAME, "CheckNCSCS", ex);
			throw ex;
		} catch (RuntimeException ex) {
			Log.logger.throwing(CLASSNAME, "CheckNCSCS", ex);
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "CheckNCSCS", "RETURN",
						String.valueOf(nRet));
			}
		}
	}

	/**
	 * Requests the settings of one project by ID and returns the reply XML, or throws on a
	 * negative result.
	 */
	public String GetProjectDSSettings(String sessionID, // in,required,plain
			String projectID) // in,required,plain
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetProjectDSSettings",
					"ENTRY", new Object[] { sessionID, projectID });
		}

		final String tagName = "get_ds_settings";

		// Send DSS/XML command for getting current settings
		String settingsXML = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag(tagName);
			cmd.SessionID(sessionID);
			// The project ID travels as pgd and is one of the attributes written with the third
			// argument true.
			cmd.Attribute("pgd", projectID, true);
			cmd.CloseNodeTag();
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				handleErrorResult(msg, "GetProjectDSSettings",true);
			} else {
				msg.MsgBegin();
				settingsXML = msg.UnPackString();
			}
			return settingsXML;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetProjectDSSettings",
						"RETURN", settingsXML);
			}
		}
	}

	/**
	 * Reads the code from msg itself, builds the message as the inline error blocks do, optionally
	 * logs it, then always throws; it never returns normally.
	 */
	private void handleErrorResult(CDSSMsg msg, String methodName,boolean logError)
			throws MSTRWebAPIException {
		int result = msg.getResultCode();
		msg.MsgBegin();
		String msgBody = null;
		try {
			msgBody = msg.UnPackString();
		} catch (MSTRWebAPIException e) {
			msgBody = ErrorMsgLib.getAndFormatString(result);
		}
		MSTRWebAPIException ex = new MSTRWebAPIException(msgBody, result);
		// With logError false the exception is thrown without a SEVERE entry; callers here always
		// pass true.
		if (logError==true) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", ex);
		}
		throw ex;
	}

	/**
	 * Runs the subscription query in count mode: flag 6, offset and limit 0, and dataSourceFlag
	 * sent as the delivery type.
	 */
	public String GetSubscriptionCount(String sessionID, // in, required, plain
			String sContentID, // in, optional, plain
			String sUserID, // in, optional, plain
			String sContactID, // in, optional, plain
			String sAddressID, // in, optional, plain
			String sTriggerID, // in, optional, plain
			String sProjectID, // in, optional, plain
			int dataSourceFlag) // in, optional
			throws MSTRWebAPIException {
		String subscriptionCount = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log
					.logger
					.logp(
							Level.FINE,
							CLASSNAME,
							"GetSubscriptionCount",
							"ENTRY",
							new String[] {
									sessionID,
									sContentID,
									sUserID,
									sContactID,
									sAddressID,
									sTriggerID,
									sProjectID,
									String
											.valueOf(dataSourceFlag) });
		}

		try {
			// The count comes back as the raw reply string, not as a parsed number.
			subscriptionCount = GetSubscriptionsCommon("GetSubscriptionCount",
					sessionID, sContentID, sUserID, sContactID, sAddressID,
					sTriggerID, sProjectID, null, 0, 0, dataSourceFlag,
					6);
			return subscriptionCount;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetSubscriptionCount",
						"RETURN", subscriptionCount);
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME,
							"GetSubscriptionCount", "EXCEPTION",
							new RuntimeException());
			}
		}
	}

	/**
	 * Wraps the recipients XML in a subscription_instance element inside add_recipients; success
	 * always returns null.
	 */
	public String AddRecipients(String sessionID, String szXMLRecipients)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "AddRecipients", "ENTRY",
					new String[] { sessionID, szXMLRecipients });
		}

		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("add_recipients");
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.OpenTag("subscription_instance");
			cmd.CloseTag();
			cmd.Node(szXMLRecipients);
			// The inner element is closed before the outer one so the nesting stays well formed.
			cmd.CloseNode("subscription_instance");
			cmd.CloseNode("add_recipients");
			cmd.CloseCommand();

			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);

			int result = msg.getResultCode();
			if (result < 0) {
				handleErrorResult(msg,"AddRecipients",true);
			}
			return null;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "AddRecipients",
						"RETURN");
				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME, "AddRecipients",
							"EXCEPTION", new RuntimeException());
			}
		}

	}

	/**
	 * Sends associate_project_schedules with the caller's XML embedded; logs use the label
	 * SaveAssociatedSchedules.
	 */
	public void SaveProjectsAssociatedSchedules(String sessionID,
			String sXmlProjectInfo) throws MSTRWebAPIException {
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("associate_project_schedules");
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.Node(sXmlProjectInfo);
			cmd.CloseNode("associate_project_schedules");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"SaveAssociatedSchedules", "EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"SaveAssociatedSchedules", "RETURN");
			}
		}
	}

	/**
	 * Requests the schedule list for the session's projects and returns the reply string.
	 */
	public String GetProjectsAssociatedSchedules(String sessionID)
			throws MSTRWebAPIException {
		String xmlContent = null;
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("get_schedule_list_of_project");
			cmd.SessionID(sessionID);
			cmd.CloseTag();
			cmd.CloseNode("get_schedule_list_of_project");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"GetProjsAssociatedSchedule", "EXCEPTION", ex);
				throw ex;
			}
			msg.MsgBegin();
			return msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"GetProjsAssociatedSchedule", "RETURN");
			}
		}
	}

	/**
	 * Associates schedules with one object; the XML schedule list is the command body, and the
	 * object ID and delivery type are always sent as did and dst.
	 */
	public void SaveObjectAssociatedSchedules(String sessionID,
			String sXMLSchedule, final String nObjectID,
			final int nDeliveryType, final String nProjectID,
			final String nonSchedulable) throws MSTRWebAPIException {
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("associate_schedules_with_report_or_document");
			cmd.SessionID(sessionID);
			// A non-empty project ID is sent as mid; otherwise
			// update_property_canbescheduled_in_metadata=1 is sent in its place, so exactly one of
			// the two is present.
			if (StringUtils.isNotEmpty(nProjectID))
				cmd.Attribute("mid", nProjectID, false);
			else
				cmd.Attribute("update_property_canbescheduled_in_metadata", 1);
			cmd.Attribute("did", nObjectID, false);
			cmd.Attribute("dst", nDeliveryType);
			// non_schedulable is sent only when non-empty and is passed through as a string.
			if (StringUtils.isNotEmpty(nonSchedulable))
				cmd.Attribute("non_schedulable", nonSchedulable, false);
			cmd.CloseTag();
			cmd.Node(sXMLSchedule);
			cmd
					.CloseNode("associate_schedules_with_report_or_document");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"SaveAssociatedSchedules", "EXCEPTION", ex);
				throw ex;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"SaveAssociatedSchedules", "RETURN");
			}
		}
	}

	/**
	 * Reads schedules for one object; did and dst are always sent, mid only when a project ID is
	 * given.
	 */
	public String GetObjectAssociatedSchedules(String sessionID,
			String objectID, final int deliveryType, final String projectID)
			throws MSTRWebAPIException {
		try {
			CDSSXMLCommand cmd = new CDSSXMLCommand();
			cmd.OpenCommand();
			cmd.OpenTag("get_schedules_of_report_or_document");
			cmd.SessionID(sessionID);
			cmd.Attribute("did", objectID, false);
			cmd.Attribute("dst", deliveryType);
			if (StringUtils.isNotEmpty(projectID))
				cmd.Attribute("mid", projectID, false);
			cmd.CloseTag();
			cmd.CloseNode("get_schedules_of_report_or_document");
			cmd.CloseCommand();
			CDSSMsg msg = CDSSMsg.getInstance();
			cmd.Execute(sessionID, msg,0);
			int result = msg.getResultCode();
			if (result < 0) {
				msg.MsgBegin();
				String msgBody = null;
				try {
					msgBody = msg.UnPackString();
				} catch (MSTRWebAPIException e) {
					msgBody = ErrorMsgLib.getAndFormatString(result);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(msgBody,
						result);
				Log.logger.logp(Level.SEVERE, CLASSNAME,
						"GetProjsAssociatedSchedule", "EXCEPTION", ex);
				throw ex;
			}
			msg.MsgBegin();
			return msg.UnPackString();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME,
						"GetProjsAssociatedSchedule", "RETURN");
			}
		}
	}

	/**
	 * Holds the filter values read from filter XML; the inner handler writes them and
	 * GetSubscriptions reads them after parsing ends.
	 */
	private static class SubscriptionFilterParser {
		String contentID;
		String userID;
		String contactID;
		String addressID;
		String triggerID;
		String projectID;
		String name;
		/**
		 * Stays 0 when the element or its delivery_type attribute is missing.
		 */
		int deliveryType;

		/**
		 * Parsing is synchronous, so the fields are filled by the time this returns; SAX errors
		 * propagate to the caller.
		 */
		void parseFilterXML(String input) throws SAXException {
			SAXSupport.getInstance().parse(input, new SubscriptionFilterHandler());
		}

		/**
		 * Non-static inner class, so it can assign the enclosing parser's fields directly.
		 */
		private class SubscriptionFilterHandler extends AbstractHandler {
			/**
			 * End tags carry nothing needed; all values come from the start tag's attributes.
			 */
			protected void doEndElement(String uri, String rawName, String name)
					throws Exception {
			}

			protected void doStartElement(String uri, String rawName,
					String name, AttributesXt atts) throws Exception {
				// Only elements whose raw name is filter_xml are read; if several appear, each
				// overwrites the fields and the last one wins.
				if ("filter_xml".equals(rawName)) {
					// Missing attributes become "" rather than null, which GetSubscriptionsCommon
					// then leaves out of the command.
					contentID = atts.getStrValue("content_id", "");
					userID = atts.getStrValue("user_id", "");
					contactID = atts.getStrValue("contact_id", "");
					addressID = atts.getStrValue("address_id", "");
					triggerID = atts.getStrValue("trigger_id", "");
					projectID = atts.getStrValue("pid", "");
					// The handler's name parameter shadows the field, so the outer instance must
					// be named explicitly to assign it.
					SubscriptionFilterParser.this.name = atts.getStrValue("n", "");
					// A missing delivery_type gives 0.
					deliveryType = atts.getIntValue("delivery_type", 0);
				}

			}

		}
	}
}
