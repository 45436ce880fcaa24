package com.ralrerix.webapi;

/**
 * The active nodes of one cluster, numbered from 1 in ascending order of load.
 */
public interface IDSSXMLCluster {
    public int getCount();
    /**
     * Returns null for an index past the last node; an index below 1 throws.
     */
    public IDSSXMLClusterNode getItem(int index) throws MSTRWebAPIException;
}
