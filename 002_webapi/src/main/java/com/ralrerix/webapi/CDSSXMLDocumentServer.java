package com.ralrerix.webapi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method sends one XML command and returns what the reply holds. A document instance is
 * named by the instance ID that Execute returns, "session ID~message ID"; methods without a
 * session argument run in the session of their document or instance ID. A negative result code
 * becomes an MSTRWebAPIException. The status wrappers receive the result code.
 */
class CDSSXMLDocumentServer implements IDSSXMLDocumentServer
{
	/** Answers the open prompts of an instance and returns its results. */
	public String AnswerPrompt(String docID, String instID, String styleID, int execFlags, int optionalFlags, String xslPath,
			IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return text(run(route(docID, instID), instID, "dap", null, null, 0, "oid", docID, "st", styleID, "ef", execFlags, "rf",
				optionalFlags, "xsl", xslPath), sessionStatus);
	}

	/** Drills from a dataset of an instance; xml receives the result. */
	public void Drill(String docID, String instID, String dsInfo, int flags1, int flags2, StringWrapper xml)
			throws MSTRWebAPIException
	{
		xml.setString(text(run(route(docID, instID), instID, "ddr", dsInfo, null, 0, "oid", docID, "fg", flags1, "fg2", flags2),
				null));
	}

	/** Executes a document; instanceID receives the new instance. */
	public String Execute(String SessionID, String docID, int execFlags, int optionalFlags, String overrideSpec, String xslPath,
			StringWrapper instanceID, IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return execute(SessionID, docID, execFlags, overrideSpec, instanceID, sessionStatus, "rf", optionalFlags, "xsl", xslPath);
	}

	/** Executes a document in a display mode; instanceID receives the new instance. */
	public String Execute(String SessionID, String docID, int execFlags, int displayMode, String overrideSpec, String xslPath,
			String humanDefAndName, StringWrapper instanceID, IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return execute(SessionID, docID, execFlags, overrideSpec, instanceID, sessionStatus, "dm", displayMode, "xsl", xslPath,
				"hdn", humanDefAndName);
	}

	/** Executes a document in an execution mode; instanceID receives the new instance. */
	public String Execute(String SessionID, String docID, int execFlags, int optionalFlags, String overrideSpec, String xslPath,
			String humanDefAndName, String executionMode, StringWrapper instanceID, IntWrapper sessionStatus)
			throws MSTRWebAPIException
	{
		return execute(SessionID, docID, execFlags, overrideSpec, instanceID, sessionStatus, "rf", optionalFlags, "xsl", xslPath,
				"hdn", humanDefAndName, "em", executionMode);
	}

	/** Returns the results of an instance. */
	public String GetExecutionResults(String instanceID, String styleID, int execFlags, String xslPath, IntWrapper sessionStatus)
			throws MSTRWebAPIException
	{
		return text(run(instanceID, instanceID, "gdr", null, null, 0, "st", styleID, "ef", execFlags, "xsl", xslPath),
				sessionStatus);
	}

	/** Returns the results of an instance with result flags. */
	public String GetExecutionResultsEx(String instanceID, String styleID, int execFlags, int flags, String xslPath,
			IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return text(run(instanceID, instanceID, "gdr", null, null, 0, "st", styleID, "ef", execFlags, "rf", flags, "xsl", xslPath),
				sessionStatus);
	}

	/** Returns the prompt answers of an instance. */
	public String GetPromptAnswer(String SessionID, String instanceID) throws MSTRWebAPIException
	{
		return text(run(SessionID, instanceID, "gdpa", null, null, 0), null);
	}

	/** Returns the prompt answers of an instance in a style. */
	public String GetPromptAnswerEx(String docID, String instID, String styleID) throws MSTRWebAPIException
	{
		return text(run(route(docID, instID), instID, "gdpa", null, null, 0, "oid", docID, "st", styleID), null);
	}

	/** Whether an instance has prompt answers; xml receives them. */
	public boolean HasPromptAnswer(String docID, String instID, StringWrapper xml) throws MSTRWebAPIException
	{
		return HasPromptAnswerEx(docID, instID, xml, null);
	}

	/** Whether an instance has prompt answers, given import information; xml receives them. */
	public boolean HasPromptAnswerEx(String docID, String instID, StringWrapper xml, String importInfo) throws MSTRWebAPIException
	{
		String answers = text(run(route(docID, instID), instID, "gdpa", importInfo, null, 0, "oid", docID), null);
		if (xml != null)
			xml.setString(answers);
		return answers.length() > 0;
	}

