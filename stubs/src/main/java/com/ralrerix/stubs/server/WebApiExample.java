/* Example for the com.ralrerix.webapi library against the stand-in analysis server: does the host's part (starts the server, opens a session) and runs a few commands (not the vendor's code). */
package com.ralrerix.stubs.server;

import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.IDSSXMLAdmin;
import com.ralrerix.webapi.IDSSXMLCluster;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.StringWrapper;

/**
 * Starts the stand-in server on the host and port of the system properties
 * {@link AnalysisServerStandIn#PROP_HOST} and {@link AnalysisServerStandIn#PROP_PORT}, opens a
 * session through DSSXMLClassFactory, runs commands of several kinds, prints what came back and
 * stops the server.
 */
public class WebApiExample
{
	/**
	 * @param args not used
	 * @throws Exception when a command fails
	 */
	public static void main(String[] args) throws Exception
	{
		AnalysisServerStandIn server = new AnalysisServerStandIn();
		server.start();
		System.out.println("Stand-in server listening on " + server.getHost() + ":" + server.getPort());
		IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();
		try
		{
			IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();
			session.putServerName(server.getHost());
			session.putPort(server.getPort());
			StringWrapper version = new StringWrapper();
			session.CheckVersion(new StringWrapper(session.GetWebAPIVersion()), version);
			System.out.println("Server version: " + version);
			System.out.println("Projects: " + session.GetProjects(0));

			String opened = session.CreateSession("administrator", "", null, "Tutorial", 1033, "example", 1, 0);
			String sessionID = opened.substring(0, opened.lastIndexOf(':'));
			System.out.println("Session: " + opened);
			StringWrapper userID = new StringWrapper();
			StringWrapper userName = new StringWrapper();
			session.GetUserInfo(sessionID, userID, userName, new StringWrapper());
			System.out.println("User: " + userName + " (" + userID + ")");

			IDSSXMLCluster cluster = admin.GetCluster(server.getHost());
			System.out.println("Cluster nodes: " + cluster.getCount() + ", first: " + cluster.getItem(1).getNodeName() + ":"
					+ cluster.getItem(1).getPort());

			IDSSXMLObjectServer objects = session.getObjectServer();
			String reports = objects.GetFolderID(sessionID, EnumDSSXMLFolderNames.DssXmlFolderNamePublicReports);
			String report = objects.SaveAsObject(sessionID, "Sales by region", StandInState.TYPE_REPORT, reports,
					"<report><table id=\"T1\" n=\"Sales\"><attribute id=\"A1\" n=\"Region\"/><metric id=\"M1\" n=\"Revenue\"/>"
							+ "<row><v>East</v><v>120</v></row><row><v>West</v><v>95</v></row></table></report>", 0);
			System.out.println("Public reports folder: " + objects.FindObject(sessionID, reports, IDSSXMLObjectServer.DEFAULT_FindObject_type,
					IDSSXMLObjectServer.DEFAULT_FindObject_flags, IDSSXMLObjectServer.DEFAULT_FindObject_level,
					IDSSXMLObjectServer.DEFAULT_FindObject_blockBegin, IDSSXMLObjectServer.DEFAULT_FindObject_blockCount));
			System.out.println("Report as JSON: " + session.getReportServer().BrowseReportAsJson(sessionID, report, null, null, null, 4,
					0, ReportJson.ATTRIBUTES | ReportJson.METRICS | ReportJson.DATA, 0));

			System.out.println("User connections: " + session.getServerAdmin().GetUserConnectionInfo(sessionID, 0, 0, null, null,
					null));
			IntWrapper code = new IntWrapper();
			System.out.println("Licence compliance: " + session.getConfigServer().CheckLicenseCompliance(sessionID, 1, 0, code)
					+ " (result code " + code + ")");

			session.CloseSession(sessionID, 0);
			System.out.println("Session closed");
		}
		finally
		{
			admin.Disconnect(server.getHost());
			server.stop();
		}
	}
}
