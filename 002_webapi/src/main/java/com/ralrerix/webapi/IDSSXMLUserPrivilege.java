package com.ralrerix.webapi;

/**
 * The privileges of a session's user, as a bit mask.
 */
public interface IDSSXMLUserPrivilege {
}
