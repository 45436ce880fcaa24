/* Part of the analysis-server stand-in (not the vendor's code): the document instance commands of the com.ralrerix.webapi library (prompts, drilling, rebuilding, saving, datasets, graphs and binary results). */
package com.ralrerix.stubs.server;

import static com.ralrerix.stubs.server.StandInState.E_NOT_FOUND;
import static com.ralrerix.stubs.server.StandInState.children;
import static com.ralrerix.stubs.server.StandInState.escape;
import static com.ralrerix.stubs.server.StandInState.guid;
import static com.ralrerix.stubs.server.StandInState.inner;
import static com.ralrerix.stubs.server.StandInState.intAttr;
import static com.ralrerix.stubs.server.StandInState.ok;
import static com.ralrerix.stubs.server.StandInState.outer;
import static com.ralrerix.stubs.server.StandInState.parse;
import static com.ralrerix.stubs.server.StandInState.results;

import com.ralrerix.stubs.server.StandInState.Failure;
import com.ralrerix.stubs.server.StandInState.Message;
import com.ralrerix.stubs.server.StandInState.Obj;
import com.ralrerix.stubs.server.StandInState.Reply;
import com.ralrerix.stubs.server.StandInState.Session;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * An instance is named by mid (or, without one, is the last instance of the object oid); its
 * datasets are the tables of its definition, named by ID or name (an empty key: the whole
 * definition). Prompt answers are those the instance holds (given in a pa element of a refresh).
 */
class DocumentCommands
{
	/** Type of the object saved for derived elements (a consolidation). */
	static final int TYPE_CONSOLIDATION = 47;

	private final StandInState state;

