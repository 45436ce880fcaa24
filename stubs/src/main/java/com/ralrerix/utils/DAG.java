/* Stand-in for the outside SDK class com.ralrerix.utils.DAG: a directed graph of named vertices with a topological sort. Written from its callers (not the vendor's code). */
package com.ralrerix.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import com.ralrerix.utils.xml.MessageRouter;

/**
 * Directed graph whose vertices are named by keys; {@link #topoSort()} orders them so every edge points forward.
 */
public class DAG
{
	/**
	 * A named vertex.
	 */
	public static class Vertex
	{
		private final String key;
		private final ArrayList<Edge> incoming = new ArrayList<Edge>();

		Vertex(String key)
		{
			this.key = key;
		}

		/**
		 * The name of the vertex.
		 */
		public String getKey()
		{
			return key;
		}

		/**
		 * The number of edges that end here.
		 */
		public int getIncomingEdgeCount()
		{
			return incoming.size();
		}

		/**
		 * The edges that end here.
		 */
		public Iterator<Edge> getIncomingEdges()
		{
			return incoming.iterator();
		}
	}

	/**
	 * An edge from one vertex to another.
	 */
	public static class Edge
	{
		private final Vertex from;
		private final Vertex to;

		Edge(Vertex from, Vertex to)
		{
			this.from = from;
			this.to = to;
		}

		/**
		 * The vertex the edge starts at.
		 */
		public Vertex getFromVertex()
		{
			return from;
		}
	}

	private final LinkedHashMap<String, Vertex> vertices = new LinkedHashMap<String, Vertex>();
	private final ArrayList<Edge> edges = new ArrayList<Edge>();
	private MessageRouter router;

	/**
	 * Creates an empty graph.
	 */
	public DAG()
	{
	}

	/**
	 * Sets where a cycle found by {@link #topoSort()} is reported.
	 */
	public void setMessageRouter(MessageRouter router)
	{
		this.router = router;
	}

	/**
	 * The vertex with this key; when create is true a missing vertex is added, otherwise null is returned.
	 */
	public Vertex getVertex(String key, boolean create)
	{
		Vertex v = vertices.get(key);
		if (v == null && create)
		{
			v = new Vertex(key);
			vertices.put(key, v);
		}
		return v;
	}

	/**
	 * Adds an edge from one vertex to another.
	 */
	public void addEdge(Vertex from, Vertex to)
	{
		Edge e = new Edge(from, to);
		edges.add(e);
		to.incoming.add(e);
	}

	/**
	 * The vertices in the order they were added.
	 */
	public Iterator<Vertex> getVertices()
	{
		return new ArrayList<Vertex>(vertices.values()).iterator();
	}

	/**
	 * The vertices ordered so that every edge goes from an earlier to a later one; null, after an error to the
	 * message router, when the graph has a cycle.
	 */
	public Iterator<Vertex> topoSort()
	{
		HashMap<Vertex, Integer> inDegree = new HashMap<Vertex, Integer>();
		for (Vertex v : vertices.values())
		{
			inDegree.put(v, v.incoming.size());
		}
		ArrayDeque<Vertex> ready = new ArrayDeque<Vertex>();
		for (Vertex v : vertices.values())
		{
			if (v.incoming.isEmpty())
			{
				ready.add(v);
			}
		}
		ArrayList<Vertex> sorted = new ArrayList<Vertex>();
		while (!ready.isEmpty())
		{
			Vertex v = ready.poll();
			sorted.add(v);
			for (Edge e : edges)
			{
				if (e.from == v && inDegree.merge(e.to, -1, Integer::sum) == 0)
				{
					ready.add(e.to);
				}
			}
		}
		if (sorted.size() < vertices.size())
		{
			if (router != null)
			{
				router.error("The graph has a cycle through " + (vertices.size() - sorted.size()) + " vertices");
			}
			return null;
		}
		return sorted.iterator();
	}
}
