package com.ralrerix.webapi;

/**
 * Administration of the cluster a session's server belongs to. The code here calls none of its commands.
 */
public interface IDSSXMLClusterAdmin {
}
