/*
 * Declares the administrative commands that a session returns from getServerAdmin. Each method
 * throws MSTRWebAPIException on failure, and most return their result as a String.
 */
package com.ralrerix.webapi;

import java.util.Date;

/**
 * Server administration: jobs, user and database connections, caches, statistics and project load
 * balancing.
 */
public interface IDSSXMLServerAdmin {
    /**
     * The second overload differs only in the extra project name argument.
     */
    public void PurgeServerStats(String sessionID, Date beginTime, Date endTime, int days) throws MSTRWebAPIException;
    public void PurgeServerStats(String sessionID, Date beginTime, Date endTime, int days, String projectName) throws MSTRWebAPIException;
    public void PerformProjectLoadBalancing(String sessionID) throws MSTRWebAPIException;
    /**
     * The Get...Info methods share the chunkNum and flag parameters, while KillJobs, the
     * Disconnect... methods and ManipulateCaches take a single XML command string instead.
     */
    public String GetJobInfo(String sessionID, int chunkNum, int flag, String projectID, String jobID, String sessionGUID) throws MSTRWebAPIException;
    public String KillJobs(String sessionID, String xmlCmd) throws MSTRWebAPIException;
    public String GetUserConnectionInfo(String sessionID, int chunkNum, int flag, String language, String userGroup, String machineName) throws MSTRWebAPIException;
    public String DisconnectUserConnections(String sessionID, String xmlCmd) throws MSTRWebAPIException;
    public String GetDBConnectionInfo(String sessionID, int chunkNum, int flag, String language, String userGroup, String machineName) throws MSTRWebAPIException;
    public String DisconnectDBConnections(String sessionID, String xmlCmd) throws MSTRWebAPIException;
    public String GetCacheInfo(String sessionID, int bytes, int chunkNum, int flag, String language, String userGroup, String machineName) throws MSTRWebAPIException;
    /**
     * This overload and the second ManipulateCaches put an int type before the session ID; every
     * other method here takes the session ID first.
     */
    public String GetCacheInfo(int type, String sessionID, int bytes, int chunkNum, int flag, String language, String userGroup, String machineName) throws MSTRWebAPIException;
    public String ManipulateCaches(String sessionID, String xmlCmd) throws MSTRWebAPIException;
    public String ManipulateCaches(int type, String sessionID, String xmlCmd) throws MSTRWebAPIException;
    public void PurgeCaches(String sessionID, String projectID, int flag) throws MSTRWebAPIException;
}
