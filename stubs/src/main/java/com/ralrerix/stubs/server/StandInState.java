/* Stand-in for the analysis server's state and command handling: users, projects, sessions, objects, report and document instances, subscriptions and settings, changed and read by the commands of the com.ralrerix.webapi library (not the vendor's code). */
package com.ralrerix.stubs.server;

import com.google.gson.Gson;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * What the stand-in server holds, and one handler per command. A command is an XML element; its
 * session is its "sid" attribute or, failing that, the session of the message. A handler answers
 * with a result code and data items, or fails with a negative code and a text.
 */
class StandInState
{
	/** Wrong user, password or trust token. */
	static final int E_LOGIN = -2147216963;

	/** No open session with that ID. */
	static final int E_SESSION = -2147205069;

	/** A command this server does not know. */
	static final int E_UNKNOWN_COMMAND = -2147212544;

	/** A message or command that cannot be read; answered with the code alone. */
	static final int E_BAD_COMMAND = -2147212543;

	/** No object, project, message or subscription with that ID. */
	static final int E_NOT_FOUND = -2147216373;

	/** No well-known folder of that type. */
	static final int E_NO_FOLDER = -2147209051;

	/** An object of that name already exists there. */
	static final int E_EXISTS = -2147216372;

	/** The password encryption announced in the job ID is not this server's; its job ID says which is. */
	static final int E_ENCRYPTION = -2147216959;

	/** Result code of a licence query: not compliant. */
	static final int NOT_COMPLIANT = 1;

	static final String NO_MESSAGE = "00000000000000000000000000000000";

	/** The key text shared with the library: the bytes of 0x01020304, low byte first, in hex. */
	static final String SHARED_KEY_TEXT = "04030201";

	static final String VERSION = "9.4.0001.0102";

	static final int TYPE_REPORT = 3;

	static final int TYPE_FOLDER = 8;

	static final int TYPE_DOCUMENT = 55;

	private final String host;

	private final byte[] publicKey;

	/** The port listened on, once known. */
	int port;

	/** Level of passwords encrypted one by one; protocol 1 and encoding 1 (UTF-8) are fixed. */
	int encryptionLevel = 3;

	final Map<String, User> users = new LinkedHashMap<String, User>();

	final Map<String, Project> projects = new LinkedHashMap<String, Project>();

	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();

	final Map<String, Obj> objects = new LinkedHashMap<String, Obj>();

	final Map<String, Message> messages = new LinkedHashMap<String, Message>();

	final Map<String, Map<String, String>> subscriptions = new LinkedHashMap<String, Map<String, String>>();

	/** Server definitions by ID: name and settings. */
	final Map<String, String[]> serverDefs = new LinkedHashMap<String, String[]>();

	/** Trusted web servers by trust token. */
	private final Map<String, String> trusted = new LinkedHashMap<String, String>();

	/** Clients that sent their licence information. */
	private final List<String> clients = new ArrayList<String>();

	String repository = "";

	private final ObjectCommands objectCommands = new ObjectCommands();

	private final AdminCommands adminCommands = new AdminCommands(this);

	private final SubscriptionCommands subscriptionCommands = new SubscriptionCommands(this);

	/**
	 * A server holding the user "administrator" (empty password) and the project "Tutorial".
	 */
	StandInState(String host, byte[] publicKey)
	{
		this.host = host;
		this.publicKey = publicKey;
		addUser("administrator", "");
		addProject("Tutorial", 1033);
	}

	String addUser(String login, String password)
	{
		User user = new User();
		user.id = guid();
		user.login = login;
		user.password = password;
		users.put(user.id, user);
		return user.id;
	}

