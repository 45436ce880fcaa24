/* Stand-in for the analysis server's browsing of report definitions as JSON, for the stand-in server (not the vendor's code). */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes the parts of a report definition that the flags of a browse command ask for. A
 * definition is XML: a "report" root with "table" elements (id, n), each holding "attribute" and
 * "metric" elements (id, n), "relationship" elements and "row" elements whose "v" children are
 * the values, attributes first.
 */
final class ReportJson
{
	/** Flag: the tables. */
	static final int TABLES = 0x10000;

	/** Flag: the attributes. */
	static final int ATTRIBUTES = 0x2000;

	/** Flag: the metrics. */
	static final int METRICS = 0x4000;

	/** Flag: the relationships. */
	static final int RELATIONSHIPS = 0x100;

	/** Flag: the data rows. */
	static final int DATA = 0x2;

	private ReportJson()
	{
	}

	/**
	 * @param id the report's or instance's ID
	 * @param name the report's name
	 * @param xml the definition
	 * @param c the browse command: fg flags, src a table ID (all tables when absent), bb the first
	 *            row, bc the number of rows (0: all)
	 */
	static String browse(String id, String name, String xml, Element c) throws StandInState.Failure
	{
		Element definition = StandInState.parse(xml.length() > 0 ? xml : "<report/>");
		List<Element> tables = new ArrayList<Element>();
		for (Element table : elements(definition, "table"))
			if (!c.hasAttribute("src") || c.getAttribute("src").equals(table.getAttribute("id")))
				tables.add(table);
		if (c.hasAttribute("src") && tables.isEmpty())
			throw new StandInState.Failure(StandInState.E_NOT_FOUND, "No table " + c.getAttribute("src") + " in report " + id);
		int flags = StandInState.intAttr(c, "fg", 0);
		StringBuilder json = new StringBuilder("{\"id\":").append(quote(id)).append(",\"name\":").append(quote(name));
		if ((flags & TABLES) != 0)
			json.append(",\"tables\":").append(list(tables, null));
		if ((flags & ATTRIBUTES) != 0)
			json.append(",\"attributes\":").append(columns(tables, "attribute"));
		if ((flags & METRICS) != 0)
			json.append(",\"metrics\":").append(columns(tables, "metric"));
		if ((flags & RELATIONSHIPS) != 0)
			json.append(",\"relationships\":").append(relationships(tables));
		if ((flags & DATA) != 0)
			json.append(",\"data\":").append(rows(tables, StandInState.intAttr(c, "bb", 0), StandInState.intAttr(c, "bc", 0)));
		return json.append('}').toString();
	}

	private static String columns(List<Element> tables, String kind)
	{
		StringBuilder json = new StringBuilder("[");
		for (Element table : tables)
		{
			String list = list(elements(table, kind), table.getAttribute("id"));
			if (list.length() > 2)
				json.append(json.length() > 1 ? "," : "").append(list, 1, list.length() - 1);
		}
		return json.append(']').toString();
	}

	/**
	 * Every attribute of the tables' relationships, with the table's ID.
	 */
	private static String relationships(List<Element> tables)
	{
		StringBuilder json = new StringBuilder("[");
		for (Element table : tables)
		{
			for (Element relationship : elements(table, "relationship"))
			{
				json.append(json.length() > 1 ? "," : "").append("{\"table\":").append(quote(table.getAttribute("id")));
				for (int i = 0; i < relationship.getAttributes().getLength(); i++)
					json.append(',').append(quote(relationship.getAttributes().item(i).getNodeName())).append(':')
							.append(quote(relationship.getAttributes().item(i).getNodeValue()));
				json.append('}');
			}
		}
		return json.append(']').toString();
	}

	private static String list(List<Element> elements, String table)
	{
		StringBuilder json = new StringBuilder("[");
		for (Element e : elements)
		{
			json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(quote(e.getAttribute("id"))).append(",\"name\":")
					.append(quote(e.getAttribute("n")));
			if (table != null)
				json.append(",\"table\":").append(quote(table));
			json.append('}');
		}
		return json.append(']').toString();
	}

	private static String rows(List<Element> tables, int offset, int limit)
	{
		List<Element> rows = new ArrayList<Element>();
		for (Element table : tables)
			rows.addAll(elements(table, "row"));
		StringBuilder json = new StringBuilder("[");
		for (int i = offset; i < rows.size() && (limit <= 0 || i < offset + limit); i++)
		{
			json.append(i > offset ? ",[" : "[");
			List<Element> values = elements(rows.get(i), "v");
			for (int j = 0; j < values.size(); j++)
				json.append(j > 0 ? "," : "").append(quote(values.get(j).getTextContent()));
			json.append(']');
		}
		return json.append(']').toString();
	}

	private static List<Element> elements(Element parent, String name)
	{
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			found.add((Element) nodes.item(i));
		return found;
	}

	private static String quote(String text)
	{
		StringBuilder json = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '"' || ch == '\\')
				json.append('\\').append(ch);
			else if (ch < 0x20)
				json.append(String.format("\\u%04x", (int) ch));
			else
				json.append(ch);
		}
		return json.append('"').toString();
	}
}
