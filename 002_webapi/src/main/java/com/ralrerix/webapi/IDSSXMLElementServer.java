package com.ralrerix.webapi;

/**
 * Browsing the elements of attributes. The code here calls none of its commands.
 */
public interface IDSSXMLElementServer {
}
