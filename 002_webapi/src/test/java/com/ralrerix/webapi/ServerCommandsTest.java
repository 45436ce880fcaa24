/*
 * Exercises the server objects reached through one session, opened when the class starts against
 * an AnalysisServerStandIn: server admin, object, config, subscription, report and document
 * servers, plus the encryptor from DSSXMLClassFactory. Every test shares the static session ID,
 * and most first create what they inspect, often by saving the REPORT XML through report(). They
 * then read it back from the XML or JSON replies. IDs are cut out of reply strings with indexOf
 * and substring, so the tests depend on the exact attribute order of those replies. Expected
 * failures go through assertFailsWith, which requires a given MSTRWebAPIException error code.
 */
package com.ralrerix.webapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.stubs.server.AnalysisServerStandIn;
import com.ralrerix.web.platform.ContainerServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server objects of a session against the stand-in server: administration, objects,
 * configuration, subscriptions, reports and documents, streamed upload and download, and the
 * encryptor.
 */
public class ServerCommandsTest
{
	/**
	 * Report definition saved by report() and objects(): table T1 with attribute A1 (Region),
	 * metric M1 (Revenue) and two rows, East 120 and West 95. The execution and JSON checks below
	 * expect these exact values back.
	 */
	private static final String REPORT = "<report><table id=\"T1\" n=\"Sales\"><attribute id=\"A1\" n=\"Region\"/>"
			+ "<metric id=\"M1\" n=\"Revenue\"/><row><v>East</v><v>120</v></row><row><v>West</v><v>95</v></row></table></report>";

	private static AnalysisServerStandIn server;

	private static IDSSXMLServerSession session;

	/**
	 * Session ID as SessionTest.open returns it, with the locale suffix after the last ':' already
	 * removed.
	 */
	private static String id;

	@BeforeClass
	public static void openSession() throws Exception
	{
		// A localhost node left connected by an earlier class would point at another port, so it
		// is dropped before this server starts.
		DSSXMLClassFactory.getAdminInstance().Disconnect("localhost");
		server = new AnalysisServerStandIn("localhost", 0);
		server.start();
		session = SessionTest.client(server);
		id = SessionTest.open(session, "administrator", "");
	}

	@AfterClass
	public static void closeSession() throws Exception
	{
		// The session is closed while its node and server are still up; disconnecting or stopping
		// first would leave nothing to receive the close.
		session.CloseSession(id, 0);
		DSSXMLClassFactory.getAdminInstance().Disconnect("localhost");
		server.stop();
	}

	@Test
	public void serverAdministration() throws Exception
	{
		IDSSXMLServerAdmin admin = session.getServerAdmin();
		// A second session gives a connection to disconnect other than the one the remaining tests
		// use. Its token is the part of the ID after the first ';', which is what the sid
		// attribute of the connection listing carries.
		String other = SessionTest.open(SessionTest.client(server), "administrator", "");
		String token = other.substring(other.indexOf(';') + 1);
		assertTrue(admin.GetUserConnectionInfo(id, 0, 0, null, null, null).contains("sid=\"" + token + "\""));
		// cn="1" matches the single uc element sent, and the token then disappears from the
		// listing.
		assertEquals("<ducs cn=\"1\"/>", admin.DisconnectUserConnections(id, "<ucs><uc sid=\"" + token + "\"/></ucs>"));
		assertFalse(admin.GetUserConnectionInfo(id, 0, 0, null, null, null).contains(token));

		StringWrapper instance = new StringWrapper();
		session.getDocumentServer().Execute(id, report("Jobs"), 0, 0, null, null, instance, null);
		// The instance ID has the form sessionID~message; the part after '~' is the job ID that
		// GetJobInfo lists and KillJobs takes.
		String message = instance.getString().substring(instance.getString().indexOf('~') + 1);
		assertTrue(admin.GetJobInfo(id, 0, 0, null, null, null).contains("<job id=\"" + message + "\""));
		assertEquals("<kjs cn=\"1\"/>", admin.KillJobs(id, "<jobs><job id=\"" + message + "\"/></jobs>"));
		assertFalse(admin.GetJobInfo(id, 0, 0, null, null, null).contains(message));
	}

