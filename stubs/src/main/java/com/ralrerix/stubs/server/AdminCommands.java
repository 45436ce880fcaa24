/* Part of the analysis-server stand-in (not the vendor's code): the server administration commands of the com.ralrerix.webapi library (caches, database connections, load balancing). */
package com.ralrerix.stubs.server;

import static com.ralrerix.stubs.server.StandInState.E_NOT_FOUND;
import static com.ralrerix.stubs.server.StandInState.TYPE_DOCUMENT;
import static com.ralrerix.stubs.server.StandInState.TYPE_REPORT;
import static com.ralrerix.stubs.server.StandInState.children;
import static com.ralrerix.stubs.server.StandInState.escape;
import static com.ralrerix.stubs.server.StandInState.intAttr;
import static com.ralrerix.stubs.server.StandInState.ok;

import com.ralrerix.stubs.server.StandInState.Failure;
import com.ralrerix.stubs.server.StandInState.Message;
import com.ralrerix.stubs.server.StandInState.Reply;
import com.ralrerix.stubs.server.StandInState.Session;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The caches are the report and document instances the server holds (gci lists those of
 * reports, gdci those of documents, gcui those of any other object), each named by its message
 * ID, until they are purged (pc, for a project or all) or deleted (ac, mdcs, mcbs: the cache
 * elements listed). The database connections are those of the open sessions on a project, named
 * by the session, until they are disconnected (ddbcs).
 */
class AdminCommands
{
	private final StandInState state;

	private final Set<Message> purged = new LinkedHashSet<Message>();

	private final Set<Session> disconnected = new LinkedHashSet<Session>();

	AdminCommands(StandInState state)
	{
		this.state = state;
	}

	/**
	 * @return the answer, null for a command of another family
	 */
	Reply handle(String sid, Element c) throws Failure
	{
		switch (c.getTagName())
		{
		case "gci":
		case "gdci":
		case "gcui":
			state.session(sid);
			return ok(cachesXML(caches(c.getTagName()), intAttr(c, "bc", 0)));
		case "ac":
		case "mdcs":
		case "mcbs":
			state.session(sid);
			return ok("<" + c.getTagName() + " cn=\"" + deleteCaches(c) + "\"/>");
		case "pc":
			state.session(sid);
			String project = c.hasAttribute("pgd") ? state.project(c.getAttribute("pgd")).id : null;
			for (Message message : caches(null))
				if (project == null || message.object.project.id.equals(project))
					purged.add(message);
			return ok();
		case "gdbcis":
			state.session(sid);
			return ok(connectionsXML(intAttr(c, "maxi", 0)));
		case "ddbcs":
			state.session(sid);
			return ok("<ddbcs cn=\"" + disconnect(c) + "\"/>");
		case "perform_project_load_balancing":
			// one node holds every project: nothing moves
		case "pgss":
			// no statistics are kept: there is nothing to purge
			state.session(sid);
			return ok();
		default:
			return null;
		}
	}

	/**
	 * The instances held and not purged whose object is of the kind the tag lists (null: all).
	 */
	private List<Message> caches(String tag)
	{
		purged.retainAll(state.messages.values());
		List<Message> caches = new ArrayList<Message>();
		for (Message message : new LinkedHashSet<Message>(state.messages.values()))
		{
			int type = message.object.type;
			String kind = type == TYPE_REPORT ? "gci" : type == TYPE_DOCUMENT ? "gdci" : "gcui";
			if (!purged.contains(message) && (tag == null || tag.equals(kind)))
				caches.add(message);
		}
		return caches;
	}

	private static String cachesXML(List<Message> caches, int max)
	{
		StringBuilder xml = new StringBuilder("<caches cn=\"" + caches.size() + "\">");
		for (int i = 0; i < caches.size() && (max <= 0 || i < max); i++)
		{
			Message message = caches.get(i);
			xml.append("<cache id=\"" + message.id + "\" oid=\"" + message.object.id + "\" n=\"" + escape(message.object.name) + "\" tp=\""
					+ message.object.type + "\" pid=\"" + message.object.project.id + "\" un=\"" + escape(message.session.user.login)
					+ "\"/>");
		}
		return xml.append("</caches>").toString();
	}

	/**
	 * Deletes the caches of the cache elements (id) of the command, which must be of its kind.
	 */
	private int deleteCaches(Element c) throws Failure
	{
		String kind = c.getTagName().equals("ac") ? "gci" : c.getTagName().equals("mdcs") ? "gdci" : "gcui";
		List<Message> caches = caches(kind);
		List<Message> deleted = new ArrayList<Message>();
		for (Element cache : children(c, "cache"))
		{
			Message message = state.messages.get(cache.getAttribute("id"));
			if (message == null || !caches.contains(message))
				throw new Failure(E_NOT_FOUND, "No cache " + cache.getAttribute("id"));
			deleted.add(message);
		}
		purged.addAll(deleted);
		return deleted.size();
	}

	private List<Session> connections()
	{
		disconnected.retainAll(state.sessions.values());
		List<Session> connections = new ArrayList<Session>();
		for (Session session : state.sessions.values())
			if (session.project != null && !disconnected.contains(session))
				connections.add(session);
		return connections;
	}

	private String connectionsXML(int max)
	{
		List<Session> connections = connections();
		StringBuilder xml = new StringBuilder("<dbcs cn=\"" + connections.size() + "\">");
		for (int i = 0; i < connections.size() && (max <= 0 || i < max); i++)
		{
			Session session = connections.get(i);
			xml.append("<dbc id=\"" + session.token + "\" un=\"" + escape(session.user.login) + "\" pn=\"" + escape(session.project.name)
					+ "\" pid=\"" + session.project.id + "\"/>");
		}
		return xml.append("</dbcs>").toString();
	}

	/**
	 * Disconnects the database connections of the dbc elements (id) of the command.
	 */
	private int disconnect(Element c) throws Failure
	{
		List<Session> connections = connections();
		List<Session> closed = new ArrayList<Session>();
		for (Element dbc : children(c, "dbc"))
		{
			Session session = state.sessions.get(dbc.getAttribute("id"));
			if (session == null || !connections.contains(session))
				throw new Failure(E_NOT_FOUND, "No database connection " + dbc.getAttribute("id"));
			closed.add(session);
		}
		disconnected.addAll(closed);
		return closed.size();
	}
}
