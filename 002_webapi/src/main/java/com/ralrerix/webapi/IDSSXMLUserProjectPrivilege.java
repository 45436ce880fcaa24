package com.ralrerix.webapi;

/**
 * The privileges of a session's user in each project, as bit masks.
 */
public interface IDSSXMLUserProjectPrivilege {
}