	@Test
	public void objects() throws Exception
	{
		IDSSXMLObjectServer objects = session.getObjectServer();
		String root = objects.GetFolderID(id, EnumDSSXMLFolderNames.DssXmlFolderNamePublicObjects);
		String folder = objects.CreateFolder(id, "Sales", root, "Sales reports");
		String report = objects.SaveAsObject(id, "By region", 3, folder, REPORT, 0);
		// Copying into the same folder with an empty name yields "By region (2)", so the folder
		// listing counts two objects.
		String copy = objects.CopyObject(id, report, 3, 0, "", folder);
		String listing = objects.FindObject(id, folder, 8, 0, -1, 1, -1);
		assertTrue(listing, listing.contains("cn=\"2\"") && listing.contains("n=\"By region (2)\""));

		objects.MoveObject(id, copy, 3, 0, "Moved", root);
		// Deleting the folder takes the report saved inside it along, so FindObject on the report
		// fails below. The copy, moved to the root under a new name, survives.
		objects.DeleteObject(id, folder, 8);
		assertTrue(objects.FindObject(id, root, 8, 0, -1, 1, -1).contains("<ob id=\"" + copy + "\" n=\"Moved\""));
		assertFailsWith(() -> objects.FindObject(id, report, 3, 0, -1, 1, -1), -2147216373);
		// GetFolderID rejects a folder value it does not know with its own code, unlike the
		// unknown-object code above.
		assertFailsWith(() -> objects.GetFolderID(id, 999), -2147209051);
	}

	@Test
	public void configuration() throws Exception
	{
		IDSSXMLConfigServer config = session.getConfigServer();
		String def = config.CreateServerDef(id, "Nightly");
		// The new definition's ID lies between id=" (4 characters skipped) and the following " n=,
		// so the reply must put id directly before n.
		String defID = def.substring(def.indexOf("id=\"") + 4, def.indexOf("\" n="));
		assertTrue(config.ModifyServerDef(id, defID, "<setting n=\"threads\" v=\"4\"/>").endsWith(
				"n=\"Nightly\"><setting n=\"threads\" v=\"4\"/></server_def>"));

		IntWrapper result = new IntWrapper();
		// The out wrapper is set to 1 along with the not_compliant marker in the XML.
		assertTrue(config.CheckLicenseCompliance(id, 3, 0, result).contains("not_compliant"));
		assertEquals(1, result.getInt());

		String projects = config.GetRepositoryProjects(id);
		// The project ID is cut just before n="Tutorial"; the status is set to -1, read back, then
		// set to 0 again, because the shared session works in this project.
		String project = projects.substring(projects.indexOf("id=\"") + 4, projects.indexOf("\" n=\"Tutorial\""));
		config.SetProjectStatus(id, "<prjs><prj id=\"" + project + "\" st=\"-1\"/></prjs>");
		assertTrue(config.GetRepositoryProjects(id).contains("n=\"Tutorial\" st=\"-1\""));
		config.SetProjectStatus(id, "<prjs><prj id=\"" + project + "\" st=\"0\"/></prjs>");
	}

