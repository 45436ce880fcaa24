/* Stand-in for the outside SDK class com.ralrerix.web.tasks.models.TableCreateInfo: the JSON request model for creating a table (not the vendor's code) */
package com.ralrerix.web.tasks.models;

/**
 * What a create-table request asks for: the table name, how it is connected and where its data
 * comes from. Read from JSON with Gson.
 */
public class TableCreateInfo
{
	/**
	 * How the table gets its data; the value is the data source type sent to the server.
	 */
	public enum ConnectorType
	{
		/** A free-form SQL query on a database. */
		DBFreeFormSQL("dbFreeFormSQL"),
		/** A table picked from a database. */
		DBPickTable("dbPickTable"),
		/** A file at a URL. */
		FileURL("fileURL");

		private final String value;

		private ConnectorType(String value)
		{
			this.value = value;
		}

		/**
		 * @return the data source type
		 */
		public String getValue()
		{
			return value;
		}
	}

	/**
	 * Where the table's data comes from: a database or a file.
	 */
	public static class ConnectionInfo
	{
		private DbInfo dbInfo;
		private FileInfo fileInfo;

		/** @return the database source, or null */
		public DbInfo getDbInfo() { return dbInfo; }

		/** @return the file source, or null */
		public FileInfo getFileInfo() { return fileInfo; }
	}

	/**
	 * A database source.
	 */
	public static class DbInfo
	{
		private String freeformSQL;
		private String dbTableName;
		private String nameSpace;
		private String dbRoleId;

		/** @return the free-form SQL query */
		public String getFreeformSQL() { return freeformSQL; }

		/** @return the name of the picked database table */
		public String getDbTableName() { return dbTableName; }

		/** @return the namespace (schema) of the picked table */
		public String getNameSpace() { return nameSpace; }

		/** @return the ID of the database role */
		public String getDbRoleId() { return dbRoleId; }
	}

	/**
	 * A file source.
	 */
	public static class FileInfo
	{
		private EnumFileType fileType;
		private String url;
		private String dbRoleId;
		private String sheetIndex;

		/** @return the kind of file */
		public EnumFileType getFileType() { return fileType; }

		/** @return where the file is */
		public String getUrl() { return url; }

		/** @return the ID of the database role that reads the file */
		public String getDbRoleId() { return dbRoleId; }

		/** @return the sheet of a spreadsheet to read */
		public String getSheetIndex() { return sheetIndex; }
	}

	private String tableName;
	private ConnectorType connectorType;
	private ConnectionInfo connectionInfo;

	/** @return the name of the new table */
	public String getTableName() { return tableName; }

	/** @return how the table gets its data; null when the JSON names no known type */
	public ConnectorType getConnectorType() { return connectorType; }

	/** @return where the data comes from */
	public ConnectionInfo getConnectionInfo() { return connectionInfo; }
}
