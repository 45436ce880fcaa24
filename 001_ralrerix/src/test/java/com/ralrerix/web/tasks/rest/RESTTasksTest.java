package com.ralrerix.web.tasks.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrerix.stubs.server.AnalysisServerStandIn;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.actions.SaveAndPublishCubeHandler;
import com.ralrerix.web.tasks.actions.utils.ActionsUtils;
import com.ralrerix.webapi.DSSXMLClassFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST tasks run as the web application runs them, each request against a cube instance held
 * by the stand-in server, so that what one task changes the next one reads.
 */
public class RESTTasksTest
{
	/**
	 * A free-form SQL table named Sales with the columns region and revenue; the mapping test maps
	 * both columns.
	 */
	private static final String SQL_TABLE = "{\"tableName\":\"Sales\",\"connectorType\":\"DBFreeFormSQL\","
			+ "\"connectionInfo\":{\"dbInfo\":{\"freeformSQL\":\"select region, revenue from sales\"}}}";

	private static AnalysisServerStandIn server;

	private static WebIServerSession session;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new AnalysisServerStandIn("localhost", 0);
		server.start();
		System.setProperty(DSSXMLClassFactory.PROP_SERVER_NAME, server.getHost());
		System.setProperty(DSSXMLClassFactory.PROP_SERVER_PORT, String.valueOf(server.getPort()));
		session = new WebIServerSession("administrator", "", "Tutorial");
	}

	@AfterClass
	public static void stopServer()
	{
		DSSXMLClassFactory.getAdminInstance().Disconnect(server.getHost());
		server.stop();
	}

	/** Opens an instance of a new, empty cube and returns its message ID. */
	static String newCube(String name) throws Exception
	{
		// Saves a new, empty cube object under the given name and opens it as a result set; the
		// returned message ID is what the tasks take as msgID.
		String id = DSSXMLClassFactory.getServerSessionInstance().getObjectServer().SaveAsObject(session.getSessionID(), name,
				3, null, "<report/>", 0);
		return ActionsUtils.getResultSetInstance(session.getFactory(), id, 1, 3, true).getMessageID();
	}

	/** Hands a request with these name/value pairs to the task and returns its output. */
	static String run(AbstractBaseTask task, String... parameters) throws TaskException
	{
		RequestKeys keys = new RequestKeys();
		// Parameters are read in pairs, for example ("msgID", id) adds msgID=id; an odd count
		// makes parameters[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parameters.length; i += 2)
		{
			keys.add(parameters[i], parameters[i + 1]);
		}
		TaskOutput output = new TaskOutput();
		task.processRequest(new TaskRequestContext(keys, session), output);
		return output.getPrimaryContent(true).toString();
	}

	static String element(String xml, String name)
	{
		// Finds the first element whose content has no tags, for example "<msgid>7</msgid>" gives
		// 7; returns null if there is none.
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	static JsonArray tables(String mID) throws TaskException
	{
		// The fj parameter lists the fields to return, and here only the tables array is read.
		return JsonParser.parseString(run(new GetDatasetInfoRESTTask(), "msgID", mID, "fj", "[\"tables\"]")).getAsJsonObject()
				.getAsJsonArray("tables");
	}

	static void assertFails(AbstractBaseTask task, String expected, String... parameters) throws Exception
	{
		try
		{
			run(task, parameters);
			// The AssertionError from fail is not a TaskException, so it passes through the catch.
			fail("no error");
		}
		catch (TaskException e)
		{
			// String.valueOf(e) includes the exception class and message, so expected may match
			// either.
			assertTrue(String.valueOf(e), String.valueOf(e).contains(expected));
		}
	}

	@Test
	public void createTablesFromSQLPickedTableAndFile() throws Exception
	{
		String mID = newCube("Tables");
		assertEquals("<MSG_ID><msgid>" + mID + "</msgid></MSG_ID>", run(new CreateTableRESTTask(), "msgID", mID,
				"tableCreateInfo", SQL_TABLE));
		run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", "{\"tableName\":\"Stores\",\"connectorType\":"
				+ "\"DBPickTable\",\"connectionInfo\":{\"dbInfo\":{\"dbTableName\":\"STORE\",\"nameSpace\":\"dbo\",\"dbRoleId\":\"R1\"}}}");
		run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", "{\"tableName\":\"Budget\",\"connectorType\":"
				+ "\"FileURL\",\"connectionInfo\":{\"fileInfo\":{\"fileType\":\"Excel\",\"url\":\"file:///b.xlsx\",\"sheetIndex\":\"1\"}}}");
		// Tables are listed in creation order: Sales, Stores, Budget.
		JsonArray tables = tables(mID);
		assertEquals(3, tables.size());
		assertEquals("Stores", tables.get(1).getAsJsonObject().get("name").getAsString());
		assertEquals("Budget", tables.get(2).getAsJsonObject().get("name").getAsString());

		// Without tableCreateInfo the error names that parameter.
		assertFails(new CreateTableRESTTask(), "tableCreateInfo", "msgID", mID);
		assertFails(new CreateTableRESTTask(), "FileInfo is empty", "msgID", mID, "tableCreateInfo",
				"{\"tableName\":\"F\",\"connectorType\":\"FileURL\",\"connectionInfo\":{}}");
		try
		{
			// an unknown connector type is read as null, which the task's switch cannot take
			run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", "{\"tableName\":\"C\",\"connectorType\":\"Cloud\"}");
			fail("no error");
		}
		catch (NullPointerException e)
		{
			// The failed create leaves the cube with its three tables.
			assertEquals(3, tables(mID).size());
		}
	}

	@Test
	public void changeAndCustomMappingShowInTableInfo() throws Exception
	{
		String mID = newCube("Mappings");
		run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", SQL_TABLE);
		String tableID = tables(mID).get(0).getAsJsonObject().get("id").getAsString();
		// The mapping task answers with the same message ID it was given.
		assertEquals(mID, element(run(new ChangeMappingRESTTask(), "msgID", mID, "tbid", tableID, "mosj",
				"[{\"columnName\":\"region\",\"type\":\"attribute\",\"name\":\"Region\"},"
						+ "{\"columnName\":\"revenue\",\"type\":\"metric\",\"name\":\"Revenue\"}]"), "msgid"));
		// mapping a column again replaces what it was mapped to
		run(new ChangeMappingRESTTask(), "msgID", mID, "tableName", "Sales", "mosj",
				"[{\"columnName\":\"region\",\"type\":\"attribute\",\"name\":\"Sales Region\"}]");
		run(new CustomMappingRESTTask(), "msgID", mID, "tableName", "Sales", "mcj",
				"{\"name\":\"Margin\",\"type\":\"metric\",\"expression\":\"revenue * 0.2\"}");

		// The table ID is passed in the tableName parameter.
		JsonObject info = JsonParser.parseString(run(new GetTableInfoRESTTask(), "msgID", mID, "tableName", tableID, "fj",
				"[\"attributes\",\"metrics\"]")).getAsJsonObject();
		// Mapping region again replaced Region with Sales Region, and the custom metric Margin
		// follows Revenue.
		assertEquals("[\"Sales Region\"]", names(info.getAsJsonArray("attributes")));
		assertEquals("[\"Revenue\",\"Margin\"]", names(info.getAsJsonArray("metrics")));

		assertFails(new ChangeMappingRESTTask(), "mosj", "msgID", mID);
		assertFails(new ChangeMappingRESTTask(), "No table Orders", "msgID", mID, "tableName", "Orders", "mosj", "[]");
		assertFails(new CustomMappingRESTTask(), "mcj", "msgID", mID, "tableName", "Sales");
	}

	@Test
	public void editRelationshipShowsInTableInfo() throws Exception
	{
		String mID = newCube("Relationships");
		run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", SQL_TABLE);
		// The message ID returned here is the one later calls use, in place of mID.
		String changed = element(run(new EditRelationshipRESTTask(), "msgID", mID, "tableName", "Sales", "mosj",
				"[{\"parent\":\"Region\",\"child\":\"Store\",\"type\":\"1:M\"}]"), "msgid");
		String tableID = tables(changed).get(0).getAsJsonObject().get("id").getAsString();
		// The field is requested as relationship, but the response holds a relationships array.
		JsonObject relationship = JsonParser.parseString(run(new GetTableInfoRESTTask(), "msgID", changed, "tableName",
				tableID, "fj", "[\"relationship\"]")).getAsJsonObject().getAsJsonArray("relationships").get(0).getAsJsonObject();
		assertEquals("Store", relationship.get("child").getAsString());
		assertEquals("1:M", relationship.get("type").getAsString());

		assertFails(new EditRelationshipRESTTask(), "mosj", "msgID", mID);
	}

	@Test
	public void datasetAndTableInfo() throws Exception
	{
		String mID = newCube("Info");
		run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", SQL_TABLE);
		JsonObject dataset = JsonParser.parseString(run(new GetDatasetInfoRESTTask(), "msgID", mID)).getAsJsonObject();
		// The dataset takes the name that was given to newCube.
		assertEquals("Info", dataset.get("name").getAsString());
		assertEquals("Sales", dataset.getAsJsonArray("tables").get(0).getAsJsonObject().get("name").getAsString());
		String tableID = dataset.getAsJsonArray("tables").get(0).getAsJsonObject().get("id").getAsString();
		// Without fj the table info includes a data array, which is empty here.
		assertEquals("[]", JsonParser.parseString(run(new GetTableInfoRESTTask(), "msgID", mID, "tableName", tableID))
				.getAsJsonObject().get("data").toString());

		assertFails(new GetDatasetInfoRESTTask(), "msgID");
		assertFails(new GetTableInfoRESTTask(), "tableName", "msgID", mID);
		assertFails(new GetTableInfoRESTTask(), "No table T9", "msgID", mID, "tableName", "T9");
	}

	@Test
	public void saveThenPublishThenPollCube() throws Exception
	{
		String mID = newCube("Draft");
		run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", SQL_TABLE);
		// dss carries the source message ID and the new cube name as JSON; the answer holds the
		// saved cube's msgId.
		String cubeMID = element(run(new SaveCubeRESTTask(), "dss", "{\"msgId\":\"" + mID + "\",\"name\":\"Sales cube\"}"), "msgId");
		assertEquals("Sales cube", JsonParser.parseString(run(new GetDatasetInfoRESTTask(), "msgID", cubeMID))
				.getAsJsonObject().get("name").getAsString());
		assertEquals("Sales", tables(cubeMID).get(0).getAsJsonObject().get("name").getAsString());
		// Saving a second cube under the same name is refused.
		assertFails(new SaveCubeRESTTask(), "exists", "dss", "{\"msgId\":\"" + mID + "\",\"name\":\"Sales cube\"}");

		// Publishing with replace answers with status 1 and the cube's message ID.
		assertEquals("<task_results><status>1</status><msgid>" + cubeMID + "</msgid></task_results>", run(
				new PublishCubeRESTTask(), "msgID", cubeMID, "tbas", "[{\"tableName\":\"Sales\",\"action\":\"replace\"}]"));
		assertFails(new PublishCubeRESTTask(), "No table Costs", "msgID", cubeMID, "tbas",
				"[{\"tableName\":\"Costs\",\"action\":\"append\"}]");
		assertFails(new PublishCubeRESTTask(), "tbas", "msgID", cubeMID);

		// Polling answers as JSON with the same message ID and status 1.
		assertEquals("{\"msgId\":\"" + cubeMID + "\",\"status\":1}", run(new PollCubeStatusRESTTask(), "msgID", cubeMID));
		assertFails(new PollCubeStatusRESTTask(), "No message NONE", "msgID", "NONE");
		assertFails(new SaveCubeRESTTask(), "dss");
	}

	@Test
	public void saveAndPublishThroughTheHandler() throws Exception
	{
		String mID = newCube("Handler draft");
		run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", SQL_TABLE);
		Block block = SaveAndPublishCubeHandler.process(session.getFactory(), true, true, 1, mID, null, "Handler cube", "", 0,
				null);
		StringBuffer xml = new StringBuffer();
		// The block writes itself as XML, and msgId and objectId are read from that text.
		block.toXML(xml);
		String cubeMID = element(xml.toString(), "msgId");
		assertEquals("Handler cube", JsonParser.parseString(run(new GetDatasetInfoRESTTask(), "msgID", cubeMID))
				.getAsJsonObject().get("name").getAsString());
		// Running the saved object again gives a new message that still holds the Sales table.
		String executed = ActionsUtils.getResultSetInstance(session.getFactory(), element(xml.toString(), "objectId"), 1, 3, true)
				.getMessageID();
		assertEquals("Sales", tables(executed).get(0).getAsJsonObject().get("name").getAsString());
		// a refresh alone builds no block
		assertNull(SaveAndPublishCubeHandler.process(session.getFactory(), false, true, 1, cubeMID, null, null, null, 0, null));
	}

	private static String names(JsonArray items)
	{
		// Collects each item's name into a JSON array text, for example ["Revenue","Margin"], so
		// that a single assertEquals checks both the names and their order.
		JsonArray names = new JsonArray();
		for (int i = 0; i < items.size(); i++)
		{
			names.add(items.get(i).getAsJsonObject().get("name"));
		}
		return names.toString();
	}
}
