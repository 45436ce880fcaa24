/*
 * Declares the server-configuration commands that a session returns from getConfigServer. Every
 * method takes the session ID as its first argument and throws MSTRWebAPIException on failure.
 * Most methods return their result as a String, and a few also fill in an IntWrapper that the
 * caller supplies.
 */
package com.ralrerix.webapi;

/**
 * Server configuration: server definitions, licences and compliance, user privileges, database
 * roles and metadata updates.
 */
public interface IDSSXMLConfigServer {
    public void RefreshPerformanceLoggingSettings(String sessionID) throws MSTRWebAPIException;
    public void RefreshDiagnosticsLoggingSettings(String sessionID) throws MSTRWebAPIException;
    public String CreateServerDef(String sessionID, String name) throws MSTRWebAPIException;
    public String GetRepositoryProjects(String sessionID) throws MSTRWebAPIException;
    public String ModifyServerDef(String sesionID, String sID, String sValue) throws MSTRWebAPIException;
    public String SubmitUserDelta(String sessionID, String delta) throws MSTRWebAPIException;
    public String GetFullUserPrivileges(String sessionID, String userID, String flags) throws MSTRWebAPIException;
    /**
     * val is an output parameter: pass a fresh IntWrapper and read it once the call has returned.
     */
    public String CheckLicenseCompliance(String sessionID, int licenseCode, int flags, IntWrapper val) throws MSTRWebAPIException;
    /**
     * The argument order is flags, then licenseCode, the reverse of CheckLicenseCompliance; both
     * are ints, so swapping them still compiles.
     */
    public String GetComplianceLevel(String sessionID, int flags, int licenseCode) throws MSTRWebAPIException;
    public String GetCPULicenseCompliance(String sessionID, int flags) throws MSTRWebAPIException;
    public String GetNamedUserLicenseCompliance(String sessionID, int flags) throws MSTRWebAPIException;
    public String GetUsersByLicenseType(String sessionID, int auditID, String deviceID) throws MSTRWebAPIException;
    public String GetUsersPrivileges(String sessionID, int schemeID, int flags) throws MSTRWebAPIException;
    public void PerformComplianceCheck(String sessionID, int flags) throws MSTRWebAPIException;
    public void SetProjectStatus(String sessionID, String statusList) throws MSTRWebAPIException;
    /**
     * The two GetUserLicenses overloads differ only in the int flags argument; in both, the call
     * fills in pRetCode alongside the returned text.
     */
    public String GetUserLicenses(String sessionID, int schemeID, String deviceID, int hostNum, int blockBegin, int blockCount, int flags, String hosts, IntWrapper pRetCode) throws MSTRWebAPIException;
    public String GetUserLicenses(String sessionID, int schemeID, String deviceID, int hostNum, int blockBegin, int blockCount, String hosts, IntWrapper pRetCode) throws MSTRWebAPIException;
    /**
     * Takes several role IDs at once; only adding has the forceAdded switch, and
     * RemoveDBRoleFromProject has no counterpart to it.
     */
    public void AddDBRoleToProject(String sessionID, String[] dbRoleIDs, String projectID, boolean forceAdded) throws MSTRWebAPIException;
    public void RemoveDBRoleFromProject(String sessionID, String[] dbRoleIDs, String projectID) throws MSTRWebAPIException;
    /**
     * UpdateMD selects its command with an int code, while ExecMDUpdateCmd takes the command as
     * text.
     */
    public String UpdateMD(String sessionID, int command, String logPath, boolean bReport, String updateResults) throws MSTRWebAPIException;
    public String ExecMDUpdateCmd(String sessionID, String sCmd, String sLogFilePath) throws MSTRWebAPIException;
}
