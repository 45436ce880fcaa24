package com.ralrerix.webapi;

/**
 * A project as a cluster member reports it: its ID, name and status on that member (negative:
 * not available there).
 */
class MsiProjectStruct
{
	String mID;
	String mName;
	int mStatus;
}
