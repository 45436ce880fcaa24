/*
 * Declares the administration calls for server connections. These cover connecting and
 * disconnecting by server name, looking up clusters and cluster nodes by node name, and reading or
 * setting timeouts in milliseconds. They also cover the encryption, auto-connect and keep-alive
 * switches, and the DEFAULT_ constants supply Connect's port and pool-size arguments.
 */
package com.ralrerix.webapi;

public interface IDSSXMLAdmin {
    /**
     * The DEFAULT_Connect_* constants fill the last three arguments in order, giving
     * Connect(serverName, 0, 4, 100) when all defaults are used.
     */
    public void Connect(String serverName,int port, int initialPoolSize, int connectionPoolSize) throws MSTRWebAPIException;
    public void Disconnect(String serverName);
    public IDSSXMLCluster GetCluster(String nodeName)throws MSTRWebAPIException;
    public IDSSXMLClusterNode GetClusterNode(String nodeName)throws MSTRWebAPIException;
    public IDSSXMLClusterNode FindClusterNode(String nodeName)throws MSTRWebAPIException;	
    public IDSSXMLClusters GetClusters();
    public int getServerBusyTimeOutMillis();
    public int getRequestTimeOutMillis();
    public void putServerBusyTimeOutMillis(int timeOutMillis);
    public void putInitConnectionPoolFailureTolerance(int cnt);
    public void putRequestTimeOutMillis(int timeOutMillis);
    public void RefreshCluster(String nodeName)throws MSTRWebAPIException;
    public void putEncryption(boolean encryption);
    public boolean getEncryption();
    public void setAutoConnect(boolean autoConnect);
    public boolean getAutoConnect();
    public void putKeepAlive(boolean keepAlive);
    public boolean getKeepAlive();
    /**
     * Unlike the other switches, which use put or set with void, this setter returns an
     * EncryptionMode.
     */
    public com.ralrerix.webapi.EncryptionMode setEncryptionMode(com.ralrerix.webapi.EncryptionMode mode);
    public com.ralrerix.webapi.EncryptionMode getEncryptionMode();
	
    public static final int DEFAULT_Connect_port = 0;
    public static final int DEFAULT_Connect_initialPoolSize = 4;
    public static final int DEFAULT_Connect_connectionPoolSize = 100;
    
}
