package com.ralrerix.webapi;

/**
 * Performance counters of one cluster node. The code here calls none of its commands.
 */
public interface IDSSXMLPerfCounterServer {
}