	/** Runs an instance again. */
	public String Refresh(String SessionID, String instanceID, int execFlags, int optionalFlags, String overrideSpec, String styleID,
			IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return text(run(SessionID, instanceID, "drf", overrideSpec, null, 0, "ef", execFlags, "rf", optionalFlags, "st", styleID),
				sessionStatus);
	}

	/** Runs the last instance of a document again. */
	public String Refresh(String SessionID, String docID, int execFlags, int optionalFlags, String overrideSpec, String xslPath,
			String styleID, IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return Refresh(SessionID, docID, execFlags, optionalFlags, overrideSpec, xslPath, styleID, null, sessionStatus);
	}

	/** Runs the last instance of a document again, given import information. */
	public String Refresh(String SessionID, String docID, int execFlags, int optionalFlags, String overrideSpec, String xslPath,
			String styleID, String importInfo, IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return text(run(SessionID, null, "drf", overrideSpec, null, 0, "oid", docID, "ef", execFlags, "rf", optionalFlags, "xsl",
				xslPath, "st", styleID, "imp", importInfo), sessionStatus);
	}

	/** Builds an instance again; instanceID receives the rebuilt instance. */
	public String ReBuildDocument(String docID, String instID, int execFlags, int optionalFlags, String overrideSpec,
			int displayMode, String xslPath, String humanDefAndName, StringWrapper instanceID, IntWrapper sessionStatus)
			throws MSTRWebAPIException
	{
		String session = route(docID, instID);
		CDSSMsg msg = run(session, instID, "drb", overrideSpec, null, 0, "oid", docID, "ef", execFlags, "rf", optionalFlags, "dm",
				displayMode, "xsl", xslPath, "hdn", humanDefAndName);
		if (instanceID != null)
			instanceID.setString(instance(session, msg));
		return text(msg, sessionStatus);
	}

	/** Saves an instance as a new document; returns its ID. */
	public String SaveAs(String cookie, String instID, String clonedDocID, String clonedDocName, String targetFolderDefID,
			int execFlags, int optionalFlags) throws MSTRWebAPIException
	{
		return text(run(cookie, instID, "dsa", null, null, 0, "oid", clonedDocID, "n", clonedDocName, "fdid", targetFolderDefID,
				"ef", execFlags, "rf", optionalFlags), null);
	}

	/** Returns the formatting data of an instance. */
	public byte[] GetFormatData(String instanceID, String dataSetKey, int execFlags, int flags, String document_url,
			IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return bytes(run(instanceID, instanceID, "gfd", null, null, 0, "key", dataSetKey, "ef", execFlags, "fg", flags, "url",
				document_url), sessionStatus);
	}

	/** Returns a graph of an instance as an image. */
	public byte[] LoadGraph(String instanceID, String dataSetKey, int execFlags, String document_url, int width, String height,
			int depth, String xslPath, IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return bytes(run(instanceID, instanceID, "lgr", null, null, 0, "key", dataSetKey, "ef", execFlags, "url", document_url, "w",
				width, "h", height, "d", depth, "xsl", xslPath), sessionStatus);
	}

	/** Streams a graph of an instance as an image to the consumer. */
	public void LoadGraph(String instID, String dataSetKey, int width, String height, int depth, String masterDataSetKey, int flags,
			String theme, IContentConsumer consumer) throws MSTRWebAPIException
	{
		stream(run(instID, instID, "lgr", null, null, 0, "key", dataSetKey, "w", width, "h", height, "d", depth, "mkey",
				masterDataSetKey, "fg", flags, "th", theme), consumer);
	}

