package com.ralrerix.webapi;

/**
 * The privilege mask of a session's user, as the server sent it (four bytes per int, low byte
 * first).
 */
class CDSSUserPrivilege implements IDSSXMLUserPrivilege
{
	private byte[] mask = new byte[0];

	/**
	 * Keeps a copy of the first length bytes of the mask.
	 */
	void SetPrivilegeMask(byte[] privileges, int length)
	{
		mask = new byte[length];
		System.arraycopy(privileges, 0, mask, 0, length);
	}
}