	/**
	 * Adds a project with one folder per field of EnumDSSXMLFolderNames, all under the first.
	 */
	String addProject(String name, int locale)
	{
		Project project = new Project();
		project.id = guid();
		project.name = name;
		project.locales.add(Integer.valueOf(locale));
		projects.put(project.id, project);
		String root = null;
		for (Field field : EnumDSSXMLFolderNames.class.getFields())
		{
			try
			{
				Obj folder = create(project, TYPE_FOLDER, field.getName().substring("DssXmlFolderName".length()), root);
				root = root == null ? folder.id : root;
				project.folders.put(Integer.valueOf(field.getInt(null)), folder.id);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		project.root = root;
		return project.id;
	}

	/**
	 * Runs one command.
	 *
	 * @param sessionOfMessage the session the message names, empty for none
	 * @param jobID the job ID of the message
	 * @param data the data streamed after the command, null for none
	 */
	Reply handle(String sessionOfMessage, Element c, int jobID, byte[] data)
	{
		try
		{
			String sid = c.hasAttribute("sid") ? c.getAttribute("sid") : sessionOfMessage;
			switch (c.getTagName())
			{
			case "gsv":
				return ok(VERSION, publicKey);
			case "scli":
				clients.add(c.getAttribute("clt") + " " + c.getAttribute("clmn") + " " + c.getAttribute("ver"));
				return ok();
			case "gcm":
				return ok(clusterXML());
			case "gps":
			case "get_repository_projects":
				return ok(projectsXML());
			case "gups":
				if (c.hasAttribute("sid"))
					session(sid);
				else
					login(c.getAttribute("ln"), c.getAttribute("pwd"));
				return ok(projectsXML());
			case "glcl":
				return ok(localesXML(allLocales()));
			case "gprjlcl":
				return ok(localesXML(project(c.getAttribute("pgd")).locales));
			case "gsprs":
				return ok("<prs><pr n=\"version\" v=\"" + VERSION + "\"/><pr n=\"host\" v=\"" + escape(host) + "\"/><pr n=\"port\" v=\""
						+ port + "\"/><pr n=\"sessions\" v=\"" + sessions.size() + "\"/><pr n=\"projects\" v=\"" + projects.size()
						+ "\"/><pr n=\"repository\" v=\"" + escape(repository) + "\"/><pr n=\"clients\" v=\"" + clients.size()
						+ "\"/></prs>");
			case "init_repository":
				password(c, "pwd", jobID);
				repository = c.getAttribute("dsn") + ";" + c.getAttribute("ln");
				return ok();
			case "crs":
				return createSession(c);
			case "cs":
				closeSession(session(sid));
				return ok();
			case "gui":
				return ok(session(sid).user.id, session(sid).user.login);
			case "cpwd":
				return changePassword(session(sid), c, jobID);
			case "gup":
				session(sid);
				return ok(Integer.valueOf(2), Integer.valueOf(-1), Integer.valueOf(-1));
			case "glif":
				session(sid);
				return ok("<lic fg=\"" + c.getAttribute("fg") + "\" st=\"not_compliant\"/>");
			case "ms":
				return modifySession(session(sid), c);
			case "atws":
				return registerTrustedServer(session(sid), c);
			case "dtws":
				session(sid);
				if (trusted.remove(new CryptoSessionKey(SHARED_KEY_TEXT).decrypt(c.getAttribute("twst"))) == null)
					throw new Failure(E_NOT_FOUND, "No trusted web server with this token");
				return ok();
			case "cp":
				return createProject(session(sid), c);
			case "cfd":
				return createFolder(session(sid), c);
			case "go":
				return browse(session(sid), c);
			case "gfid":
				return folderID(session(sid), c);
			case "dobj":
				delete(object(session(sid), c.getAttribute("oid")));
				return ok();
			case "copy_object":
				return copy(session(sid), c);
			case "move_object":
				return move(session(sid), c);
			case "save_object":
				object(session(sid), c.getAttribute("oid")).definition = inner(c);
				return ok();
			case "saveas_object":
				return saveAsObject(session(sid), c);
			case "brjs":
				return browseReport(session(sid), c);
			case "exr":
			case "exd":
				return execute(session(sid), object(session(sid), c.getAttribute("oid")));
			case "gdr":
				return ok(results(message(session(sid), c.getAttribute("mid"))));
			case "gms":
				Message message = message(session(sid), c.getAttribute("mid"));
				return ok(message.status + "," + message.state);
			case "rsa":
				return reportSaveAs(session(sid), c);
			case "rrf":
				return refresh(message(session(sid), c.getAttribute("mid")), c);
			case "cst":
			case "cpt":
			case "ffs":
			case "dii":
			case "erl":
			case "chm":
			case "cmp":
				return manipulate(session(sid), message(session(sid), c.getAttribute("mid")), c);
			case "imdb":
				return importDashboard(session(sid), c, data);
			case "exdb":
				return ok(content(object(session(sid), c.getAttribute("oid"))));
			case "gdbd":
				return ok(content(message(session(sid), c.getAttribute("mid")).object));
			case "gucis":
				session(sid);
				return ok(userConnectionsXML(intAttr(c, "maxi", 0)));
			case "ducs":
				session(sid);
				return ok("<ducs cn=\"" + closeSessions(c) + "\"/>");
			case "gjis":
				session(sid);
				return ok(jobsXML());
			case "kjs":
				session(sid);
				return ok("<kjs cn=\"" + killJobs(c) + "\"/>");
			case "create_server_def":
				return createServerDef(session(sid), c);
			case "modify_server_def":
				return modifyServerDef(session(sid), c);
			case "set_project_status":
				return setProjectStatus(session(sid), c);
			case "chklc":
				session(sid);
				return new Reply(NOT_COMPLIANT, "<compliance lcc=\"" + c.getAttribute("lcc") + "\" st=\"not_compliant\"/>");
			case "get_compliance_level":
			case "gcpulc":
			case "gnulc":
				session(sid);
				return ok("<compliance st=\"not_compliant\"/>");
			case "add_dbr":
			case "remove_dbr":
				return databaseRoles(session(sid), c);
			case "save_subscription":
				return saveSubscription(session(sid), c);
			case "get_subscriptions":
				session(sid);
				return subscriptionsXML(c);
			case "get_subscription":
				session(sid);
				return ok(subscriptionXML(subscription(c.getAttribute("instance_id"))));
			case "remove_subscription":
				session(sid);
				subscriptions.remove(subscription(c.getAttribute("id")).get("id"));
				return ok();
			default:
				Reply reply = family(sid, c, data);
				if (reply != null)
					return reply;
				throw new Failure(E_UNKNOWN_COMMAND, "Unknown command: " + c.getTagName());
			}
		}
		catch (Failure f)
		{
			Reply reply = new Reply(f.code, f.getMessage());
			reply.jobID = f.jobID;
			return reply;
		}
	}

	/**
	 * The commands of the families that have a handler of their own; null for a command none of them knows.
	 */
	private Reply family(String sid, Element c, byte[] data) throws Failure
	{
		Reply reply = objectCommands.handle(this, sid, c);
		if (reply == null)
			reply = ConfigCommands.handle(this, sid, c);
		if (reply == null)
			reply = adminCommands.handle(sid, c);
		if (reply == null)
			reply = subscriptionCommands.handle(sid, c);
		return reply != null ? reply : new DocumentCommands(this).handle(sid, c);
	}

	private Reply createSession(Element c) throws Failure
	{
		User user;
		if (c.hasAttribute("twst"))
		{
			if (!trusted.containsKey(c.getAttribute("twst")))
				throw new Failure(E_LOGIN, "The trust token is not registered");
			user = byLogin(c.getAttribute("uid"));
			if (user == null)
				throw new Failure(E_LOGIN, "Login failure for " + c.getAttribute("uid"));
		}
		else
		{
			user = login(c.getAttribute("ln"), c.getAttribute("pwd"));
		}
		if (c.getAttribute("npwd").length() > 0)
			user.password = c.getAttribute("npwd");
		Session session = new Session();
		session.token = guid();
		session.user = user;
		session.client = c.getAttribute("clmn");
		session.flags = intAttr(c, "snf", 0);
		session.rws = intAttr(c, "rws", 0);
		session.sws = intAttr(c, "sws", 0);
		// CreateSessionEx names an open session (its project and locale are taken) or a project
		boolean extended = c.hasAttribute("pgd");
		if (extended)
		{
			String id = token(c.getAttribute("pgd"));
			Session old = sessions.get(id);
			session.project = old != null ? old.project : project(id);
			session.lcid = old != null ? old.lcid : session.project.locales.get(0).intValue();
		}
		else
		{
			String name = c.getAttribute("pn");
			for (Project project : projects.values())
				if (project.name.equals(name))
					session.project = project;
			if (name.length() > 0 && session.project == null)
				throw new Failure(E_NOT_FOUND, "No project named " + name);
			session.lcid = intAttr(c, "lcl", 1033);
		}
		sessions.put(session.token, session);
		Reply reply = ok();
		reply.session = session.token;
		if (extended)
		{
			String lcid = "lcid=\"" + session.lcid + "\"/>";
			reply.data.add("<regional version=\"1\"><display " + lcid + "<messages " + lcid + "<warehouse " + lcid + "<metadata "
					+ lcid + "<number " + lcid + "</regional>");
		}
		return reply;
	}

	private void closeSession(Session session)
	{
		sessions.remove(session.token);
		for (Iterator<Message> i = messages.values().iterator(); i.hasNext();)
			if (i.next().session == session)
				i.remove();
	}

	private Reply changePassword(Session session, Element c, int jobID) throws Failure
	{
		String old = password(c, "pwd", jobID);
		String changed = password(c, "npwd", jobID);
		if (!old.equals(session.user.password))
			throw new Failure(E_LOGIN, "The old password of " + session.user.login + " is wrong");
		session.user.password = changed;
		return ok();
	}

	/**
	 * A password attribute: in clear with job ID 0, otherwise encrypted with the shared key text
	 * under the settings the job ID announces (level, protocol 1, encoding 1), which must be this
	 * server's.
	 */
	private String password(Element c, String name, int jobID) throws Failure
	{
		if (jobID == 0)
			return c.getAttribute(name);
		int serverJobID = 1 << 16 | 1 << 8 | encryptionLevel;
		if (jobID != serverJobID)
		{
			Failure f = new Failure(E_ENCRYPTION, "Passwords must be encrypted at level " + encryptionLevel);
			f.jobID = serverJobID;
			throw f;
		}
		try
		{
			return new CryptoSessionKey(SHARED_KEY_TEXT).decrypt(c.getAttribute(name));
		}
		catch (RuntimeException e)
		{
			throw new Failure(E_LOGIN, "The password cannot be decrypted");
		}
	}

	private Reply modifySession(Session session, Element c)
	{
		session.flags = intAttr(c, "snf", session.flags);
		session.rws = intAttr(c, "rws", session.rws);
		session.sws = intAttr(c, "sws", session.sws);
		return ok();
	}

	private Reply registerTrustedServer(Session session, Element c)
	{
		String token = guid();
		trusted.put(token, c.getAttribute("n"));
		return ok("<tws>" + new CryptoSessionKey(SHARED_KEY_TEXT).encrypt(token, null, 0) + "</tws>");
	}

	private Reply createProject(Session session, Element c) throws Failure
	{
		for (Project project : projects.values())
			if (project.name.equals(c.getAttribute("n")))
				throw new Failure(E_EXISTS, "A project named " + c.getAttribute("n") + " exists");
		Project project = projects.get(addProject(c.getAttribute("n"), intAttr(c, "primary_locale", 1033)));
		for (Element locale : children(c, "reg_md"))
			project.locales.add(Integer.valueOf(intAttr(locale, "lcl_id", 1033)));
		return ok();
	}

	private Reply createFolder(Session session, Element c) throws Failure
	{
		Project project = project(session);
		String parent = c.getAttribute("fdid").length() > 0 ? c.getAttribute("fdid") : project.root;
		if (object(session, parent).type != TYPE_FOLDER)
			throw new Failure(E_NOT_FOUND, "Object " + parent + " is not a folder");
		Obj folder = create(project, TYPE_FOLDER, unique(parent, c.getAttribute("fdn")), parent);
		folder.description = c.getAttribute("fdd");
		return ok(folder.id);
	}

	/**
	 * The contents of a folder (from the bb-th child, bc children, -1 for all), or the object
	 * itself when it is not a folder.
	 */
	Reply browse(Session session, Element c) throws Failure
	{
		Obj folder = object(session, c.getAttribute("oid").length() > 0 ? c.getAttribute("oid") : project(session).root);
		if (folder.type != TYPE_FOLDER)
			return ok(folder.xml());
		List<Obj> children = new ArrayList<Obj>();
		for (Obj child : objects.values())
			if (folder.id.equals(child.parent))
				children.add(child);
		StringBuilder xml = new StringBuilder("<fd id=\"" + folder.id + "\" n=\"" + escape(folder.name) + "\" cn=\"" + children.size() + "\">");
		int begin = Math.max(intAttr(c, "bb", 1), 1) - 1;
		int count = intAttr(c, "bc", -1);
		for (int i = begin; i < children.size() && (count < 0 || i < begin + count); i++)
			xml.append(children.get(i).xml());
		return ok(xml.append("</fd>").toString());
	}

	private Reply folderID(Session session, Element c) throws Failure
	{
		int type = intAttr(c, c.hasAttribute("fdn") ? "fdn" : "ft", 0);
		String folder = project(session).folders.get(Integer.valueOf(type));
		if (folder == null)
			throw new Failure(E_NO_FOLDER, "No folder of type " + type);
		return ok(folder);
	}

	private void delete(Obj obj)
	{
		objects.remove(obj.id);
		for (Obj child : new ArrayList<Obj>(objects.values()))
			if (obj.id.equals(child.parent))
				delete(child);
	}

	private Reply copy(Session session, Element c) throws Failure
	{
		Obj source = object(session, c.getAttribute("oid"));
		String folder = c.getAttribute("fdid").length() > 0 ? object(session, c.getAttribute("fdid")).id : source.parent;
		String name = c.getAttribute("n").length() > 0 ? c.getAttribute("n") : source.name;
		Obj copy = create(source.project, source.type, unique(folder, name), folder);
		copy.description = source.description;
		copy.definition = source.definition;
		copy.content = source.content;
		return ok(copy.id);
	}

	private Reply move(Session session, Element c) throws Failure
	{
		Obj obj = object(session, c.getAttribute("oid"));
		String folder = c.getAttribute("fdid").length() > 0 ? object(session, c.getAttribute("fdid")).id : obj.parent;
		String name = c.getAttribute("n").length() > 0 ? c.getAttribute("n") : obj.name;
		if (!folder.equals(obj.parent) || !name.equals(obj.name))
			obj.name = unique(folder, name);
		obj.parent = folder;
		return ok(obj.id);
	}

	private Reply saveAsObject(Session session, Element c) throws Failure
	{
		Project project = project(session);
		String folder = c.getAttribute("fdid").length() > 0 ? object(session, c.getAttribute("fdid")).id : project.root;
		Obj obj = create(project, intAttr(c, "ot", TYPE_REPORT), unique(folder, c.getAttribute("n")), folder);
		obj.definition = inner(c);
		return ok(obj.id);
	}

	private Reply execute(Session session, Obj obj)
	{
		Message message = new Message();
		message.id = guid();
		message.object = obj;
		message.session = session;
		message.definition = obj.definition;
		messages.put(message.id, message);
		Reply reply = ok(results(message));
		reply.messageID = message.id;
		return reply;
	}

	/**
	 * Saves a report (or the report of an instance) as a new object, replacing one of the same
	 * name when ow is 1, and opens an instance of it.
	 */
	private Reply reportSaveAs(Session session, Element c) throws Failure
	{
		String id = c.getAttribute("oid");
		Obj source = messages.containsKey(id) ? messages.get(id).object : object(session, id);
		String definition = messages.containsKey(id) ? messages.get(id).definition : source.definition;
		String folder = c.getAttribute("fdid").length() > 0 ? object(session, c.getAttribute("fdid")).id : source.parent;
		Obj target = null;
		for (Obj obj : objects.values())
			if (folder.equals(obj.parent) && obj.name.equals(c.getAttribute("n")))
				target = obj;
		if (target != null && intAttr(c, "ow", 0) != 1)
			throw new Failure(E_EXISTS, "An object named " + c.getAttribute("n") + " exists in the folder");
		if (target == null)
			target = create(source.project, source.type, c.getAttribute("n"), folder);
		target.description = c.getAttribute("dsc");
		target.definition = definition;
		Reply reply = execute(session, target);
		reply.data.clear();
		reply.data.add(target.id);
		return reply;
	}

	/**
	 * Browses the definition of a report, or of a report instance, as JSON.
	 */
	private Reply browseReport(Session session, Element c) throws Failure
	{
		String id = c.getAttribute("oid");
		if (messages.containsKey(id))
		{
			Message message = message(session, id);
			return ok(ReportJson.browse(id, message.object.name, message.definition, c));
		}
		Obj report = object(session, id);
		return ok(ReportJson.browse(id, report.name, report.definition, c));
	}

	/**
	 * Changes the definition of an instance in place; when nmid is given the instance is also
	 * known under it, and the reply names it. cst and cpt add a table holding the command's other
	 * attributes (its name from tn); ffs and dii put them on the table added last; erl replaces the
	 * relationships of the table tn with those of the JSON list rls; chm maps columns of the table
	 * tid (else tn) to attributes or metrics, as the JSON list mos says, replacing what a column was
	 * mapped to; cmp adds to the table tn the attribute or metric of the JSON object mc.
	 */
	private Reply manipulate(Session session, Message message, Element c) throws Failure
	{
		Element report = parse(message.definition.length() > 0 ? message.definition : "<report/>");
		List<Element> tables = children(report, "table");
		Element table;
		switch (c.getTagName())
		{
		case "cst":
		case "cpt":
			table = (Element) report.appendChild(report.getOwnerDocument().createElement("table"));
			table.setAttribute("id", guid());
			table.setAttribute("n", c.getAttribute("tn"));
			copyAttributes(c, table);
			break;
		case "ffs":
		case "dii":
			if (tables.isEmpty())
				throw new Failure(E_NOT_FOUND, "The instance has no table");
			copyAttributes(c, tables.get(tables.size() - 1));
			break;
		case "erl":
			table = table(report, "", c.getAttribute("tn"));
			for (Element old : children(table, "relationship"))
				table.removeChild(old);
			for (Map<?, ?> relationship : json(c.getAttribute("rls"), Map[].class))
			{
				Element added = (Element) table.appendChild(report.getOwnerDocument().createElement("relationship"));
				for (Map.Entry<?, ?> entry : relationship.entrySet())
					added.setAttribute(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
			break;
		case "chm":
			table = table(report, c.getAttribute("tid"), c.getAttribute("tn"));
			for (Map<?, ?> operation : json(c.getAttribute("mos"), Map[].class))
			{
				String column = text(operation, "columnName");
				for (Element old : children(table, null))
					if (old.hasAttribute("col") && column.equals(old.getAttribute("col")))
						table.removeChild(old);
				mapping(table, operation).setAttribute("col", column);
			}
			break;
		default:
			Map<?, ?> creator = json(c.getAttribute("mc"), Map.class);
			mapping(table(report, "", c.getAttribute("tn")), creator).setAttribute("exp", text(creator, "expression"));
		}
		message.definition = outer(report);
		Reply reply = ok(results(message));
		reply.messageID = message.id;
		if (c.getAttribute("nmid").length() > 0)
		{
			messages.put(c.getAttribute("nmid"), message);
			reply.messageID = c.getAttribute("nmid");
		}
		return reply;
	}

	/**
	 * The command's attributes other than the session, instance, new instance, flags and table name.
	 */
	private static void copyAttributes(Element c, Element target)
	{
		for (int i = 0; i < c.getAttributes().getLength(); i++)
		{
			Node attribute = c.getAttributes().item(i);
			if (!Arrays.asList("sid", "mid", "nmid", "ef", "rf", "tn").contains(attribute.getNodeName()))
				target.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
	}

	/**
	 * The table of a definition with this ID, or when the ID is empty with this name.
	 */
	static Element table(Element report, String id, String name) throws Failure
	{
		for (Element table : children(report, "table"))
			if (id.length() > 0 ? id.equals(table.getAttribute("id")) : name.equals(table.getAttribute("n")))
				return table;
		throw new Failure(E_NOT_FOUND, "No table " + (id.length() > 0 ? id : name) + " in the instance");
	}

	/**
	 * Adds to the table the attribute or metric (type) of this name.
	 */
	private static Element mapping(Element table, Map<?, ?> mapping) throws Failure
	{
		String type = text(mapping, "type");
		if (!type.equals("attribute") && !type.equals("metric"))
			throw new Failure(E_BAD_COMMAND, "A mapping is to an attribute or a metric, not to '" + type + "'");
		Element added = (Element) table.appendChild(table.getOwnerDocument().createElement(type));
		added.setAttribute("id", guid());
		added.setAttribute("n", text(mapping, "name"));
		return added;
	}

	private static <T> T json(String text, Class<T> type) throws Failure
	{
		try
		{
			T value = new Gson().fromJson(text, type);
			if (value != null)
				return value;
		}
		catch (RuntimeException e)
		{
			// answered below
		}
		throw new Failure(E_BAD_COMMAND, "Not the JSON expected: " + text);
	}

	private static String text(Map<?, ?> map, String key)
	{
		return map.get(key) == null ? "" : String.valueOf(map.get(key));
	}

	/**
	 * Runs an instance again, with new prompt answers when given. Table actions (tba elements: tn,
	 * act) in its override specification are noted on the tables and the definition is then kept
	 * as its object's.
	 */
	Reply refresh(Message message, Element c) throws Failure
	{
		List<Element> actions = children(c, "tba");
		if (!actions.isEmpty())
		{
			Element report = parse(message.definition.length() > 0 ? message.definition : "<report/>");
			for (Element action : actions)
				table(report, "", action.getAttribute("tn")).setAttribute("act", action.getAttribute("act"));
			message.definition = outer(report);
			message.object.definition = message.definition;
		}
		message.state++;
		List<Element> answers = children(c, "pa");
		if (!answers.isEmpty())
			message.answers = inner(answers.get(0));
		return ok(results(message));
	}

	private Reply importDashboard(Session session, Element c, byte[] data) throws Failure
	{
		if (data == null)
			throw new Failure(E_BAD_COMMAND, "No dashboard was streamed");
		Project project = project(session);
		String folder = project.folders.get(Integer.valueOf(EnumDSSXMLFolderNames.DssXmlFolderNameDocuments));
		Obj obj = create(project, TYPE_DOCUMENT, unique(folder, c.getAttribute("n")), folder);
		obj.content = data;
		return ok(obj.id);
	}

	private int closeSessions(Element c)
	{
		int closed = 0;
		for (Element uc : children(c, "uc"))
		{
			Session session = sessions.get(uc.getAttribute("sid"));
			if (session != null)
			{
				closeSession(session);
				closed++;
			}
		}
		return closed;
	}

	private int killJobs(Element c)
	{
		int killed = 0;
		for (Element job : children(c, "job"))
			if (messages.remove(job.getAttribute("id")) != null)
				killed++;
		return killed;
	}

	private Reply createServerDef(Session session, Element c)
	{
		String id = guid();
		serverDefs.put(id, new String[] { c.getAttribute("n"), "" });
		return ok(serverDefXML(id));
	}

	private Reply modifyServerDef(Session session, Element c) throws Failure
	{
		String id = c.getAttribute("server_def_id");
		if (!serverDefs.containsKey(id))
			throw new Failure(E_NOT_FOUND, "No server definition " + id);
		serverDefs.get(id)[1] = inner(c);
		return ok(serverDefXML(id));
	}

	private String serverDefXML(String id)
	{
		String[] def = serverDefs.get(id);
		return "<server_def id=\"" + id + "\" n=\"" + escape(def[0]) + "\">" + def[1] + "</server_def>";
	}

	private Reply setProjectStatus(Session session, Element c) throws Failure
	{
		for (Element prj : children(c, "prj"))
			project(prj.getAttribute("id")).status = intAttr(prj, "st", 0);
		return ok();
	}

	private Reply databaseRoles(Session session, Element c) throws Failure
	{
		Project project = project(children(c, "project_guid").get(0).getTextContent().trim());
		for (Element role : children(c, "dbrole_id"))
		{
			if (c.getTagName().equals("add_dbr"))
				project.dbRoles.add(role.getTextContent().trim());
			else
				project.dbRoles.remove(role.getTextContent().trim());
		}
		return ok();
	}

	/**
	 * Keeps the attributes of the subscription element; an "id" of a kept one replaces it.
	 */
	private Reply saveSubscription(Session session, Element c) throws Failure
	{
		List<Element> saved = children(c, null);
		if (saved.isEmpty())
			throw new Failure(E_BAD_COMMAND, "No subscription in the command");
		Map<String, String> subscription = new LinkedHashMap<String, String>();
		subscription.put("user_id", session.user.id);
		for (int i = 0; i < saved.get(0).getAttributes().getLength(); i++)
		{
			Node attribute = saved.get(0).getAttributes().item(i);
			subscription.put(attribute.getNodeName(), attribute.getNodeValue());
		}
		if (!subscriptions.containsKey(subscription.get("id")))
			subscription.put("id", guid());
		subscriptions.put(subscription.get("id"), subscription);
		return ok(subscription.get("id"));
	}

	/**
	 * The subscriptions matching the filter attributes and delivery type mask; with fg 1 only
	 * their count, otherwise bc of them from the bb-th (0: all).
	 */
	private Reply subscriptionsXML(Element c)
	{
		String[] filters = { "content_id", "user_id", "trigger_id", "contact_id", "address_id", "pid", "n" };
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> subscription : subscriptions.values())
		{
			boolean matches = true;
			for (String filter : filters)
				matches &= !c.hasAttribute(filter) || c.getAttribute(filter).equals(subscription.get(filter));
			int mask = intAttr(c, "delivery_type", 0);
			String type = subscription.get("delivery_type");
			matches &= mask == 0 || (type != null && (Integer.parseInt(type) & mask) != 0);
			if (matches)
				found.add(subscription);
		}
		StringBuilder xml = new StringBuilder("<subscriptions cn=\"" + found.size() + "\"");
		if (intAttr(c, "fg", 0) == 1)
			return ok(xml.append("/>").toString());
		xml.append('>');
		int offset = intAttr(c, "bb", 0);
		int limit = intAttr(c, "bc", 0);
		for (int i = offset; i < found.size() && (limit <= 0 || i < offset + limit); i++)
			xml.append(subscriptionXML(found.get(i)));
		return ok(xml.append("</subscriptions>").toString());
	}

	private static String subscriptionXML(Map<String, String> subscription)
	{
		StringBuilder xml = new StringBuilder("<subscription");
		for (Map.Entry<String, String> attribute : subscription.entrySet())
			xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		return xml.append("/>").toString();
	}

	private String clusterXML()
	{
		StringBuilder xml = new StringBuilder("<cluster><mbr n=\"" + escape(host) + "\" st=\"1\" ld=\"" + sessions.size() + "\">");
		for (Project project : projects.values())
			xml.append("<prj id=\"" + project.id + "\" n=\"" + escape(project.name) + "\" st=\"" + project.status + "\"/>");
		return xml.append("</mbr></cluster>").toString();
	}

	private String projectsXML()
	{
		StringBuilder xml = new StringBuilder("<prjs>");
		for (Project project : projects.values())
			xml.append("<prj id=\"" + project.id + "\" n=\"" + escape(project.name) + "\" st=\"" + project.status + "\"/>");
		return xml.append("</prjs>").toString();
	}

	private Set<Integer> allLocales()
	{
		Set<Integer> locales = new LinkedHashSet<Integer>();
		for (Project project : projects.values())
			locales.addAll(project.locales);
		return locales;
	}

	private static String localesXML(Iterable<Integer> locales)
	{
		StringBuilder xml = new StringBuilder("<lcls>");
		for (Integer locale : locales)
			xml.append("<lcl id=\"" + locale + "\"/>");
		return xml.append("</lcls>").toString();
	}

	private String userConnectionsXML(int max)
	{
		StringBuilder xml = new StringBuilder("<ucs cn=\"" + sessions.size() + "\">");
		int listed = 0;
		for (Session session : sessions.values())
		{
			if (max > 0 && listed++ >= max)
				break;
			xml.append("<uc sid=\"" + session.token + "\" un=\"" + escape(session.user.login) + "\" pn=\""
					+ escape(session.project == null ? "" : session.project.name) + "\" lcl=\"" + session.lcid + "\" clmn=\""
					+ escape(session.client) + "\"/>");
		}
		return xml.append("</ucs>").toString();
	}

	private String jobsXML()
	{
		StringBuilder xml = new StringBuilder("<jobs>");
		for (Message message : new LinkedHashSet<Message>(messages.values()))
			xml.append("<job id=\"" + message.id + "\" oid=\"" + message.object.id + "\" n=\"" + escape(message.object.name) + "\" un=\""
					+ escape(message.session.user.login) + "\" st=\"" + message.status + "\"/>");
		return xml.append("</jobs>").toString();
	}

	/**
	 * The results of an instance: its object's definition, with the prompt answers and how often
	 * it ran again.
	 */
	static String results(Message message)
	{
		return "<rs mid=\"" + message.id + "\" oid=\"" + message.object.id + "\" n=\"" + escape(message.object.name) + "\" tp=\""
				+ message.object.type + "\" rc=\"" + message.state + "\">" + message.definition
				+ (message.answers.length() > 0 ? "<pa>" + message.answers + "</pa>" : "") + "</rs>";
	}

	private static byte[] content(Obj obj)
	{
		return obj.content != null ? obj.content : obj.definition.getBytes(StandardCharsets.UTF_8);
	}

	private User login(String login, String password) throws Failure
	{
		User user = byLogin(login);
		if (user == null || !user.password.equals(password))
			throw new Failure(E_LOGIN, "Login failure for " + login);
		return user;
	}

	private User byLogin(String login)
	{
		for (User user : users.values())
			if (user.login.equals(login))
				return user;
		return null;
	}

	Session session(String id) throws Failure
	{
		Session session = sessions.get(token(id));
		if (session == null)
			throw new Failure(E_SESSION, "No open session " + id);
		return session;
	}

	Project project(String id) throws Failure
	{
		Project project = projects.get(id);
		if (project == null)
			throw new Failure(E_NOT_FOUND, "No project " + id);
		return project;
	}

	static Project project(Session session) throws Failure
	{
		if (session.project == null)
			throw new Failure(E_NOT_FOUND, "The session is open on no project");
		return session.project;
	}

	Obj object(Session session, String id) throws Failure
	{
		Obj obj = objects.get(id);
		if (obj == null || obj.project != project(session))
			throw new Failure(E_NOT_FOUND, "No object " + id + " in the session's project");
		return obj;
	}

	Message message(Session session, String id) throws Failure
	{
		Message message = messages.get(id);
		if (message == null || message.session.user != session.user)
			throw new Failure(E_NOT_FOUND, "No message " + id);
		return message;
	}

	private Map<String, String> subscription(String id) throws Failure
	{
		Map<String, String> subscription = subscriptions.get(id);
		if (subscription == null)
			throw new Failure(E_NOT_FOUND, "No subscription " + id);
		return subscription;
	}

	Obj create(Project project, int type, String name, String parent)
	{
		Obj obj = new Obj();
		obj.id = guid();
		obj.project = project;
		obj.type = type;
		obj.name = name;
		obj.parent = parent;
		objects.put(obj.id, obj);
		return obj;
	}

	/**
	 * name, or "name (2)", "name (3)"... when the folder holds an object of that name.
	 */
	String unique(String folder, String name)
	{
		String candidate = name;
		for (int n = 2;; n++)
		{
			boolean taken = false;
			for (Obj obj : objects.values())
				taken |= folder.equals(obj.parent) && obj.name.equals(candidate);
			if (!taken)
				return candidate;
			candidate = name + " (" + n + ")";
		}
	}

	/**
	 * The server's session token in a session ID of the library ("node;token", possibly followed
	 * by ":locale" or "~message").
	 */
	private static String token(String id)
	{
		String token = id.substring(id.indexOf(';') + 1);
		for (int i = 0; i < token.length(); i++)
			if (token.charAt(i) == ':' || token.charAt(i) == '~')
				return token.substring(0, i);
		return token;
	}

	/**
	 * The child elements of c with this name at any depth; null for the direct children.
	 */
	static List<Element> children(Element c, String name)
	{
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = name == null ? c.getChildNodes() : c.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			if (nodes.item(i) instanceof Element)
				found.add((Element) nodes.item(i));
		return found;
	}

	/**
	 * An element as XML text.
	 */
	static String outer(Element e)
	{
		Element holder = e.getOwnerDocument().createElement("holder");
		holder.appendChild(e.cloneNode(true));
		return inner(holder);
	}

	/**
	 * The content of an element as XML text.
	 */
	static String inner(Element e)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter text = new StringWriter();
			for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling())
				transformer.transform(new DOMSource(child), new StreamResult(text));
			return text.toString();
		}
		catch (Exception ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Parses XML text held by the server (a definition) into its root element.
	 */
	static Element parse(String xml) throws Failure
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
					.getDocumentElement();
		}
		catch (Exception e)
		{
			throw new Failure(E_BAD_COMMAND, "The definition is not XML: " + e.getMessage());
		}
	}

	static int intAttr(Element e, String name, int fallback)
	{
		try
		{
			return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name).trim()) : fallback;
		}
		catch (NumberFormatException ex)
		{
			return fallback;
		}
	}

	static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static String guid()
	{
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	static Reply ok(Object... items)
	{
		Reply reply = new Reply(0, null);
		for (Object item : items)
			reply.data.add(item);
		return reply;
	}

	/**
	 * The answer to a command.
	 */
	static class Reply
	{
		final int code;

		int jobID;

		String messageID = NO_MESSAGE;

		String session = "";

		final List<Object> data = new ArrayList<Object>();

		/**
		 * @param text the only data item; null for none
		 */
		Reply(int code, String text)
		{
			this.code = code;
			if (text != null)
				data.add(text);
		}
	}

	/**
	 * A command that fails, with its negative code and text (null: the code alone).
	 */
	static class Failure extends Exception
	{
		private static final long serialVersionUID = 1L;

		final int code;

		int jobID;

		Failure(int code, String text)
		{
			super(text);
			this.code = code;
		}
	}

	static class User
	{
		String id;
		String login;
		String password;
	}

	static class Project
	{
		String id;
		String name;
		int status;
		String root;
		final List<Integer> locales = new ArrayList<Integer>();
		final Map<Integer, String> folders = new LinkedHashMap<Integer, String>();
		final Set<String> dbRoles = new LinkedHashSet<String>();
	}

	static class Session
	{
		String token;
		User user;
		Project project;
		int lcid;
		int flags;
		int rws;
		int sws;
		String client;
	}

	static class Obj
	{
		String id;
		Project project;
		int type;
		String name;
		String parent;
		String description = "";
		String definition = "";
		byte[] content;

		String xml()
		{
			return "<ob id=\"" + id + "\" n=\"" + escape(name) + "\" tp=\"" + type + "\" pid=\"" + (parent == null ? "" : parent) + "\"/>";
		}
	}

	/**
	 * An instance of a report or document (a job while it is held).
	 */
	static class Message
	{
		String id;
		Obj object;
		Session session;
		int status = 1;
		int state;
		String answers = "";
		String definition = "";
	}
}