	@Test
	public void objectPropertiesLinkItemsAndSearch() throws Exception
	{
		IDSSXMLObjectServer objects = session.getObjectServer();
		String report = report("Regional margin");
		String ob = "<ob id=\"" + report + "\"/>";
		// GetProperties then returns both the object's name and type 3 and the property list set
		// here.
		objects.SetProperties(id, "<ob id=\"" + report + "\"><pr n=\"owner\" v=\"ann\"/></ob>", 0);
		assertTrue(objects.GetProperties(id, ob, 0).contains("n=\"Regional margin\" tp=\"3\""));
		assertTrue(objects.GetProperties(id, ob, 0).contains("<prs><pr n=\"owner\" v=\"ann\"/></prs>"));
		objects.SetLinkItems(id, "<ob id=\"" + report + "\"><li id=\"L1\" n=\"Details\"/><li id=\"L2\" n=\"Map\"/></ob>");
		// Of the two link items set, only L1 is deleted, so GetLinkItems lists L2 alone with
		// cn="1".
		objects.DeleteLinkItems(id, "<ob id=\"" + report + "\"><li id=\"L1\"/></ob>");
		assertEquals("<lis id=\"" + report + "\" cn=\"1\"><li id=\"L2\" n=\"Map\"/></lis>", objects.GetLinkItems(id, ob, 1, -1, 0));

		// Search returns an ID that GetSearchResults echoes as mid. The lowercase pattern
		// regional* still matches "Regional margin", and the question wrapper receives the search
		// XML exactly as sent.
		String search = objects.Search(id, "<search n=\"regional*\"/>");
		StringWrapper question = new StringWrapper();
		String found = objects.GetSearchResults(id, search, 0, 1, -1, question, new IntWrapper());
		assertEquals("<sr mid=\"" + search + "\" cn=\"1\"><ob id=\"" + report + "\" n=\"Regional margin\" tp=\"3\" pid=\""
				+ objects.GetFolderID(id, EnumDSSXMLFolderNames.DssXmlFolderNamePublicReports) + "\"/></sr>", found);
		assertEquals("<search n=\"regional*\"/>", question.getString());
	}

	@Test
	public void objectCommandOnUnknownObject()
	{
		assertFailsWith(() -> session.getObjectServer().GetProperties(id, "<ob id=\"00000000000000000000000000000000\"/>", 0), -2147216373);
	}

	@Test
	public void userPrivilegesAndLicences() throws Exception
	{
		IDSSXMLConfigServer config = session.getConfigServer();
		// The new user's ID is cut from the reply just before n="auditor"; the same ID then
		// appears in both privilege listings and the licence report.
		String added = config.SubmitUserDelta(id, "<users><user n=\"auditor\" pwd=\"\"/></users>");
		String user = added.substring(added.indexOf("id=\"") + 4, added.indexOf("\" n=\"auditor\""));
		assertTrue(config.GetFullUserPrivileges(id, user, "").contains("<pri>-1</pri><pri>-1</pri>"));
		assertTrue(config.GetUsersPrivileges(id, 0, 0).contains("<user id=\"" + user + "\" n=\"auditor\"><pris pgd="));
		assertTrue(session.GetUserPrivilegeXML(id).contains("<pri>-1</pri><pri>-1</pri>"));

		IntWrapper result = new IntWrapper();
		String licences = config.GetUserLicenses(id, 0, "", 0, 0, 0, null, result);
		assertTrue(licences, licences.contains("<user id=\"" + user + "\" n=\"auditor\" st=\"not_compliant\"/>"));
		// As with CheckLicenseCompliance, the out wrapper reads 1 when a user is listed as
		// not_compliant.
		assertEquals(1, result.getInt());
	}

	@Test
	public void subscriptions() throws Exception
	{
		IDSSXMLSubscriptionServer subscriptions = session.getSubscriptionServer();
		StringWrapper daily = new StringWrapper();
		// Only this overload takes a wrapper that receives the new subscription's ID; the Weekly
		// save below has no way to return it.
		subscriptions.SaveSubscription(id, "<subscription n=\"Daily\" content_id=\"R1\" delivery_type=\"1\"/>", daily);
		subscriptions.SaveSubscription(id, "<subscription n=\"Weekly\" content_id=\"R2\" delivery_type=\"2\"/>");
		// Counting by content_id R1 finds Daily alone, since Weekly refers to R2.
		assertEquals("<subscriptions cn=\"1\"/>", subscriptions.GetSubscriptionCount(id, "R1", null, null, null, null, null, 0));
		String weekly = subscriptions.GetSubscriptions(id, "<filter_xml delivery_type=\"2\"/>", 0, 0, 0);
		assertTrue(weekly, weekly.startsWith("<subscriptions cn=\"1\">") && weekly.contains("n=\"Weekly\""));
		assertTrue(subscriptions.GetSubscription(id, daily.getString()).contains("n=\"Daily\""));

		subscriptions.RemoveSubscription(id, daily.getString());
		// With every filter null all subscriptions are counted, so cn="1" after removing Daily
		// means only Weekly remains.
		assertEquals("<subscriptions cn=\"1\"/>", subscriptions.GetSubscriptionCount(id, null, null, null, null, null, null, 0));
		assertFailsWith(() -> subscriptions.GetSubscription(id, daily.getString()), -2147216373);
	}