	/** Returns elements of a dataset of an instance. */
	public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags,
			String nodeKey, int begin, int elementCount) throws MSTRWebAPIException
	{
		return GetDocumentDatasetElements(instID, dataSetKey, masterNodeKey, filterName, flags, nodeKey, begin, elementCount, -1, null,
				null);
	}

	/** Returns elements of a dataset of an instance, at most maxSelectionCount selected. */
	public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags,
			String nodeKey, int begin, int elementCount, int maxSelectionCount) throws MSTRWebAPIException
	{
		return GetDocumentDatasetElements(instID, dataSetKey, masterNodeKey, filterName, flags, nodeKey, begin, elementCount,
				maxSelectionCount, null, null);
	}

	/** Returns elements of a dataset of an instance for a message. */
	public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags,
			String nodeKey, int begin, int elementCount, int maxSelectionCount, String messageID) throws MSTRWebAPIException
	{
		return GetDocumentDatasetElements(instID, dataSetKey, masterNodeKey, filterName, flags, nodeKey, begin, elementCount,
				maxSelectionCount, messageID, null);
	}

	/** Returns elements of a dataset of an instance for a message, in a style. */
	public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags,
			String nodeKey, int begin, int elementCount, int maxSelectionCount, String messageID, String xslPath)
			throws MSTRWebAPIException
	{
		return text(run(instID, instID, "gdde", null, null, 0, "key", dataSetKey, "mkey", masterNodeKey, "flt", filterName, "fg",
				flags, "nkey", nodeKey, "bb", begin, "bc", elementCount, "msc", maxSelectionCount, "msg", messageID, "xsl", xslPath),
				null);
	}

	/** Streams the binary data of an instance (for example an export) to the consumer. */
	public void SendBinaryData(String instID, String document_url, int saveData, int flags1, String compression,
			IContentConsumer consumer) throws MSTRWebAPIException
	{
		stream(run(instID, instID, "gdbd", null, null, 0, "url", document_url, "sv", saveData, "fg", flags1, "cmp", compression),
				consumer);
	}

	/** Saves derived elements of a dataset; returns the saved object's ID. */
	public String SaveDerivedElements(String instID, String dataSetKey, String promptKey, String masterDataSetKey,
			String dfDefinition, String dataSetName, String parentFolderID, boolean saveData, IntWrapper sessionStatus)
			throws MSTRWebAPIException
	{
		return text(run(instID, instID, "sde", dfDefinition, null, 0, "key", dataSetKey, "pkey", promptKey, "mkey", masterDataSetKey,
				"n", dataSetName, "fdid", parentFolderID, "sv", saveData ? 1 : 0), sessionStatus);
	}

	/** Streams the results of an instance in a binary format to the consumer. */
	public void SendExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, int dataType,
			Integer bStylePortable, String dataSetID, IntWrapper sessionStatus, IContentConsumer consumer)
			throws MSTRWebAPIException
	{
		SendExecutionResultsInBinary(instID, format, flags, resultFlags, dataType, bStylePortable, null, dataSetID, sessionStatus,
				consumer);
	}

	/** Streams the results of an instance in a binary format, with arguments, to the consumer. */
	public void SendExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, int dataType,
			Integer bStylePortable, HashMap<String, String> argsMap, String dataSetID, IntWrapper sessionStatus,
			IContentConsumer consumer) throws MSTRWebAPIException
	{
		CDSSMsg msg = binaryResults(instID, format, flags, resultFlags, Integer.valueOf(dataType), bStylePortable, argsMap, dataSetID);
		if (sessionStatus != null)
			sessionStatus.setInt(msg.getResultCode());
		stream(msg, consumer);
	}

	/** Streams the results of a dataset of an instance to the consumer. */
	public void SendExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, String dataSetID,
			IntWrapper sessionStatus, IContentConsumer consumer) throws MSTRWebAPIException
	{
		SendExecutionResultsInBinary(instID, format, flags, resultFlags, 0, null, null, dataSetID, sessionStatus, consumer);
	}

	/** Returns the results of an instance in a binary format. */
	public byte[] GetExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, int dataType,
			Integer bStylePortable, String dataSetID, IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return GetExecutionResultsInBinary(instID, format, flags, resultFlags, dataType, bStylePortable, null, dataSetID, sessionStatus);
	}

	/** Returns the results of an instance in a binary format, with arguments. */
	public byte[] GetExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, int dataType,
			Integer bStylePortable, HashMap<String, String> argsMap, String dataSetID, IntWrapper sessionStatus)
			throws MSTRWebAPIException
	{
		return bytes(binaryResults(instID, format, flags, resultFlags, Integer.valueOf(dataType), bStylePortable, argsMap, dataSetID),
				sessionStatus);
	}

	/** Returns the results of a dataset of an instance in a binary format. */
	public byte[] GetExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, String dataSetID,
			IntWrapper sessionStatus) throws MSTRWebAPIException
	{
		return GetExecutionResultsInBinary(instID, format, flags, resultFlags, 0, null, null, dataSetID, sessionStatus);
	}

	/** Returns the results of a dataset of an instance as a stream. */
	public IResultsAsStream GetExecutionResultsAsStream(String instID, String format, int flags, int resultFlags, String dataSetID)
			throws MSTRWebAPIException
	{
		final byte[] results = bytes(binaryResults(instID, format, flags, resultFlags, null, null, null, dataSetID), null);
		return new IResultsAsStream()
		{
			public InputStream getInputStream()
			{
				return new ByteArrayInputStream(results);
			}
		};
	}

	/** Imports a dashboard file streamed after the command; returns the new document's ID. */
	public String ImportDashboard(String cookie, InputStream dashboard, long lDashboardLength, String dashboardName,
			IntWrapper status) throws MSTRWebAPIException
	{
		return text(run(cookie, null, "imdb", null, dashboard, lDashboardLength, "n", dashboardName), status);
	}

	/** Returns a document as a dashboard file. */
	public byte[] ExportDashboard(String cookie, String docID, IntWrapper status) throws MSTRWebAPIException
	{
		return bytes(run(cookie, null, "exdb", null, null, 0, "oid", docID), status);
	}

	private String execute(String sessionID, String docID, int execFlags, String overrideSpec, StringWrapper instanceID,
			IntWrapper sessionStatus, Object... attributes) throws MSTRWebAPIException
	{
		Object[] all = new Object[attributes.length + 4];
		all[0] = "oid";
		all[1] = docID;
		all[2] = "ef";
		all[3] = Integer.valueOf(execFlags);
		System.arraycopy(attributes, 0, all, 4, attributes.length);
		CDSSMsg msg = run(sessionID, null, "exd", overrideSpec, null, 0, all);
		if (instanceID != null)
			instanceID.setString(instance(sessionID, msg));
		return text(msg, sessionStatus);
	}

	private CDSSMsg binaryResults(String instID, String format, int flags, int resultFlags, Integer dataType, Integer stylePortable,
			Map<String, String> arguments, String dataSetID) throws MSTRWebAPIException
	{
		StringBuilder args = null;
		if (arguments != null)
		{
			args = new StringBuilder();
			for (Map.Entry<String, String> argument : arguments.entrySet())
			{
				args.append("<arg n=\"").append(escape(argument.getKey())).append("\" v=\"").append(escape(argument.getValue()))
						.append("\"/>");
			}
		}
		return run(instID, instID, "gdrb", args == null ? null : args.toString(), null, 0, "fmt", format, "fg", flags, "rf",
				resultFlags, "dt", dataType, "sp", stylePortable, "key", dataSetID);
	}

	/**
	 * The session of the first of the two IDs that names a cluster node.
	 */
	private static String route(String first, String second)
	{
		return CDSSXMLCommand.getServerNameFromSID(first) != null ? first : second;
	}

	/**
	 * Sends tag in the session with the message of instance (the part after "~", or the whole
	 * text), the attributes given as name and value pairs (null values left out), body as
	 * content and data streamed after the command.
	 */
	private static CDSSMsg run(String sessionID, String instance, String tag, String body, InputStream data, long dataLength,
			Object... attributes) throws MSTRWebAPIException
	{
		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag(tag);
		cmd.SessionID(sessionID);
		String message = instance == null ? "" : instance.indexOf('~') >= 0 ? CDSSXMLCommand.getMessageFromSID(instance) : instance;
		if (message.length() > 0 && CDSSXMLCommand.getServerNameFromSID(message) == null)
			cmd.Attribute("mid", message, false);
		for (int i = 0; i < attributes.length; i += 2)
		{
			if (attributes[i + 1] != null)
				cmd.Attribute((String) attributes[i], String.valueOf(attributes[i + 1]), true);
		}
		if (body == null)
		{
			cmd.CloseNodeTag();
		}
		else
		{
			cmd.CloseTag();
			cmd.Node(body);
			cmd.CloseNode(tag);
		}
		cmd.CloseCommand();
		CDSSXMLServerSessionImpl.attachBinaryToCommand(cmd, data, dataLength);
		return cmd.ExecuteAndCheck(sessionID, tag);
	}

	private static String instance(String sessionID, CDSSMsg msg)
	{
		String session = sessionID.indexOf('~') >= 0 ? sessionID.substring(0, sessionID.indexOf('~')) : sessionID;
		return session + "~" + msg.getMessageID();
	}

	private static String text(CDSSMsg msg, IntWrapper status) throws MSTRWebAPIException
	{
		if (status != null)
			status.setInt(msg.getResultCode());
		msg.MsgBegin();
		return msg.isThereData() ? msg.UnPackString() : "";
	}

	private static byte[] bytes(CDSSMsg msg, IntWrapper status) throws MSTRWebAPIException
	{
		if (status != null)
			status.setInt(msg.getResultCode());
		msg.MsgBegin();
		return msg.isThereData() ? msg.UnPackBinary(new IntWrapper()) : new byte[0];
	}

	private static void stream(CDSSMsg msg, IContentConsumer consumer) throws MSTRWebAPIException
	{
		byte[] content = bytes(msg, null);
		try
		{
			consumer.consume(content.length, new ByteArrayInputStream(content));
		}
		catch (Exception e)
		{
			throw new MSTRWebAPIException(e);
		}
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
