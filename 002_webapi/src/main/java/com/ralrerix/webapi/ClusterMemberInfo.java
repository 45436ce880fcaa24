package com.ralrerix.webapi;

/**
 * One member of a cluster as the server reports it: host name, status (1: active), load and the
 * projects it holds.
 */
class ClusterMemberInfo
{
	String member;
	int status;
	int load;
	MsiProjectStruct[] projInfo = new MsiProjectStruct[0];
}
