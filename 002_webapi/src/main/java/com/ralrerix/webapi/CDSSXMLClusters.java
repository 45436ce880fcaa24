package com.ralrerix.webapi;

import java.util.Vector;

/**
 * A list of clusters, in the order they were added.
 */
class CDSSXMLClusters implements IDSSXMLClusters
{
	private final Vector<IDSSXMLCluster> clusters = new Vector<IDSSXMLCluster>();

	/**
	 * Appends a cluster.
	 */
	void Add(IDSSXMLCluster cluster)
	{
		clusters.addElement(cluster);
	}

	public int getCount()
	{
		return clusters.size();
	}

	public IDSSXMLCluster getItem(int index) throws MSTRWebAPIException
	{
		if (index <= 0)
		{
			throw new MSTRWebAPIException("Indexing for the getItem function begins at 1.");
		}
		return index <= clusters.size() ? clusters.elementAt(index - 1) : null;
	}
}
