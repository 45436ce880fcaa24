package com.ralrerix.webapi;

/**
 * The inbox of a session's user. The code here calls none of its commands.
 */
public interface IDSSXMLInbox {
}
