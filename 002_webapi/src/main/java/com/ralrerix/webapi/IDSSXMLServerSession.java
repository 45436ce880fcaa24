/*
 * Declares a server session: put methods set the server name, port, working-set sizes and
 * application type, login calls create and close sessions, and getters return the command servers
 * for reports, subscriptions, configuration, administration and more. Many calls take a session ID
 * string, and several project and locale queries also have an overload without one. Calls that can
 * fail declare MSTRWebAPIException.
 */
package com.ralrerix.webapi;

import java.io.InputStream;
import java.util.Locale;

import org.ietf.jgss.GSSCredential;

/**
 * A session object: the server it talks to, sessions opened on it and the server objects that run
 * commands in those sessions.
 */
public interface IDSSXMLServerSession {
    /**
     * These accessors and the LDAP name pair declare no MSTRWebAPIException, unlike the login
     * calls.
     */
    public void setTrustToken(String trustToken);
    public String getTrustToken();
    public String getSessionKey();
    public void setSessionKey(String str);
    public void setLDAPDistinguishedName(String str);
    public String getLDAPDistinguishedName();
    public void ChangePassword(String sessionID, String pszOldPassword, String pszNewPassword) throws MSTRWebAPIException;
    public String GetWebAPIVersion();
    /**
     * Both StringWrapper parameters can be filled in by the call; read them after it returns,
     * together with the boolean result.
     */
    public boolean CheckVersion(StringWrapper szWebAPIVersion, StringWrapper szServerVersion) throws MSTRWebAPIException;
    public void CloseSession(String pszSessionID, int iFlags) throws MSTRWebAPIException;
    /**
     * The overloads with extraXMLInfo add only that trailing string; the Ex variants take an
     * existing session ID, a StringWrapper for preferences XML and a retain flag in place of a
     * project name and LCID.
     */
    public String CreateSession(String loginID, String loginPwd, String newLoginPwd, String projectName, int LCID, String remoteMachineName, int nAuthMode, int nFlags) throws MSTRWebAPIException;
    public String CreateSessionEx(String loginID, String loginPwd, String newLoginPwd, String existingSessionID, StringWrapper szPreferencesXML, boolean bRetainConnection, String remoteMachineName, int nAuthMode, int nFlags) throws MSTRWebAPIException;
    public String CreateSession(String loginID, String loginPwd, String newLoginPwd, String projectName, int LCID, String remoteMachineName, int nAuthMode, int nFlags, String extraXMLInfo) throws MSTRWebAPIException;
    public String CreateSessionEx(String loginID, String loginPwd, String newLoginPwd, String existingSessionID, StringWrapper szPreferencesXML, boolean bRetainConnection, String remoteMachineName, int nAuthMode, int nFlags, String extraXMLInfo) throws MSTRWebAPIException;
    public IDSSXMLDocumentServer getDocumentServer();
    public IDSSXMLElementServer getElementServer();
    public IDSSXMLInbox getInbox();
    public IDSSXMLObjectServer getObjectServer();
    public int getPort();
    public String GetProjectLocales(String pszProject) throws MSTRWebAPIException;
    public String GetProjectLocales(String pszSessionID, String pszProject) throws MSTRWebAPIException;
    public String GetServerLocales() throws MSTRWebAPIException;
    /**
     * GetProjects and GetProjectsInCluster each come with and without a leading session ID, and
     * both forms take dwCachingOption.
     */
    public String GetProjects(int dwCachingOption) throws MSTRWebAPIException;
    public String GetProjects(String pszSessionID, int dwCachingOption) throws MSTRWebAPIException;
    public String GetProjectsInCluster(int dwCachingOption) throws MSTRWebAPIException;
    public String GetProjectsInCluster(String pszSessionID, int dwCachingOption) throws MSTRWebAPIException;
    public int getRegularWorkingSetSize();
    public IDSSXMLReportServer getReportServer();
    public IDSSXMLScheduleServer getScheduleServer();
    public int getSearchWorkingSetSize();
    public String getServerName();
    /**
     * The three StringWrapper arguments are outputs that the call fills in; the method itself
     * returns nothing.
     */
    public void GetUserInfo(String pszSessionID, StringWrapper pUserID, StringWrapper pszUserName, StringWrapper pszUserDesc) throws MSTRWebAPIException;
    public IDSSXMLUserPrivilege GetUserPrivilege(String pszSessionID) throws MSTRWebAPIException;
    public String GetUserPrivilegeXML(String sessionID) throws MSTRWebAPIException;
    /**
     * init_res_out is an IntWrapper output, filled in alongside the returned text.
     */
    public String GetLicensingInfo(String pszSessionID, int featureGroupID, IntWrapper init_res_out) throws MSTRWebAPIException;
    /**
     * These overloads log in with a name, password and auth mode; the last
     * GetUserProjectsInCluster overload takes a session ID instead.
     */
    public String GetUserProjects(String pszLoginName, String pszPassword, int nAuthMode, int dwCachingOption) throws MSTRWebAPIException;
    public String GetUserProjectsInCluster(String pszLoginName, String pszPassword, int nAuthMode, int dwCachingOption) throws MSTRWebAPIException;
    public String GetUserProjectsInCluster(String pszLoginName, String pszPassword, int nAuthMode, int dwCachingOption, String szXMLMsg) throws MSTRWebAPIException;
    public String GetUserProjectsInCluster(String pszSessionID, int dwCachingOption, String szXMLMsg) throws MSTRWebAPIException;
    public void setGSSCredential(GSSCredential credential);
    /**
     * ServerVersionCache calls putServerName and putPort on a new session before it asks for the
     * server version.
     */
    public void putPort(int dwServerPort);
    /**
     * Unlike putPort and putServerName, the working-set setters declare MSTRWebAPIException, so
     * setting them can fail.
     */
    public void putRegularWorkingSetSize(int dwRegRWS) throws MSTRWebAPIException;
    public void putSearchWorkingSetSize(int dwSeRWS) throws MSTRWebAPIException;
    public void putServerName(String szServerName);
    public void putCreateNewConnection(boolean bFlag);
    public boolean getCreateNewConnection();
    /**
     * The only server getter here that takes arguments and can throw; the others take none.
     */
    public IDSSXMLPerfCounterServer getPerfCounterServer(String pszSessionID, String szNodeName) throws MSTRWebAPIException;
    public IDSSXMLConfigServer getConfigServer();
    public void InitRepository(String pszDSN, String pszLoginName, String pszPassword, String pszODBCDriver, String pszMDTablePrefix, String pszMDTempTablePrefix, int nDBType, int nFeatureCode, int LCID) throws MSTRWebAPIException;
    public void putApplicationType(int nApplicationType);
    public int getApplicationType();
    public IDSSXMLServerAdmin getServerAdmin();
    public IDSSXMLMDXCubeServer getMDXCubeServer();
    public IDSSXMLSubscriptionServer getSubscriptionServer();
    public IDSSXMLUserProjectPrivilege GetUserAllPrivilege(String sessionID, String projectID, boolean inCluster) throws MSTRWebAPIException;
    public String RegisterTrustedWebServer(String sessionID, String webServerName) throws MSTRWebAPIException;
    /**
     * removeTrustedWebServer takes a trust token as well as the server name, while
     * RegisterTrustedWebServer takes only the name and returns a String.
     */
    public void removeTrustedWebServer(String sessionID, String trustToken, String serverName) throws MSTRWebAPIException;
    public IDSSXMLClusterAdmin getClusterAdmin();
    public String GetServerProperties(String sessionID) throws MSTRWebAPIException;
    public void CreateProject(String sessionID, String projectName, String szSP, Locale primaryLocale, Locale[] locales) throws MSTRWebAPIException;
    public void CreateProject(String sessionID, String projectName, String szSP, Locale primaryLocale, Locale[] locales, int flags) throws MSTRWebAPIException;
    /**
     * The Integer parameters are boxed, so each one can be null, unlike the int arguments
     * elsewhere here.
     */
    public void modifySession(String sessionID, Integer flags, Integer regularWorkingSetSize, Integer searchWorkingSetSize) throws MSTRWebAPIException;
    /**
     * sendXMLCommand returns text and sendBinaryXMLCommand returns bytes; the InputStream
     * overloads also take dataLength, and the call fills in resultCodeOut and messageIDOut.
     */
    public String sendXMLCommand(String xmlCommand, String sessionID, IntWrapper resultCodeOut, StringWrapper messageIDOut) throws MSTRWebAPIException;
    public String sendXMLCommand(String xmlCommand, String sessionID, InputStream data, long dataLength, IntWrapper resultCodeOut, StringWrapper messageIDOut) throws MSTRWebAPIException;
    public byte[] sendBinaryXMLCommand(String xmlCommand, String sessionID, IntWrapper resultCodeOut, StringWrapper messageIDOut) throws MSTRWebAPIException;
    public byte[] sendBinaryXMLCommand(String xmlCommand, String sessionID, InputStream data, long dataLength, IntWrapper resultCodeOut, StringWrapper messageIDOut) throws MSTRWebAPIException;
}