	@Test
	public void reportsAndDocuments() throws Exception
	{
		String report = report("Sales");
		IDSSXMLReportServer reports = session.getReportServer();
		// With these arguments the JSON holds table T1, metric M1 and only the second row, West
		// 95. The comparison is exact, so key order and quoting must match.
		assertEquals("{\"id\":\"" + report + "\",\"name\":\"Sales\",\"tables\":[{\"id\":\"T1\",\"name\":\"Sales\"}],"
				+ "\"metrics\":[{\"id\":\"M1\",\"name\":\"Revenue\",\"table\":\"T1\"}],\"data\":[[\"West\",\"95\"]]}",
				reports.BrowseReportAsJson(id, report, "T1", null, null, 4, 1, 0x10000 | 0x4000 | 0x2, 1));

		String folder = session.getObjectServer().GetFolderID(id, EnumDSSXMLFolderNames.DssXmlFolderNameProfileReports);
		StringWrapper message = new StringWrapper();
		String saved = reports.SaveAs(id, report, folder, "Sales cube", "", 0, 0, 1, -1, message, -1);
		// SaveAs fills the message wrapper with a 32-character ID that Refresh then takes.
		assertEquals(32, message.getString().length());
		IntWrapper status = new IntWrapper();
		// The prompt answer passed here reappears wrapped in pa at the end of the results, which
		// also name the saved object and carry rc="1".
		String results = reports.Refresh(id, message.getString(), 384, 33685504, null, null, null, "<answer>East</answer>", null,
				null, -1, status);
		assertTrue(results, results.contains("oid=\"" + saved + "\"") && results.contains("rc=\"1\"")
				&& results.endsWith("<pa><answer>East</answer></pa></rs>"));
		// Saving again under the same name and folder fails while the seventh argument is 0; with
		// 1 the call succeeds and returns the ID already saved.
		assertFailsWith(() -> reports.SaveAs(id, report, folder, "Sales cube", "", 0, 0, 1, -1, null, -1), -2147216372);
		assertEquals(saved, reports.SaveAs(id, report, folder, "Sales cube", "", 0, 1, 1, -1, null, -1));

		IDSSXMLDocumentServer documents = session.getDocumentServer();
		StringWrapper instance = new StringWrapper();
		results = documents.Execute(id, saved, 0, 0, null, null, instance, status);
		assertTrue(instance.getString(), instance.getString().startsWith(id + "~"));
		assertTrue(results, results.contains("<row><v>East</v><v>120</v></row>"));
		// GetExecutionResults for the instance that Execute filled returns the same string Execute
		// did.
		assertEquals(results, documents.GetExecutionResults(instance.getString(), null, 0, null, status));
	}

