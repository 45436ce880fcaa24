/*
 * A read and write view of one cluster node: its name, port and load, its connection-pool counts,
 * and its load-balance factor, pool size and keep-alive settings.
 */
package com.ralrerix.webapi;

public interface IDSSXMLClusterNode {
    public String getNodeName();
    public int getPort();
    public int getLoad();
    public int getOpenConnections();
    public int getFreeConnections();
    public void putLoadBalanceFactor(int factor);
    /**
     * This is the only method in this interface that declares MSTRWebAPIException.
     */
    public void putConnectionPoolSize(int size)throws MSTRWebAPIException;
    public int getLoadBalanceFactor();
    public int getConnectionPoolSize();
    public int getWaitingThreads();
    public int getBusyConnections();
    public int getTimeoutsAbsolute();
    public void setKeepAlive(boolean keepAlive);
    public boolean getKeepAlive();
    public int getInitialConnectionPoolSize();
}
