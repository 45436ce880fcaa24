package com.ralrerix.webapi;

/**
 * The clusters the library is connected to, numbered from 1.
 */
public interface IDSSXMLClusters {
    public int getCount();
    /**
     * Returns null for an index past the last cluster; an index below 1 throws.
     */
    public IDSSXMLCluster getItem(int index) throws MSTRWebAPIException;
}
