/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebReportManipulation: changes the definition of a report instance on the analysis server (not the vendor's code) */
package com.ralrerix.web.objects;

import com.google.gson.Gson;
import com.ralrerix.web.tasks.models.MappingCreator;
import com.ralrerix.webapi.StringWrapper;

import java.util.List;

/**
 * Changes the definition of one report instance. Each change is one command to the server, sent
 * with the execution and result flags set before it; the server answers with the message ID of
 * the changed instance.
 */
public class WebReportManipulation
{
	private final WebIServerSession session;

	private final String messageID;

	private int executionFlags;

	private int resultFlags;

	WebReportManipulation(WebIServerSession session, String messageID)
	{
		this.session = session;
		this.messageID = messageID;
	}

	/**
	 * @param flags execution flags sent with the next changes
	 */
	public void setExecutionFlags(int flags)
	{
		executionFlags = flags;
	}

	/**
	 * @param flags result flags sent with the next changes
	 */
	public void setResultFlags(int flags)
	{
		resultFlags = flags;
	}

	/**
	 * Adds a source table.
	 * @return the changed instance
	 */
	public WebReportInstance createSourceTable(String newMessageID, String tableName, String tableType, String dataSourceType)
			throws WebObjectsException, WebReportValidationException
	{
		require(tableName, "table name");
		return change("cst", "nmid", newMessageID, "tn", tableName, "tt", tableType, "dst", dataSourceType);
	}

	/**
	 * Adds a table picked from a database.
	 * @return the changed instance
	 */
	public WebReportInstance createPickTable(String newMessageID, String tableType, String dataSourceType, String tableName,
			String dbTableName, String nameSpace, String dbRoleID) throws WebObjectsException, WebReportValidationException
	{
		require(tableName, "table name");
		require(dbTableName, "database table name");
		return change("cpt", "nmid", newMessageID, "tt", tableType, "dst", dataSourceType, "tn", tableName,
				"dbt", dbTableName, "ns", nameSpace, "dbr", dbRoleID);
	}

	/**
	 * Sets the SQL of the free-form SQL table added last.
	 * @return the changed instance
	 */
	public WebReportInstance editFreeFormSQL(String sql, String newMessageID) throws WebObjectsException, WebReportValidationException
	{
		require(sql, "SQL");
		return change("ffs", "nmid", newMessageID, "sql", sql);
	}

	/**
	 * Replaces the relationships of a table; they are sent as JSON.
	 * @return the changed instance
	 */
	public WebReportInstance editRelationship(String tableName, List relationships) throws WebObjectsException, WebReportValidationException
	{
		if (relationships == null)
		{
			throw new WebReportValidationException("No relationships given");
		}
		return change("erl", "tn", tableName, "rls", new Gson().toJson(relationships));
	}

	/**
	 * Maps columns of a table, found by its ID or else by its name, to attributes or metrics; the
	 * mapping operations are sent as JSON.
	 * @return the changed instance
	 */
	public WebReportInstance changeMapping(String tableID, String tableName, List operations) throws WebObjectsException, WebReportValidationException
	{
		if (operations == null)
		{
			throw new WebReportValidationException("No mapping operations given");
		}
		return change("chm", "tid", tableID, "tn", tableName, "mos", new Gson().toJson(operations));
	}

	/**
	 * Adds to a table an attribute or metric defined by an expression; it is sent as JSON.
	 * @return the changed instance
	 */
	public WebReportInstance customMapping(String tableName, MappingCreator creator) throws WebObjectsException, WebReportValidationException
	{
		if (creator == null)
		{
			throw new WebReportValidationException("No custom mapping given");
		}
		return change("cmp", "tn", tableName, "mc", new Gson().toJson(creator));
	}

	/**
	 * Sets where the data of the file table added last comes from; null arguments are not sent.
	 * @return the changed instance
	 */
	public WebReportInstance setDataImportInfo(String newMessageID, String dbRoleID, String fileName, String url,
			String userName, String password, String delimiter, String textQualifier, String encoding, String sheetIndex,
			String headerRow, String sparkURL) throws WebObjectsException, WebReportValidationException
	{
		if (url == null && sparkURL == null)
		{
			throw new WebReportValidationException("No file URL given");
		}
		return change("dii", "nmid", newMessageID, "dbr", dbRoleID, "fn", fileName, "url", url, "usr", userName,
				"pwd", password, "dl", delimiter, "tq", textQualifier, "enc", encoding, "si", sheetIndex, "hr", headerRow,
				"surl", sparkURL);
	}

	private static void require(String value, String what) throws WebReportValidationException
	{
		if (value == null || value.trim().isEmpty())
		{
			throw new WebReportValidationException("The " + what + " is empty");
		}
	}

	/**
	 * Sends one change: the command, the instance, the flags and the non-null name/value pairs.
	 */
	private WebReportInstance change(String command, String... attributes) throws WebObjectsException
	{
		StringBuilder xml = new StringBuilder("<").append(command).append(" mid=\"").append(WebIServerSession.escape(messageID))
				.append("\" ef=\"").append(executionFlags).append("\" rf=\"").append(resultFlags).append('"');
		for (int i = 0; i < attributes.length; i += 2)
		{
			if (attributes[i + 1] != null)
			{
				xml.append(' ').append(attributes[i]).append("=\"").append(WebIServerSession.escape(attributes[i + 1])).append('"');
			}
		}
		StringWrapper newID = new StringWrapper();
		session.execute(xml.append("/>").toString(), newID);
		return new WebReportInstance(session, newID.getString());
	}
}
