package com.ralrerix.webapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The privilege masks of a session's user, one per project ID (four bytes per int, low byte
 * first).
 */
class CDSSUserProjectPrivilege implements IDSSXMLUserProjectPrivilege
{
	private final Map<String, byte[]> masks = new LinkedHashMap<String, byte[]>();

	/**
	 * Keeps a copy of the first length bytes of a project's mask, replacing an earlier one.
	 */
	void SetPrivilegeMask(String projectID, byte[] privileges, int length)
	{
		byte[] mask = new byte[length];
		System.arraycopy(privileges, 0, mask, 0, length);
		masks.put(projectID, mask);
	}
}
