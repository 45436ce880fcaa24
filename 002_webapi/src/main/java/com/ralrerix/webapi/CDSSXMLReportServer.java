/*
 * Every method drives CDSSXMLCommand in the same order: OpenCommand, OpenTag, SessionID, the
 * attributes, closing the tag, CloseCommand, then ExecuteAndCheck. The reply is then read through
 * CDSSMsg, with MsgBegin always called before UnPackString. The three methods share no state: each
 * builds its own command object, so calls may come in any order. Entry logging is written only
 * when the FINE level is enabled.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

/**
 * Each method builds one XML command, runs it in the session and returns the string of the reply;
 * a negative result code becomes an MSTRWebAPIException.
 */
class CDSSXMLReportServer implements IDSSXMLReportServer
{
	/**
	 * Passed to logp as the source class of each ENTRY record.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLReportServer";

	public String BrowseReportAsJson(String sessionID, String reportID, String sourceID, String templateID, String filtersID,
			int format, int offset, int flags, int limit) throws MSTRWebAPIException
	{
		// The guard skips building the argument array and its String.valueOf conversions when FINE
		// logging is off.
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "BrowseReportAsJson", "ENTRY", new String[] { sessionID, reportID, sourceID,
					templateID, filtersID, String.valueOf(format), String.valueOf(offset), String.valueOf(flags), String.valueOf(limit) });
		}
		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("brjs");
		cmd.SessionID(sessionID);
		// In this class, IDs are passed with false as the third argument, while free text such as
		// names, descriptions, styles and views is passed with true.
		cmd.Attribute("oid", reportID, false);
		// the optional IDs are sent only when given
		if (sourceID != null)
			cmd.Attribute("src", sourceID, false);
		if (templateID != null)
			cmd.Attribute("tid", templateID, false);
		if (filtersID != null)
			cmd.Attribute("fid", filtersID, false);
		cmd.Attribute("fmt", format);
		cmd.Attribute("bb", offset);
		cmd.Attribute("fg", flags);
		cmd.Attribute("bc", limit);
		// The element has no children, so it is closed in one step; Refresh instead uses CloseTag
		// and a later CloseNode.
		cmd.CloseNodeTag();
		cmd.CloseCommand();
		CDSSMsg msg = cmd.ExecuteAndCheck(sessionID, "BrowseReportAsJson");
		// The reply must be positioned at its start before anything is unpacked.
		msg.MsgBegin();
		return msg.UnPackString();
	}

	public String SaveAs(String sessionID, String objectID, String folderID, String name, String description, int saveFlags,
			int overwriteOption, int publishMode, int maxWait, StringWrapper messageID, int timeout) throws MSTRWebAPIException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "SaveAs", "ENTRY", new String[] { sessionID, objectID, folderID, name });
		}
		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("rsa");
		cmd.SessionID(sessionID);
		cmd.Attribute("oid", objectID, false);
		cmd.Attribute("fdid", folderID, false);
		cmd.Attribute("n", name, true);
		cmd.Attribute("dsc", description, true);
		cmd.Attribute("fg", saveFlags);
		cmd.Attribute("ow", overwriteOption);
		cmd.Attribute("pm", publishMode);
		cmd.Attribute("mw", maxWait);
		cmd.Attribute("to", timeout);
		cmd.CloseNodeTag();
		cmd.CloseCommand();
		CDSSMsg msg = cmd.ExecuteAndCheck(sessionID, "SaveAs");
		// The message ID comes from the reply itself, not from the returned string; a null wrapper
		// skips it.
		if (messageID != null)
			messageID.setString(msg.getMessageID());
		msg.MsgBegin();
		return msg.UnPackString();
	}

	public String Refresh(String sessionID, String messageID, int execFlags, int resultFlags, String styleName, String xslPath,
			String overrideSpec, String promptAnswers, String viewName, String filterXML, int maxWait, IntWrapper status)
			throws MSTRWebAPIException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "Refresh", "ENTRY", new String[] { sessionID, messageID,
					String.valueOf(execFlags), String.valueOf(resultFlags) });
		}
		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("rrf");
		cmd.SessionID(sessionID);
		cmd.Attribute("mid", messageID, false);
		cmd.Attribute("ef", execFlags);
		cmd.Attribute("rf", resultFlags);
		if (styleName != null)
			cmd.Attribute("st", styleName, true);
		if (xslPath != null)
			cmd.Attribute("xsl", xslPath, true);
		if (viewName != null)
			cmd.Attribute("vn", viewName, true);
		cmd.Attribute("mw", maxWait);
		// The tag is left open so the optional child elements can follow; it is closed by
		// CloseNode("rrf") below.
		cmd.CloseTag();
		// the XML parts travel as child elements
		if (overrideSpec != null)
		{
			// Each child element follows the same order: open, close the start tag, insert the
			// XML, then close by name. A null part adds no element at all.
			cmd.OpenTag("ovs");
			cmd.CloseTag();
			cmd.Node(overrideSpec);
			cmd.CloseNode("ovs");
		}
		if (promptAnswers != null)
		{
			cmd.OpenTag("pa");
			cmd.CloseTag();
			cmd.Node(promptAnswers);
			cmd.CloseNode("pa");
		}
		if (filterXML != null)
		{
			cmd.OpenTag("flt");
			cmd.CloseTag();
			cmd.Node(filterXML);
			cmd.CloseNode("flt");
		}
		// This must name the tag opened as "rrf" at the start, or the command is not closed
		// properly.
		cmd.CloseNode("rrf");
		cmd.CloseCommand();
		CDSSMsg msg = cmd.ExecuteAndCheck(sessionID, "Refresh");
		if (status != null)
			status.setInt(msg.getResultCode());
		msg.MsgBegin();
		// A reply without data yields an empty string instead of an unpack attempt.
		return msg.isThereData() ? msg.UnPackString() : "";
	}
}