	DocumentCommands(StandInState state)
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
		case "dap":
			Message answered = instance(state.session(sid), c);
			answered.state++;
			return ok(results(answered));
		case "gdpa":
			return ok(instance(state.session(sid), c).answers);
		case "drf":
			return state.refresh(instance(state.session(sid), c), c);
		case "ddr":
			Message drilled = instance(state.session(sid), c);
			String key = c.getTextContent().trim();
			return open(drilled, key.isEmpty() ? drilled.definition : "<report>" + outer(dataset(drilled, key)) + "</report>");
		case "drb":
			Message rebuilt = instance(state.session(sid), c);
			return open(rebuilt, rebuilt.definition);
		case "dsa":
			return saveAs(state.session(sid), c);
		case "sde":
			return saveDerivedElements(state.session(sid), c);
		case "gfd":
		case "gdrb":
			Message message = instance(state.session(sid), c);
			String data = c.getAttribute("key").isEmpty() ? results(message) : outer(dataset(message, c.getAttribute("key")));
			return ok(data.getBytes(StandardCharsets.UTF_8));
		case "lgr":
			return ok(graph(table(instance(state.session(sid), c), c.getAttribute("key")), intAttr(c, "w", 0), intAttr(c, "h", 0)).getBytes(StandardCharsets.UTF_8));
		case "gdde":
			return ok(elements(table(instance(state.session(sid), c), c.getAttribute("key")), intAttr(c, "bb", 1), intAttr(c, "bc", -1)));
		default:
			return null;
		}
	}

	/**
	 * The instance mid, or the last instance of the object oid held by the session's user.
	 */
	private Message instance(Session session, Element c) throws Failure
	{
		if (c.getAttribute("mid").length() > 0)
			return state.message(session, c.getAttribute("mid"));
		Message last = null;
		for (Message message : state.messages.values())
			if (message.object.id.equals(c.getAttribute("oid")) && message.session.user == session.user)
				last = message;
		if (last == null)
			throw new Failure(E_NOT_FOUND, "No instance of " + c.getAttribute("oid"));
		return last;
	}

	/**
	 * The table of the instance's definition with this ID or name; an empty key: the definition.
	 */
	private static Element dataset(Message message, String key) throws Failure
	{
		Element report = parse(message.definition.length() > 0 ? message.definition : "<report/>");
		if (key.isEmpty())
			return report;
		for (Element table : children(report, "table"))
			if (key.equals(table.getAttribute("id")) || key.equals(table.getAttribute("n")))
				return table;
		throw new Failure(E_NOT_FOUND, "No dataset " + key + " in the instance");
	}

	/**
	 * The dataset of this key, or for an empty key the first table of the instance (else its definition).
	 */
	private static Element table(Message message, String key) throws Failure
	{
		Element dataset = dataset(message, key);
		List<Element> tables = key.isEmpty() ? children(dataset, "table") : new ArrayList<Element>();
		return tables.isEmpty() ? dataset : tables.get(0);
	}

	/**
	 * A new instance of the object of an instance, with this definition and its prompt answers.
	 */
	private Reply open(Message source, String definition)
	{
		Message message = new Message();
		message.id = guid();
		message.object = source.object;
		message.session = source.session;
		message.definition = definition;
		message.answers = source.answers;
		state.messages.put(message.id, message);
		Reply reply = ok(results(message));
		reply.messageID = message.id;
		return reply;
	}

	/**
	 * Saves the definition of an instance as a new object like oid (else its own object), named n
	 * in the folder fdid (else its object's).
	 */
	private Reply saveAs(Session session, Element c) throws Failure
	{
		Message message = instance(session, c);
		Obj source = c.getAttribute("oid").length() > 0 ? state.object(session, c.getAttribute("oid")) : message.object;
		String folder = c.getAttribute("fdid").length() > 0 ? state.object(session, c.getAttribute("fdid")).id : source.parent;
		String name = c.getAttribute("n").length() > 0 ? c.getAttribute("n") : source.name;
		Obj saved = state.create(StandInState.project(session), source.type, state.unique(folder, name), folder);
		saved.definition = message.definition;
		return ok(saved.id);
	}

	/**
	 * Saves the derived elements sent for a dataset of an instance as a new object named n in the
	 * folder fdid (else the instance's object's).
	 */
	private Reply saveDerivedElements(Session session, Element c) throws Failure
	{
		Message message = instance(session, c);
		dataset(message, c.getAttribute("key"));
		String folder = c.getAttribute("fdid").length() > 0 ? state.object(session, c.getAttribute("fdid")).id : message.object.parent;
		Obj saved = state.create(StandInState.project(session), TYPE_CONSOLIDATION, state.unique(folder, c.getAttribute("n")), folder);
		saved.definition = inner(c);
		return ok(saved.id);
	}

	/**
	 * The distinct values of the attribute columns of a dataset's rows, count of them (below 1:
	 * all) from the begin-th (1-based).
	 */
	private static String elements(Element dataset, int begin, int count)
	{
		List<Element> columns = columns(dataset);
		Set<String> found = new LinkedHashSet<String>();
		for (Element row : children(dataset, "row"))
		{
			List<Element> values = children(row, "v");
			for (int i = 0; i < columns.size() && i < values.size(); i++)
				if (columns.get(i).getTagName().equals("attribute"))
					found.add("<e a=\"" + escape(columns.get(i).getAttribute("n")) + "\" v=\"" + escape(values.get(i).getTextContent()) + "\"/>");
		}
		List<String> elements = new ArrayList<String>(found);
		StringBuilder xml = new StringBuilder("<es cn=\"" + elements.size() + "\">");
		for (int i = Math.max(begin, 1) - 1; i < elements.size() && (count < 1 || i < Math.max(begin, 1) - 1 + count); i++)
			xml.append(elements.get(i));
		return xml.append("</es>").toString();
	}

	/**
	 * A bar graph (SVG, width and height default 400 and 300) of the first metric column of a
	 * dataset's rows, one bar a row labelled with its first value.
	 */
	private static String graph(Element dataset, int width, int height)
	{
		int w = width > 0 ? width : 400;
		int h = height > 0 ? height : 300;
		List<Element> columns = columns(dataset);
		int metric = -1;
		for (int i = columns.size() - 1; i >= 0; i--)
			metric = columns.get(i).getTagName().equals("metric") ? i : metric;
		List<Element> rows = children(dataset, "row");
		double max = 0;
		List<Double> values = new ArrayList<Double>();
		for (Element row : rows)
		{
			List<Element> v = children(row, "v");
			double value = 0;
			try
			{
				value = metric >= 0 && metric < v.size() ? Double.parseDouble(v.get(metric).getTextContent().trim()) : 0;
			}
			catch (NumberFormatException e)
			{
				// not a number: no bar
			}
			values.add(Double.valueOf(value));
			max = Math.max(max, value);
		}
		StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + w + "\" height=\"" + h + "\">");
		for (int i = 0; i < rows.size(); i++)
		{
			int bar = max > 0 ? (int) Math.round(values.get(i).doubleValue() / max * (h - 20)) : 0;
			int slot = w / rows.size();
			List<Element> v = children(rows.get(i), "v");
			svg.append("<rect x=\"" + (i * slot + 2) + "\" y=\"" + (h - 20 - bar) + "\" width=\"" + Math.max(slot - 4, 1) + "\" height=\""
					+ bar + "\"/><text x=\"" + (i * slot + 2) + "\" y=\"" + (h - 5) + "\">" + escape(v.isEmpty() ? "" : v.get(0).getTextContent())
					+ "</text>");
		}
		return svg.append("</svg>").toString();
	}

	/**
	 * The attribute and metric elements of a dataset, in the order of the values of its rows.
	 */
	private static List<Element> columns(Element dataset)
	{
		List<Element> columns = new ArrayList<Element>();
		for (Element child : children(dataset, null))
			if (child.getTagName().equals("attribute") || child.getTagName().equals("metric"))
				columns.add(child);
		return columns;
	}
}
