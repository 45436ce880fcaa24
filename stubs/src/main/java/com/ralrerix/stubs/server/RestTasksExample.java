/* Example for the REST tasks of com.ralrerix.web.tasks.rest against the stand-in analysis server: does the web application's part (starts the server, opens a session, hands requests to tasks) and prints each task's output (not the vendor's code). */
package com.ralrerix.stubs.server;

import com.google.gson.JsonParser;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.actions.utils.ActionsUtils;
import com.ralrerix.web.tasks.rest.ChangeMappingRESTTask;
import com.ralrerix.web.tasks.rest.CreateTableRESTTask;
import com.ralrerix.web.tasks.rest.GetDatasetInfoRESTTask;
import com.ralrerix.web.tasks.rest.GetTableInfoRESTTask;
import com.ralrerix.web.tasks.rest.PollCubeStatusRESTTask;
import com.ralrerix.web.tasks.rest.PublishCubeRESTTask;
import com.ralrerix.web.tasks.rest.SaveCubeRESTTask;
import com.ralrerix.webapi.DSSXMLClassFactory;

/**
 * Starts the stand-in server on the host and port of the system properties
 * {@link AnalysisServerStandIn#PROP_HOST} and {@link AnalysisServerStandIn#PROP_PORT}, points the
 * library at it, opens a session and an instance of a new, empty cube, then hands requests to the
 * REST tasks in a row: create a table, read the dataset info, change the table's mapping, save the
 * cube, publish it, poll its status, and read the dataset and table info of the saved cube.
 */
public class RestTasksExample
{
	private static WebIServerSession session;

	/**
	 * @param args not used
	 * @throws Exception when a task fails
	 */
	public static void main(String[] args) throws Exception
	{
		AnalysisServerStandIn server = new AnalysisServerStandIn();
		server.start();
		System.setProperty(DSSXMLClassFactory.PROP_SERVER_NAME, server.getHost());
		System.setProperty(DSSXMLClassFactory.PROP_SERVER_PORT, String.valueOf(server.getPort()));
		System.out.println("Stand-in server listening on " + server.getHost() + ":" + server.getPort());
		try
		{
			session = new WebIServerSession("administrator", "", "Tutorial");
			String cube = DSSXMLClassFactory.getServerSessionInstance().getObjectServer().SaveAsObject(session.getSessionID(),
					"New cube", StandInState.TYPE_REPORT, null, "<report/>", 0);
			String mID = ActionsUtils.getResultSetInstance(session.getFactory(), cube, 1, StandInState.TYPE_REPORT, true).getMessageID();
			System.out.println("Cube instance: " + mID);

			run(new CreateTableRESTTask(), "msgID", mID, "tableCreateInfo", "{\"tableName\":\"Sales\",\"connectorType\":"
					+ "\"DBFreeFormSQL\",\"connectionInfo\":{\"dbInfo\":{\"freeformSQL\":\"select region, revenue from sales\"}}}");
			String info = run(new GetDatasetInfoRESTTask(), "msgID", mID, "fj", "[\"tables\"]");
			String tableID = JsonParser.parseString(info).getAsJsonObject().getAsJsonArray("tables").get(0).getAsJsonObject()
					.get("id").getAsString();
			run(new ChangeMappingRESTTask(), "msgID", mID, "tbid", tableID, "mosj",
					"[{\"columnName\":\"region\",\"type\":\"attribute\",\"name\":\"Region\"},"
							+ "{\"columnName\":\"revenue\",\"type\":\"metric\",\"name\":\"Revenue\"}]");
			String saved = run(new SaveCubeRESTTask(), "dss", "{\"msgId\":\"" + mID + "\",\"name\":\"Sales cube\","
					+ "\"description\":\"Revenue by region\"}");
			String cubeMID = saved.replaceAll(".*<msgId>([^<]*)</msgId>.*", "$1");
			run(new PublishCubeRESTTask(), "msgID", cubeMID, "tbas", "[{\"tableName\":\"Sales\",\"action\":\"replace\"}]");
			run(new PollCubeStatusRESTTask(), "msgID", cubeMID);
			run(new GetDatasetInfoRESTTask(), "msgID", cubeMID);
			run(new GetTableInfoRESTTask(), "msgID", cubeMID, "tableName", tableID, "fj", "[\"attributes\",\"metrics\"]");
		}
		finally
		{
			DSSXMLClassFactory.getAdminInstance().Disconnect(server.getHost());
			server.stop();
		}
	}

	/**
	 * Hands a request with these name/value pairs to the task, prints the task's output and
	 * returns it.
	 */
	private static String run(AbstractBaseTask task, String... parameters) throws Exception
	{
		RequestKeys keys = new RequestKeys();
		for (int i = 0; i < parameters.length; i += 2)
		{
			keys.add(parameters[i], parameters[i + 1]);
		}
		TaskOutput output = new TaskOutput();
		task.processRequest(new TaskRequestContext(keys, session), output);
		String text = output.getPrimaryContent(true).toString();
		System.out.println(task.getClass().getSimpleName() + ": " + text);
		return text;
	}
}
