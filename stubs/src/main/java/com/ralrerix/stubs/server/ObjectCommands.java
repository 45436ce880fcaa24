/* Part of the analysis-server stand-in (not the vendor's code): the object commands of the com.ralrerix.webapi library beyond browsing and saving (properties, link items, searches, locks, expressions, source manipulations, external sources). */
package com.ralrerix.stubs.server;

import static com.ralrerix.stubs.server.StandInState.E_BAD_COMMAND;
import static com.ralrerix.stubs.server.StandInState.E_NOT_FOUND;
import static com.ralrerix.stubs.server.StandInState.children;
import static com.ralrerix.stubs.server.StandInState.escape;
import static com.ralrerix.stubs.server.StandInState.guid;
import static com.ralrerix.stubs.server.StandInState.inner;
import static com.ralrerix.stubs.server.StandInState.intAttr;
import static com.ralrerix.stubs.server.StandInState.ok;
import static com.ralrerix.stubs.server.StandInState.outer;
import static com.ralrerix.stubs.server.StandInState.project;

import com.ralrerix.stubs.server.StandInState.Failure;
import com.ralrerix.stubs.server.StandInState.Obj;
import com.ralrerix.stubs.server.StandInState.Reply;
import com.ralrerix.stubs.server.StandInState.Session;
import com.ralrerix.stubs.server.StandInState.User;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Object commands. An object is named by an "ob" element with an "id" (at any depth in the
 * command) or by an ID attribute; one the session's project does not hold fails with
 * {@link StandInState#E_NOT_FOUND}. What these commands save is held here.
 */
class ObjectCommands
{
	/** Properties by object ID: name to value. */
	private final Map<String, Map<String, String>> properties = new LinkedHashMap<String, Map<String, String>>();

	/** Link items by object ID: item XML by item ID. */
	private final Map<String, Map<String, String>> linkItems = new LinkedHashMap<String, Map<String, String>>();

	/** The user holding the lock of each locked object, by object ID. */
	private final Map<String, User> locks = new LinkedHashMap<String, User>();

	/** Searches by ID. */
	private final Map<String, Search> searches = new LinkedHashMap<String, Search>();

	/** Source manipulations not yet fetched as a delta, by object ID. */
	private final Map<String, List<String>> deltas = new LinkedHashMap<String, List<String>>();

	/** External source information (a sinf element) by source type and name. */
	private final Map<String, String> sources = new LinkedHashMap<String, String>();

	/** System link IDs by project ID and link type. */
	private final Map<String, String> systemLinks = new LinkedHashMap<String, String>();

	/** The users' answers by user ID: answer XML by answer ID. */
	private final Map<String, Map<String, String>> answers = new LinkedHashMap<String, Map<String, String>>();

	/** The change journal entries. */
	private final List<String> journal = new ArrayList<String>();

	/**
	 * Runs an object command; null for a command of another family.
	 */
	Reply handle(StandInState state, String sid, Element c) throws Failure
	{
		switch (c.getTagName())
		{
		case "gopr":
			return getProperties(state, state.session(sid), c);
		case "sopr":
			for (Obj obj : named(state, state.session(sid), c))
				for (Element property : children(obj(c, obj), "pr"))
					map(properties, obj.id).put(property.getAttribute("n"), property.getAttribute("v"));
			return ok();
		case "gfps":
			return flexProperties(state, state.session(sid));
		case "ppgacl":
			return propagate(state, state.object(state.session(sid), c.getAttribute("did")));
		case "gli":
			return getLinkItems(state, state.session(sid), c);
		case "sli":
			return setLinkItems(state, state.session(sid), c);
		case "dli":
			return deleteLinkItems(state, state.session(sid), c);
		case "srch":
			return search(state.session(sid), c);
		case "gsr":
			return searchResults(state, state.session(sid), c);
		case "pgs":
			return purgeSearch(state.session(sid), c);
		case "gsgs":
			return suggestions(state, state.session(sid), c);
		case "quick_search":
			// the number of objects a quick search looks through
			return ok("<quick_search qscmd=\"" + intAttr(c, "qscmd", 0) + "\" cn=\"" + held(state, state.session(sid)).size() + "\"/>");
		case "gobp":
			return byPath(state, state.session(sid), c);
		case "gsdid":
			// the first server definition created
			state.session(sid);
			if (state.serverDefs.isEmpty())
				throw new Failure(E_NOT_FOUND, "No server definition");
			return ok(state.serverDefs.keySet().iterator().next());
		case "arts":
			state.session(sid);
			return ok();
		case "gslid":
			return systemLink(state, state.session(sid), c);
		case "manipulate_user_answers":
			return userAnswers(state.session(sid), c);
		case "gsfns":
			return functions(state, state.session(sid), c);
		case "objlk":
			return lock(state, state.session(sid), c);
		case "gdmatlk":
			return ok(lockXML(state.object(state.session(sid), c.getAttribute("dmid"))));
		case "ism":
			return sourceManipulator(state, state.session(sid), c);
		case "FilterExp":
			return ok(expression(named(state, state.session(sid), c).get(0)));
		case "get_root_exp":
			return ok(expression(state.object(state.session(sid), c.getAttribute("did"))));
		case "grpttmaps":
			Obj report = state.object(state.session(sid), c.getAttribute("did"));
			return ok("<rpttmaps did=\"" + report.id + "\" n=\"" + escape(report.name) + "\">" + report.definition + "</rpttmaps>");
		case "gdsns":
			// the DSN of the repository set up by init_repository
			state.session(sid);
			String dsn = state.repository.length() > 0 ? state.repository.substring(0, state.repository.indexOf(';')) : "";
			return ok("<dsns>" + (dsn.length() > 0 ? "<dsn n=\"" + escape(dsn) + "\"/>" : "") + "</dsns>");
		case "pm":
			return parseMetric(state, state.session(sid), c);
		case "cjcmd":
			return changeJournal(state.session(sid), c);
		case "gsrcinf":
			return externalSource(state.session(sid), c);
		default:
			return null;
		}
	}

	/**
	 * The objects named by the command's "ob" elements.
	 */
	private static List<Obj> named(StandInState state, Session session, Element c) throws Failure
	{
		List<Obj> named = new ArrayList<Obj>();
		for (Element ob : children(c, "ob"))
			named.add(state.object(session, ob.getAttribute("id")));
		if (named.isEmpty())
			throw new Failure(E_BAD_COMMAND, "The command names no object (an ob element with an id)");
		return named;
	}

	/**
	 * The "ob" element of the command that names this object.
	 */
	private static Element obj(Element c, Obj obj)
	{
		for (Element ob : children(c, "ob"))
			if (ob.getAttribute("id").equals(obj.id))
				return ob;
		throw new IllegalStateException(obj.id);
	}

	private static Map<String, String> map(Map<String, Map<String, String>> maps, String key)
	{
		Map<String, String> map = maps.get(key);
		if (map == null)
		{
			map = new LinkedHashMap<String, String>();
			maps.put(key, map);
		}
		return map;
	}

	/**
	 * The objects of the session's project.
	 */
	private static List<Obj> held(StandInState state, Session session) throws Failure
	{
		List<Obj> held = new ArrayList<Obj>();
		for (Obj obj : state.objects.values())
			if (obj.project == project(session))
				held.add(obj);
		return held;
	}

	private static String open(Obj obj)
	{
		return "<ob id=\"" + obj.id + "\" n=\"" + escape(obj.name) + "\" tp=\"" + obj.type + "\" pid=\"" + (obj.parent == null ? "" : obj.parent)
				+ "\" des=\"" + escape(obj.description) + "\">";
	}

	/**
	 * From the bb-th (1 first) of the items, bc of them (-1: all).
	 */
	private static String window(Element c, List<String> items)
	{
		StringBuilder xml = new StringBuilder();
		int begin = Math.max(intAttr(c, "bb", 1), 1) - 1;
		int count = intAttr(c, "bc", -1);
		for (int i = begin; i < items.size() && (count < 0 || i < begin + count); i++)
			xml.append(items.get(i));
		return xml.toString();
	}

	/**
	 * Each named object with its properties (pr elements: n, v).
	 */
	private Reply getProperties(StandInState state, Session session, Element c) throws Failure
	{
		StringBuilder xml = new StringBuilder("<obs>");
		for (Obj obj : named(state, session, c))
		{
			xml.append(open(obj)).append("<prs>");
			for (Map.Entry<String, String> property : map(properties, obj.id).entrySet())
				xml.append("<pr n=\"" + escape(property.getKey()) + "\" v=\"" + escape(property.getValue()) + "\"/>");
			xml.append("</prs></ob>");
		}
		return ok(xml.append("</obs>").toString());
	}

	/**
	 * The names of the properties set on objects of the session's project.
	 */
	private Reply flexProperties(StandInState state, Session session) throws Failure
	{
		Set<String> names = new LinkedHashSet<String>();
		for (Obj obj : held(state, session))
			names.addAll(map(properties, obj.id).keySet());
		StringBuilder xml = new StringBuilder("<fps cn=\"" + names.size() + "\">");
		for (String name : names)
			xml.append("<fp n=\"" + escape(name) + "\"/>");
		return ok(xml.append("</fps>").toString());
	}

	/**
	 * Gives the properties of an object to every object under it.
	 */
	private Reply propagate(StandInState state, Obj top)
	{
		List<Obj> under = new ArrayList<Obj>();
		under.add(top);
		for (int i = 0; i < under.size(); i++)
			for (Obj obj : state.objects.values())
				if (under.get(i).id.equals(obj.parent))
					under.add(obj);
		for (Obj obj : under.subList(1, under.size()))
			map(properties, obj.id).putAll(map(properties, top.id));
		return ok("<ppgacl did=\"" + top.id + "\" cn=\"" + (under.size() - 1) + "\"/>");
	}

	private Reply getLinkItems(StandInState state, Session session, Element c) throws Failure
	{
		Obj obj = named(state, session, c).get(0);
		List<String> items = new ArrayList<String>(map(linkItems, obj.id).values());
		return ok("<lis id=\"" + obj.id + "\" cn=\"" + items.size() + "\">" + window(c, items) + "</lis>");
	}

	/**
	 * Keeps the child elements of each "ob" element as its link items; an item with the ID of a
	 * kept one replaces it, one without an ID is given one.
	 */
	private Reply setLinkItems(StandInState state, Session session, Element c) throws Failure
	{
		for (Obj obj : named(state, session, c))
			for (Element item : children(obj(c, obj), null))
			{
				if (item.getAttribute("id").length() == 0)
					item.setAttribute("id", guid());
				map(linkItems, obj.id).put(item.getAttribute("id"), outer(item));
			}
		return ok();
	}

	/**
	 * Removes the link items whose IDs the child elements of each "ob" element name, or all of
	 * them when it has none.
	 */
	private Reply deleteLinkItems(StandInState state, Session session, Element c) throws Failure
	{
		for (Obj obj : named(state, session, c))
		{
			List<Element> items = children(obj(c, obj), null);
			if (items.isEmpty())
				linkItems.remove(obj.id);
			for (Element item : items)
				map(linkItems, obj.id).remove(item.getAttribute("id"));
		}
		return ok();
	}

	/**
	 * Keeps the search (its first child element: n a name pattern, * for any text, else a part of
	 * the name; tp an object type; fdid the folder searched under) under a new ID, which the reply
	 * names as its message.
	 */
	private Reply search(Session session, Element c) throws Failure
	{
		List<Element> spec = children(c, null);
		if (spec.isEmpty())
			throw new Failure(E_BAD_COMMAND, "The search has no definition");
		Search search = new Search();
		search.session = session;
		search.xml = outer(spec.get(0));
		search.id = guid();
		searches.put(search.id, search);
		Reply reply = ok();
		reply.messageID = search.id;
		return reply;
	}

	private Search search(Session session, String id) throws Failure
	{
		Search search = searches.get(id);
		if (search == null || search.session.user != session.user)
			throw new Failure(E_NOT_FOUND, "No search " + id);
		return search;
	}

	/**
	 * The objects of the session's project the search finds (bb, bc: the window), then the search.
	 */
	private Reply searchResults(StandInState state, Session session, Element c) throws Failure
	{
		Search search = search(session, c.getAttribute("mid"));
		Element spec = StandInState.parse(search.xml);
		String name = spec.getAttribute("n");
		Pattern pattern = Pattern.compile((name.contains("*") ? "" : ".*") + Pattern.quote(name).replace("*", "\\E.*\\Q")
				+ (name.contains("*") ? "" : ".*"), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		String folder = spec.getAttribute("fdid");
		int type = intAttr(spec, "tp", 0);
		List<String> found = new ArrayList<String>();
		for (Obj obj : held(state, session))
			if (pattern.matcher(obj.name).matches() && (type == 0 || obj.type == type) && (folder.length() == 0 || under(state, obj, folder)))
				found.add(obj.xml());
		return ok("<sr mid=\"" + search.id + "\" cn=\"" + found.size() + "\">" + window(c, found) + "</sr>", search.xml);
	}

	private static boolean under(StandInState state, Obj obj, String folder)
	{
		for (Obj parent = state.objects.get(obj.parent); parent != null; parent = state.objects.get(parent.parent))
			if (parent.id.equals(folder))
				return true;
		return false;
	}

	/**
	 * Forgets one search, or without mid all the searches of the session.
	 */
	private Reply purgeSearch(Session session, Element c) throws Failure
	{
		if (c.hasAttribute("mid"))
		{
			searches.remove(search(session, c.getAttribute("mid")).id);
			return ok();
		}
		for (Iterator<Search> i = searches.values().iterator(); i.hasNext();)
			if (i.next().session == session)
				i.remove();
		return ok();
	}

	/**
	 * The names of the session's project's objects that start with the key (bc: at most so many).
	 */
	private Reply suggestions(StandInState state, Session session, Element c) throws Failure
	{
		String key = c.getAttribute("key").toLowerCase();
		int count = intAttr(c, "bc", -1);
		Set<String> names = new LinkedHashSet<String>();
		for (Obj obj : held(state, session))
			if (obj.name.toLowerCase().startsWith(key) && (count <= 0 || names.size() < count))
				names.add(obj.name);
		StringBuilder xml = new StringBuilder("<sgs key=\"" + escape(c.getAttribute("key")) + "\" cn=\"" + names.size() + "\">");
		for (String name : names)
			xml.append("<sg n=\"" + escape(name) + "\"/>");
		return ok(xml.append("</sgs>").toString());
	}

	/**
	 * Browses the object at the path objp (names from the project's root folder, separated by \ or
	 * /; the root's own name may lead) as FindObject does.
	 */
	private Reply byPath(StandInState state, Session session, Element c) throws Failure
	{
		Obj root = state.object(session, project(session).root);
		Obj found = root;
		List<String> names = new ArrayList<String>();
		for (String name : c.getAttribute("objp").split("[\\\\/]"))
			if (name.length() > 0)
				names.add(name);
		if (!names.isEmpty() && names.get(0).equals(root.name))
			names.remove(0);
		for (String name : names)
		{
			Obj child = null;
			for (Obj obj : state.objects.values())
				if (found.id.equals(obj.parent) && obj.name.equals(name))
					child = obj;
			if (child == null)
				throw new Failure(E_NOT_FOUND, "No object at " + c.getAttribute("objp"));
			found = child;
		}
		c.setAttribute("oid", found.id);
		return state.browse(session, c);
	}

	/**
	 * The ID of a project's system link of this type, given on first asking and kept.
	 */
	private Reply systemLink(StandInState state, Session session, Element c) throws Failure
	{
		String key = state.project(c.getAttribute("pgd")).id + ";" + intAttr(c, "slnk", 0);
		if (!systemLinks.containsKey(key))
			systemLinks.put(key, guid());
		return ok(systemLinks.get(key));
	}

	/**
	 * Keeps the child elements as the user's answers (by their id, given one when they have none)
	 * and answers all the user's answers.
	 */
	private Reply userAnswers(Session session, Element c)
	{
		Map<String, String> kept = map(answers, session.user.id);
		for (Element answer : children(c, null))
		{
			if (answer.getAttribute("id").length() == 0)
				answer.setAttribute("id", guid());
			kept.put(answer.getAttribute("id"), outer(answer));
		}
		StringBuilder xml = new StringBuilder("<answers cn=\"" + kept.size() + "\">");
		for (String answer : kept.values())
			xml.append(answer);
		return ok(xml.append("</answers>").toString());
	}

	/**
	 * The objects of the project's functions folder.
	 */
	private Reply functions(StandInState state, Session session, Element c) throws Failure
	{
		String folder = project(session).folders.get(Integer.valueOf(EnumDSSXMLFolderNames.DssXmlFolderNameFunctions));
		List<String> functions = new ArrayList<String>();
		for (Obj obj : held(state, session))
			if (folder != null && folder.equals(obj.parent))
				functions.add(obj.xml());
		return ok("<fns fg=\"" + escape(c.getAttribute("fg")) + "\" cn=\"" + functions.size() + "\">" + String.join("", functions) + "</fns>");
	}

	/**
	 * Locks each named object for the session's user, or with lk="0" unlocks it; an object that
	 * another user holds stays his. Answers the locks.
	 */
	private Reply lock(StandInState state, Session session, Element c) throws Failure
	{
		StringBuilder xml = new StringBuilder("<lks>");
		for (Obj obj : named(state, session, c))
		{
			User holder = locks.get(obj.id);
			if (holder == null || holder == session.user)
			{
				if ("0".equals(obj(c, obj).getAttribute("lk")))
					locks.remove(obj.id);
				else
					locks.put(obj.id, session.user);
			}
			xml.append(lockXML(obj));
		}
		return ok(xml.append("</lks>").toString());
	}

	private String lockXML(Obj obj)
	{
		User holder = locks.get(obj.id);
		return "<lk id=\"" + obj.id + "\" n=\"" + escape(obj.name) + "\" lk=\"" + (holder == null ? 0 : 1) + "\" un=\""
				+ (holder == null ? "" : escape(holder.login)) + "\"/>";
	}

	/**
	 * With child elements, keeps each (its oid names the object) as a manipulation of its object
	 * and answers how many are kept; with text only, the text is an object ID and the reply the
	 * bytes (UTF-8 XML) of that object's manipulations kept since the last such request.
	 */
	private Reply sourceManipulator(StandInState state, Session session, Element c) throws Failure
	{
		List<Element> manipulations = children(c, null);
		if (manipulations.isEmpty())
		{
			List<String> delta = deltas.remove(state.object(session, c.getTextContent().trim()).id);
			return ok((delta == null ? "" : String.join("", delta)).getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder xml = new StringBuilder("<ism>");
		for (Element manipulation : manipulations)
		{
			Obj obj = state.object(session, manipulation.getAttribute("oid"));
			if (!deltas.containsKey(obj.id))
				deltas.put(obj.id, new ArrayList<String>());
			deltas.get(obj.id).add(outer(manipulation));
			xml.append("<mnp oid=\"" + obj.id + "\" cn=\"" + deltas.get(obj.id).size() + "\"/>");
		}
		return ok(xml.append("</ism>").toString());
	}

	/**
	 * The expression of an object: its definition.
	 */
	private static String expression(Obj obj)
	{
		return "<exp id=\"" + obj.id + "\" n=\"" + escape(obj.name) + "\">" + obj.definition + "</exp>";
	}

	/**
	 * Checks the metric (oid) and folder (fdid) named and answers the expression sent with them.
	 */
	private Reply parseMetric(StandInState state, Session session, Element c) throws Failure
	{
		String name = "";
		if (c.getAttribute("oid").length() > 0)
			name = state.object(session, c.getAttribute("oid")).name;
		if (c.getAttribute("fdid").length() > 0)
			state.object(session, c.getAttribute("fdid"));
		return ok("<mi oid=\"" + escape(c.getAttribute("oid")) + "\" n=\"" + escape(name) + "\" fdid=\"" + escape(c.getAttribute("fdid")) + "\">" + inner(c)
				+ "</mi>");
	}

	/**
	 * Adds the command's child elements to the journal and answers all its entries.
	 */
	private Reply changeJournal(Session session, Element c)
	{
		for (Element entry : children(c, null))
		{
			entry.setAttribute("un", session.user.login);
			journal.add(outer(entry));
		}
		return ok("<cj cjcmdtp=\"" + intAttr(c, "cjcmdtp", 0) + "\" cn=\"" + journal.size() + "\">" + String.join("", journal) + "</cj>");
	}

	/**
	 * The information kept on the source oasrc (srcid, srct), after keeping its sinf element when
	 * the command carries one.
	 */
	private Reply externalSource(Session session, Element c) throws Failure
	{
		List<Element> source = children(c, "oasrc");
		if (source.isEmpty())
			throw new Failure(E_BAD_COMMAND, "The command names no source");
		String key = intAttr(source.get(0), "srct", 0) + ";" + source.get(0).getAttribute("srcid");
		List<Element> info = children(source.get(0), "sinf");
		if (!info.isEmpty())
			sources.put(key, outer(info.get(0)));
		if (!sources.containsKey(key))
			throw new Failure(E_NOT_FOUND, "No external source " + source.get(0).getAttribute("srcid"));
		return ok("<oasrc srcid=\"" + escape(source.get(0).getAttribute("srcid")) + "\" srct=\"" + intAttr(source.get(0), "srct", 0) + "\">"
				+ sources.get(key) + "</oasrc>");
	}

	private static class Search
	{
		String id;
		Session session;
		String xml;
	}
}