	@Test
	public void streamedUploadAndDownload() throws Exception
	{
		byte[] dashboard = new byte[25000];
		// Seed 7 makes the 25000 bytes the same on every run; that count comes back below as the
		// Content-Length header.
		new Random(7).nextBytes(dashboard);
		IDSSXMLDocumentServer documents = session.getDocumentServer();
		IntWrapper status = new IntWrapper();
		// ImportDashboard reads dashboard.length bytes from the stream, and ExportDashboard must
		// hand back identical bytes.
		String document = documents.ImportDashboard(id, new ByteArrayInputStream(dashboard), dashboard.length, "Imported", status);
		assertArrayEquals(dashboard, documents.ExportDashboard(id, document, status));

		StringWrapper instance = new StringWrapper();
		documents.Execute(id, document, 0, 0, null, null, instance, status);
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final Map<String, String> headers = new HashMap<String, String>();
		// ContainerServices is implemented over memory: output goes to body, headers to the map,
		// and getRealPath returns its argument unchanged.
		StreamingContext context = new StreamingContext(new ContainerServices()
		{
			public OutputStream getOutputStream()
			{
				return body;
			}

			public void setHeaderValue(String name, String value)
			{
				headers.put(name, value);
			}

			public String getRealPath(String relPath)
			{
				return relPath;
			}
		});
		// SendBinaryData streams the executed dashboard's bytes into body through the context and
		// sets the length header.
		documents.SendBinaryData(instance.getString(), null, 0, 0, null, context);
		assertArrayEquals(dashboard, body.toByteArray());
		assertEquals("25000", headers.get(StreamingContext.CONTENT_LENGTH_NAME));
		assertFalse(context.canRedirect());
	}

	@Test
	public void encryptDecryptRoundTrip()
	{
		IDSSXMLEncryptor encryptor = DSSXMLClassFactory.getEncryptorInstance();
		String secret = encryptor.Encrypt("key", "text");
		assertFalse(secret.contains("text"));
		assertEquals("text", encryptor.Decrypt("key", secret));
		// The overloads taking a server name and level, or an algorithm name, still decrypt with
		// the two-argument Decrypt and the key alone.
		assertEquals("text", encryptor.Decrypt("key", encryptor.Encrypt("key", "text", "server", 3)));
		assertEquals("text", encryptor.Decrypt("key", encryptor.Encrypt("key", "text", "AES")));
		try
		{
			// An empty server name is refused with IllegalArgumentException rather than
			// MSTRWebAPIException, so the catch below is narrowed to that type.
			encryptor.Encrypt("key", "text", "", 0);
			fail("empty server name accepted");
		}
		catch (IllegalArgumentException e)
		{
			// the server name is required
		}
	}

	@Test
	public void cachesOfExecutedReport() throws Exception
	{
		IDSSXMLServerAdmin admin = session.getServerAdmin();
		StringWrapper instance = new StringWrapper();
		session.getDocumentServer().Execute(id, report("Cached"), 0, 0, null, null, instance, null);
		// As with jobs, the part of the instance ID after '~' also names the report's cache entry.
		String message = instance.getString().substring(instance.getString().indexOf('~') + 1);
		assertTrue(admin.GetCacheInfo(id, 0, 0, 0, null, null, null).contains("<cache id=\"" + message + "\""));
		// After PurgeCaches with null and 0 the cache is gone, so ManipulateCaches on its ID fails
		// with the unknown-object code.
		admin.PurgeCaches(id, null, 0);
		assertFalse(admin.GetCacheInfo(id, 0, 0, 0, null, null, null).contains(message));
		assertFailsWith(() -> admin.ManipulateCaches(id, "<caches><cache id=\"" + message + "\"/></caches>"), -2147216373);
	}

	@Test
	public void contactAddressAndDevice() throws Exception
	{
		IDSSXMLSubscriptionServer subscriptions = session.getSubscriptionServer();
		StringWrapper user = new StringWrapper();
		// The first out value of GetUserInfo is passed on as the user to whom the contact and the
		// contact listing belong.
		session.GetUserInfo(id, user, new StringWrapper(), new StringWrapper());
		subscriptions.SaveContact(id, user.getString(), "<contact n=\"Ann\"/>");
		String contact = subscriptions.GetContact(id, null, 0, true);
		// The leading space in " id=\"" skips attributes that merely end in id=, and 5 characters
		// are skipped to reach the value.
		String contactID = contact.substring(contact.indexOf(" id=\"") + 5, contact.indexOf("\" enabled="));
		String address = subscriptions.SaveAddress(id, null, "<address contact_id=\"" + contactID + "\" v=\"ann@example.com\"/>");
		// GetAddress returns the attributes as saved with the new id appended, and an empty
		// element body.
		assertEquals("<address contact_id=\"" + contactID + "\" v=\"ann@example.com\" id=\"" + address + "\"></address>",
				subscriptions.GetAddress(id, address));
		assertTrue(subscriptions.GetContact(id, contactID, 0, true).contains("v=\"ann@example.com\""));
		subscriptions.DisableContact(id, contactID);
		// Once disabled, the contact no longer appears in this listing of the user's contacts.
		assertFalse(subscriptions.GetAllContacts(id, 0, 0, 0, 0, 0, null, user.getString(), 0, 1, false).contains(contactID));

		subscriptions.SaveDevice(id, "<save_device><device n=\"Mail\"/></save_device>");
		String devices = subscriptions.GetAllDevices(id);
		String device = devices.substring(devices.indexOf(" id=\"") + 5, devices.indexOf("\"></device>"));
		assertEquals("<devices cn=\"1\"><device n=\"Mail\" id=\"" + device + "\"></device></devices>", devices);
		subscriptions.RemoveDevice(id, device);
		// Removing the same device a second time fails with the unknown-object code.
		assertFailsWith(() -> subscriptions.RemoveDevice(id, device), -2147216373);
	}

	@Test
	public void answeredPromptReadBack() throws Exception
	{
		IDSSXMLDocumentServer documents = session.getDocumentServer();
		String document = report("Prompted");
		StringWrapper instance = new StringWrapper();
		documents.Execute(id, document, 0, 0, null, null, instance, null);
		StringWrapper answers = new StringWrapper();
		// HasPromptAnswer is false until Refresh supplies an answer. Afterwards the wrapper holds
		// the answer without its enclosing pa element.
		assertFalse(documents.HasPromptAnswer(document, instance.getString(), answers));
		documents.Refresh(id, instance.getString(), 0, 0, "<pa><answer>East</answer></pa>", null, null);
		assertTrue(documents.HasPromptAnswer(document, instance.getString(), answers));
		assertEquals("<answer>East</answer>", answers.getString());
		String results = documents.AnswerPrompt(document, instance.getString(), null, 0, 0, null, null);
		assertTrue(results, results.endsWith("<pa><answer>East</answer></pa></rs>"));
		// An instance built from the session and the document ID, rather than a message from
		// Execute, is unknown to GetPromptAnswer.
		assertFailsWith(() -> documents.GetPromptAnswer(id, id + "~" + document), -2147216373);
	}

	/**
	 * Saves REPORT under the given name as type 3 in the public reports folder and returns the ID
	 * that SaveAsObject reports.
	 */
	private static String report(String name) throws MSTRWebAPIException
	{
		IDSSXMLObjectServer objects = session.getObjectServer();
		return objects.SaveAsObject(id, name, 3, objects.GetFolderID(id, EnumDSSXMLFolderNames.DssXmlFolderNamePublicReports),
				REPORT, 0);
	}

	/**
	 * Lets assertFailsWith take lambdas that throw the checked MSTRWebAPIException, which Runnable
	 * cannot.
	 */
	private interface Call
	{
		void run() throws MSTRWebAPIException;
	}

	private static void assertFailsWith(Call call, int code)
	{
		try
		{
			call.run();
			// fail throws an AssertionError, which the catch below does not take, so a call that
			// succeeds fails the test.
			fail("no error " + code);
		}
		catch (MSTRWebAPIException e)
		{
			// The exception's message is used as the assertion message, so a wrong code shows the
			// text the call produced.
			assertEquals(e.getMessage(), code, e.getErrorCode());
		}
	}
}
