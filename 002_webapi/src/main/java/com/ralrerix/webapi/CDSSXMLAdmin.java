package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/** @defgroup ClusterMgmt Cluster management
 * Objects that deal with Intelligence Server Cluster configuration and IClient management.
 */
/// <summary>
/// This class is used for Cluster management
/// </summary>
class CDSSXMLAdmin implements IDSSXMLAdmin
{
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLAdmin";
	
	/**
	 * These settings are static, so every instance reads and changes the same values; the setters
	 * do not validate them.
	 */
	static int mWaitTimeoutMillis = 10000;    //10 seconds
	static int mRequestTimeoutMillis = 120000;
	static int mConnectionFailureTolerance = -1;
	///<summary>
	///Active cluster nodes, keyed by host address
	///</summary>
    static Hashtable mDSSXMLClusterNodeMap = new Hashtable();
	/**
	 * Guards the node and host maps, encryptionMode and mKeepAlive, shared by all instances.
	 */
	private static Object synchObject = new Object();
	static boolean mKeepAlive = false;
    static AutoConnectContainer autoConnectContainer = new AutoConnectContainer();
	/**
	 * Nodes whose connection is in progress, keyed by address.
	 */
	private static HashMap connectingNodeMap = new HashMap();
	/**
	 * encryption mode
	 */
	private static EncryptionMode encryptionMode = EncryptionMode.OFF;
	
	/**
	 * Uses its own monitor, separate from synchObject.
	 */
	static class AutoConnectContainer {
		private boolean autoConnect = true;
		synchronized void setAutoConnect(boolean autoConnect) {
			this.autoConnect = autoConnect;
		}
		synchronized boolean getAutoConnect() {
			return autoConnect;
		}
	};

    ///<summary>
    ///Cached inactive nodes
    ///</summary>
    private static HashMap mInactiveClusterNodeMap = new HashMap();
    /**
     * Host name to address for inactive nodes.
     */
    private static Hashtable mInactiveHostIPMap = new Hashtable();
    /**
     * Host name to address for active nodes; used to detect a changed address and as the fallback
     * in resolveHostAddr.
     */
    static Hashtable mHostIPMap = new Hashtable();

   /** @defgroup Admin Properties of Admin object.
    * Utility properties of Admin object
    * @ingroup ClusterMgmt
    */
    //<property>
	///<summary>
	///Gets/Sets the value for the request time out value for web tasks.
	///</summary>
	///<returns>
	///The time out, in milliseconds, for requesting data from Intelligence Server.  
	///</returns>
	public int getRequestTimeOutMillis()
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getRequestTimeOutMillis", "Property value", String.valueOf(mRequestTimeoutMillis));	
		}
		return mRequestTimeoutMillis;
	}
	
    /** 
     * Sets the request time out value for web tasks.
     * @param value int 
     */
    public void putRequestTimeOutMillis(int value)
    {
    	if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putRequestTimeOutMillis", "Property value", String.valueOf(value));	
		}
    	CDSSXMLAdmin.mRequestTimeoutMillis = value;
    }
	
	///<summary>
	///Gets/Sets the value for waiting to submit web tasks to server while it is porcessing a previous task.
	///</summary>
	///<returns>
	///The time out, in milliseconds, for waiting to submit web tasks
	///</returns>
    public int getServerBusyTimeOutMillis()
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getServerBusyTimeOutMillis", "Property value", String.valueOf(mWaitTimeoutMillis));	
		}
		return mWaitTimeoutMillis;
	}
	/** 
	 * Sets the value for waiting to submit web tasks to server while it is porcessing a previous task.<br>
	 * The units of values are in milliseconds.<br>
	 */
    public void putServerBusyTimeOutMillis(int value)
    {
    	if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putServerBusyTimeOutMillis", "Property value", String.valueOf(value));	
		}
        CDSSXMLAdmin.mWaitTimeoutMillis = value;
    }
	//</property>
	//<property>
	/** 
	 * Sets the tolerance value for initiating WebAPI's connection pool during the cluster initialization process.
	 * @param value int
	 */
    public void putInitConnectionPoolFailureTolerance(int value)
    {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putConnectionFailureTolerance", "Property value", String.valueOf(value));	
		}
        CDSSXMLAdmin.mConnectionFailureTolerance = value;
    }	
	
	/**
	 * Public method to set a switch to decide if AutoConnect to the
	 * previuosly used Cluster should be enabled
	 * @param autoconnect boolean
	 */
	public void setAutoConnect(boolean autoconnect) {
        autoConnectContainer.setAutoConnect(autoconnect);
	}
	
	public boolean getAutoConnect() {
        return autoConnectContainer.getAutoConnect();
	}
	
	//<property>
	/** 
	 * Sets the encryption mode to be specified.
	 * @param value boolean
	 */
	public void putEncryption(boolean value)
	{
		// true selects AES and false selects OFF; getEncryption reports true for any mode other
		// than OFF.
		setEncryptionMode(value ? EncryptionMode.AES:EncryptionMode.OFF);
	}
	
	/**
	 * Gets the value of the encryption flag (default is a false flag).
	 * @return if encryption is enabled, then return true, otherwise 
	 * return false.
	 */
	public boolean getEncryption()
	{
		boolean enabled = getEncryptionMode() != EncryptionMode.OFF;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getEncryption", "Property value", enabled);	
		}
		return enabled;
	}
	
    ///<summary>
    ///Gets the current encryption mode.
    ///</summary>
    ///<returns>
    ///</returns>
    public EncryptionMode getEncryptionMode()
    {
    	/**
    	 * synchronize it all the time
    	 */
        synchronized(synchObject)
        {
	        return encryptionMode;
        }
    }

    ///<summary>
    ///Set the new encryption mode.
    ///</summary>
    ///<param name="newEncryptionMode">Specifies the new encryption mode</param>
    ///<returns>The previous encryption mode</returns>
    public EncryptionMode setEncryptionMode(EncryptionMode newEncryptionMode)
    {
    	/**
    	 * synchronize it all the time
    	 */
        synchronized(synchObject)
        {
	        // Returns the previous mode even when the mode is unchanged.
	        EncryptionMode originalEncryptionMode = encryptionMode;
	        if (newEncryptionMode != encryptionMode) {
	        	encryptionMode = newEncryptionMode;
	        }
	        return originalEncryptionMode;
        }
    }
	
	/** 
	 * Sets the keepAlive flag (default is false) and applies it to all registered cluster nodes.
	 * @param value boolean
	 */
    public void putKeepAlive(boolean value)
    {
    	if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putKeepAlive", "Property value", String.valueOf(value));	
		}
        synchronized(synchObject)
        {
            // Nodes are updated only when the value changes, and only active nodes; inactive nodes
            // are not touched.
            if (value != mKeepAlive)
            {
                mKeepAlive = value;
                //set value to all registered cluster nodes
                for (CDSSXMLClusterNode node : (Collection<CDSSXMLClusterNode>) mDSSXMLClusterNodeMap.values()) {
	                node.setKeepAliveInternally();	    
                }
            }
        }
    }
	
	///<summary>
	/// Gets the value of the keepAlive flag.  By default this flag is false.
	///</summary>
    public boolean getKeepAlive()
	{	
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getKeepAlive", "Property value", String.valueOf(mKeepAlive));	
		}
        synchronized(synchObject)
        {
            return mKeepAlive;
        }
        
    }
//</property>

    private static String resolveHostAddr(String host) throws MSTRWebAPIException {
        // When a name no longer resolves, the address last recorded for it in mHostIPMap is used;
        // the original exception is rethrown only when no address is recorded.
        try {
            return GetHostAddr(host);
        } catch (MSTRWebAPIException e) {
            // fall back to the last known address of this host
            synchronized(synchObject) {
                if (mHostIPMap.containsKey(host)) {
                    return (String) mHostIPMap.get(host);
                }
            }
            throw e;
        }
    }

    /**
     * Never throws; on any failure the input is returned unchanged.
     */
    private static String resolveHostName(String host) {
        try {
            return GetHostName(host);
        } catch (Exception e) {
            return host;
        }
    }

    /**
     * Creates or reuses the inactive node for a host and always records the given status on it. If
     * the host name previously mapped to another address, the entry under that address is
     * discarded. The node is then removed from the active map, and the exception for a node that
     * was not active is ignored.
     */
    static IDSSXMLClusterNode addInactiveClusterNode(String nodeName, int status) throws MSTRWebAPIException{
        CDSSXMLClusterNode node = null;
        synchronized(synchObject)
        {
            String nodeAddr = resolveHostAddr(nodeName);
            node = (CDSSXMLClusterNode)mInactiveClusterNodeMap.get(nodeAddr);
            if(node==null){
                node = new CDSSXMLClusterNode();
                String hostName = resolveHostName(nodeName);
                String tempHostAddr = (String)mInactiveHostIPMap.get(hostName);
                if(tempHostAddr!=null&&!tempHostAddr.equals(nodeAddr)){
                    //node hostname changed its address, remove item from the map.
                    if(mInactiveClusterNodeMap.containsKey(tempHostAddr)){
                        mInactiveClusterNodeMap.remove(tempHostAddr);
                    }
                }
                mInactiveHostIPMap.put(hostName, nodeAddr);
                mInactiveClusterNodeMap.put(nodeAddr, node);
                try{
                    //If the node is active, drop it from the active node list.
                    RemoveDSSXMLClusterNode(nodeAddr, hostName);
                }catch(MSTRWebAPIException e){
                    //Means that this node is not active in the cluster
                }
            }
            // Updated even when the node was already cached.
            node.mIServerStatus = status;
        }
        return node;
    }

    static void removeInactiveClusterNode(String nodeAddr, String nodeName){
        synchronized(synchObject)
        {
        	
        	// A failed reverse lookup only logs; the node entry is still removed by address below.
        	try{
				String hostName = GetHostName(nodeAddr);
				if(mInactiveHostIPMap.containsKey(hostName)){
					mInactiveHostIPMap.remove(hostName);
				}
        	}catch(MSTRWebAPIException e){
        		Log.logger.logp(Level.WARNING, CLASSNAME, "removeInactiveClusterNode", "Cluster node may have changed IP address: " +"[Error code: "+e.getErrorCode()+"]"+ e.getMessage(), e);
        	}        	
			if(mInactiveClusterNodeMap.containsKey(nodeAddr)){
				mInactiveClusterNodeMap.remove(nodeAddr);
			}
        }
    }

	static IDSSXMLClusterNode AddDSSXMLClusterNode(
                String processedHost
		,		int InitialProcessPoolSize
		,       int ConnectionPoolSize
		,       int Protocol
		,		int PortNumber
		) throws MSTRWebAPIException
	{
		CDSSXMLClusterNode node = null;
		// Resolved before taking the lock, so a slow DNS lookup does not block other callers;
		// unlike resolveHostAddr there is no fallback, and an unresolvable host throws.
		String hostAddr = GetHostAddr(processedHost);
		synchronized(synchObject)
		{
			try
			{
			    // FindDSSXMLClusterNode throws with the code caught below when no active node
			    // exists; only that code is swallowed, and any other failure propagates.
			    node = (CDSSXMLClusterNode) FindDSSXMLClusterNode(processedHost);
			    if (node != null)
			    {
				    return node;
			    }
			}
			catch(MSTRWebAPIException e)
			{ if (e.getErrorCode() != -2147206923) throw e; }
			// A node already being connected for this address is reused, so its pool sizes,
			// protocol and port stay those of the first caller.
			node = (CDSSXMLClusterNode)connectingNodeMap.get(hostAddr);
			if(node==null){
				node = new CDSSXMLClusterNode();
				// Sizes are clamped only for a new node: 0 or less becomes 4 (initial) or 100
				// (pool), and above 1024 becomes 1024; for example 2000 becomes 1024.
				if (InitialProcessPoolSize <= 0)
					InitialProcessPoolSize = IDSSXMLAdmin.DEFAULT_Connect_initialPoolSize;
				if (InitialProcessPoolSize > 1024)
					InitialProcessPoolSize = 1024;
				if (ConnectionPoolSize <= 0)
					ConnectionPoolSize = IDSSXMLAdmin.DEFAULT_Connect_connectionPoolSize;
				if (ConnectionPoolSize > 1024)
					ConnectionPoolSize = 1024;
				String normalizedNodeName;

				if (isLocalhost(processedHost)) {
					try {
						normalizedNodeName = InetAddress.getLocalHost().getHostName();
					} catch (Exception e) {
						normalizedNodeName = processedHost;
					}
				} else {
					normalizedNodeName = processedHost;
				} 

				String processedHostifiedHostName = GetHostName(processedHost);
				// InetAddress.getHostName returns the textual address when reverse lookup finds no
				// name, so this rejects a host whose address has no resolvable name.
				if(hostAddr!=null&&hostAddr.equals(processedHostifiedHostName)){
					MSTRMessage message = new MSTRMessage(-2147205012 ,null,null);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "AddDSSXMLClusterNode", message.getMessage());
					throw new MSTRWebAPIException(message);
				}

                //Check if the same host name is used for a different host address
                String oldHostAddr = (String)CDSSXMLAdmin.mHostIPMap.get(processedHostifiedHostName);
                if(oldHostAddr==null){
                    CDSSXMLAdmin.mHostIPMap.put(processedHostifiedHostName, hostAddr);
                }else{
                    // The same host name now resolves to a new address, so the active node stored
                    // under the old address is dropped before the map is updated.
                    if(!oldHostAddr.equals(hostAddr)){
                        //Cluster node hostname changed its address, remove item from the map.
                        if(CDSSXMLAdmin.mDSSXMLClusterNodeMap.containsKey(oldHostAddr)){
                            CDSSXMLAdmin.mDSSXMLClusterNodeMap.remove(oldHostAddr);
                        }
                        CDSSXMLAdmin.mHostIPMap.put(processedHostifiedHostName, hostAddr);
                    }
                }
				node.mNodeName = normalizedNodeName;
				node.mNodeAddr = hostAddr;
				node.mInitialPoolSize=InitialProcessPoolSize;
				node.mConnectionPoolSize=ConnectionPoolSize;
				node.mProtocol=Protocol;
				node.mPort=PortNumber;
				connectingNodeMap.put(hostAddr, node);
			}
		}
		//the connection is initialized outside the lock
		try {
			// Runs outside the lock so other lookups are not blocked; if it throws, the node never
			// enters the active map, and the finally block still clears the parked entry.
			node.InitConnection();
			synchronized(synchObject)
			{
                mDSSXMLClusterNodeMap.put(hostAddr, node);
                // Called while synchObject is held; the monitor is reentrant, so the nested lock
                // in removeInactiveClusterNode does not block.
                removeInactiveClusterNode(hostAddr, processedHost);
			}
			return node;
		} finally {
			synchronized(synchObject)
			{
				// Several callers for the same address can share one parked node and each runs
				// InitConnection on it; the first to finish removes the entry, and the check keeps
				// a later caller from removing an entry it does not own.
				if (connectingNodeMap.containsValue(node)) {
					connectingNodeMap.remove(hostAddr);	
				}
			}
		}		
	}
    static boolean isLocalhost(String machine) {
		if (isLocalhostByNameOrIP(machine)) {
			return true;
		}
		try {
			// An empty name is excluded because InetAddress.getByName resolves an empty string to
			// the loopback address, which would make it count as localhost.
			return StringUtils.isNotEmpty(machine)
					&& isLocalhostByNameOrIP(InetAddress.getByName(machine).getHostAddress());
		} catch (java.net.UnknownHostException e) {
			return false;
		}
    }// isLocalhost()

    private static boolean isLocalhostByNameOrIP(String machine) {
            return "127.0.0.1".equals(machine) || "localhost".equalsIgnoreCase(machine);
    }

	/********************************************************************************
	* Function: Connect
	*
	* Parameters:
	*           host Window host server name or IP address specified by string
	*           port port number for Windows server
	*		    initialPoolSize: Initial number of connections in the pool (<= 0 means 4, at most 1024)
	*           poolSize: Maximum number of connections in the pool (<= 0 means 100, at most 1024)
	********************************************************************************/
	public void Connect(
            String host
		,	int port
		,	int initialPoolSize
		,	int poolSize
		) throws MSTRWebAPIException
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Connect", "ENTRY",
					new String[]{host, String.valueOf(port), String.valueOf(initialPoolSize), String.valueOf(poolSize)});	
		}
	    // MSTRWebAPIException is rethrown without logging; runtime exceptions are logged as SEVERE
	    // first.
	    try {
            InitConnection(host, port, initialPoolSize, poolSize);
		} catch (MSTRWebAPIException e) {
			throw e;
		} catch (RuntimeException e)
		{
			Log.logger.logp(Level.SEVERE, CLASSNAME, "Connect", "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Connect", "RETURN");	
			}
		}
	}

	/*
	*  Disconnect from cluster
	*  If the machine was down for sometime, try refresh the list before disconnect.
	*/

	public void Disconnect(
		String host
		)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "ENTRY", host);	
		}
		try{
			CDSSXMLCluster cluster = null;
			try
			{
				// Membership is refreshed first so the node list is current; any failure is
				// ignored and the last known membership is used.
				this.RefreshClusterThis(host);
			}
			catch (Exception e)
			{}
			
            IDSSXMLCluster tempCluster = null;
            try{
                tempCluster = GetCluster(host);
                if(tempCluster!=null){
                    cluster = ((CDSSXMLCluster) tempCluster).clone();
                }
            }catch(MSTRWebAPIException e){
                /**
                 * Got the exception when the machine is not available
                 */
            }
            // Nothing to disconnect when the host is unknown or the lookup failed.
            if (cluster == null)
                return;
            Enumeration<CDSSXMLClusterNode> nodes = cluster.get_Enum();
            while(nodes.hasMoreElements())
            {
                CDSSXMLClusterNode node = nodes.nextElement();
				try
				{
					// Only nodes still in the active map are disconnected; each is removed from
					// the map before its connection is closed.
					RemoveDSSXMLClusterNode(node.mNodeAddr, node.mNodeName);
				}
				catch (MSTRWebAPIException e)
				{
					// Means that this node is not active in the cluster
					continue;
				}
            	
                node.Disconnect();
            }
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "RETURN");	
			}
		}
	}

	/**
	 * Find a registered active cluster node
	 * @param host
	 * @return the node, or null if none is registered for the host
	 * @throws MSTRWebAPIException
	 */
	public IDSSXMLClusterNode FindClusterNode(String host) throws MSTRWebAPIException
	{
		return FindClusterNode(host, false);
	}

    /**
     * Find a registered active cluster node, failing if there is none.
     * @param host
     * @return the node
     * @throws MSTRWebAPIException
     */
    static IDSSXMLClusterNode FindDSSXMLClusterNode(String host) throws MSTRWebAPIException
    {
        return FindDSSXMLClusterNode(host, false);
    }
	/**
	 * Find a registered cluster node
	 * @param host
	 * @param includeInactiveNodes boolean
	 * @return the node, or null if none is registered for the host
	 * @throws MSTRWebAPIException
	 */
	private static IDSSXMLClusterNode FindClusterNode(String host, boolean includeInactiveNodes) throws MSTRWebAPIException
	{
		// The address is resolved outside the lock and throws when unresolvable; when inactive
		// nodes are included, an inactive entry wins over an active one for the same address.
		IDSSXMLClusterNode node = null;
        String hostAddr = GetHostAddr(host);
		synchronized(synchObject)
		{
            if(includeInactiveNodes){
                node = (IDSSXMLClusterNode)mInactiveClusterNodeMap.get(hostAddr);
                if(node!=null){
                    return node;
                }
            }            
            node = (IDSSXMLClusterNode)mDSSXMLClusterNodeMap.get(hostAddr);
		}
		return node;
	}

    /**
     * Turns a missing node into an exception with the same code that AddDSSXMLClusterNode catches.
     */
    static IDSSXMLClusterNode FindDSSXMLClusterNode(String host, boolean includeInactiveNodes) throws MSTRWebAPIException{
        IDSSXMLClusterNode node = FindClusterNode(host, includeInactiveNodes);
        if (node==null){
            String msg[] = { host };
            MSTRMessage message = new MSTRMessage(-2147206923,msg,null);
            throw new MSTRWebAPIException(message);
		}
        return node;
    }
	/// <summary>
	/// Gets the cluster that contains the specified cluster node.
	/// </summary>
	/// <param name="host">Host name or IP address specified by string </param>
	/// <returns>the cluster that contains the specified cluster node, or null if the node is not registered.</returns>
	public IDSSXMLCluster GetCluster(String host) throws MSTRWebAPIException
	{
		IDSSXMLClusterNode node = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetCluster", "ENTRY", host);	
		}
		try {
			// Inactive nodes are included here, so a cluster can be returned for a node that is
			// not active.
			node = FindClusterNode(host, true);
			if(node==null){
                return null;
            }
			return ((CDSSXMLClusterNode)node).GetCluster();
		} catch (MSTRWebAPIException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetCluster", "RETURN", node);	
			}
		}	
	}
	
	public IDSSXMLClusterNode GetClusterNode(String host) throws MSTRWebAPIException
	{
		IDSSXMLClusterNode node = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetClusterNode", "ENTRY", host);	
		}
		try {
			node = FindDSSXMLClusterNode(host);
		} catch (RuntimeException e) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetClusterNode", "EXCEPTION", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetClusterNode", "RETURN", node);	
			}
		}
		return node;
	}
	
	///<summary>
	///Get a list of registered clusters.
	///</summary>
	///<returns>a list of registered clusters</returns>
    public IDSSXMLClusters GetClusters()
	{
        CDSSXMLClusters clusters = null;
        if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "GetClusters", "ENTRY");
		}
		try{
			Hashtable allClusterNodes ;
			synchronized(synchObject)
			{
				// Taken under the lock so the loop runs unlocked on a snapshot; Hashtable.clone
				// copies the table but not the nodes.
				allClusterNodes = (Hashtable)mDSSXMLClusterNodeMap.clone();
			}
            
            clusters = new CDSSXMLClusters();
			Enumeration enumTN = allClusterNodes.keys();
			// Addresses of nodes already covered by an added cluster, so a cluster with several
			// member nodes is added only once.
			Hashtable itemNodes = new Hashtable();
			while(enumTN.hasMoreElements()){
				String hostAddr = (String)enumTN.nextElement();
				IDSSXMLClusterNode node = (IDSSXMLClusterNode)allClusterNodes.get(hostAddr);
				if(itemNodes.get(hostAddr)!=null){
					continue;
				}else{
					CDSSXMLCluster c = ((CDSSXMLClusterNode)node).GetCluster();
					int count = c.getCount();
					// Items are numbered from 1 to count.
					for (int i=1; i<=count;i++) {
					    try{
					    	node = c.getItem(i);
					    }catch(MSTRWebAPIException e){
					    	// keep the previous node
					    }
						itemNodes.put(((CDSSXMLClusterNode)node).mNodeAddr , node);
					}
                    clusters.Add(c); 
				}
			}
		}finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "GetClusters", "RETURN", clusters);	
			}
		}
		
		return clusters;
	}
	
	
	///<summary>
	///Converts a host name to an IP address string.
	///</summary>
	///<param name="host">Host name or IP address specified by string </param>
	///<returns>IP address specified by string</returns>
	private static String GetHostAddr(String host) throws MSTRWebAPIException
	{
		InetAddress hin = null;
		try
		{
			// The local machine is keyed by the address InetAddress.getLocalHost reports, not by
			// the loopback address.
			if(isLocalhost(host)) {
				hin = InetAddress.getLocalHost();
			}
            else {
				hin = InetAddress.getByName(host);
            }
			return hin.getHostAddress(); 
		}
		catch (UnknownHostException e)
		{
			MSTRMessage message = new MSTRMessage(-2147207418,null,null);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetHostAddr", message.getMessage(), e);
			throw new MSTRWebAPIException(message, e);
		}
	}

    ///<summary>
    ///Adds and connects the cluster node for the host, then refreshes its cluster membership.
    ///</summary>
    ///<remarks>
    ///Errors while refreshing the membership are ignored.
    ///</remarks>
	static void InitConnection(
		String host
		,	int port
		,	int initialPoolSize
		,	int poolSize
		) throws MSTRWebAPIException
	{
        CDSSXMLClusterNode node = null;
        // The protocol is always passed as 1 here.
        node =(CDSSXMLClusterNode)  AddDSSXMLClusterNode(host, initialPoolSize, poolSize, 1, port);        
        try{
            // A failed membership refresh does not undo the connection, so Connect succeeds once
            // the node is connected.
            node.RefreshClusterMembership();
        }catch(MSTRWebAPIException e){
            //Ignore the error at present.
        }
        
	}
    
    
    /**
	* Refreshes the cluster of the given host, or all clusters if the host is null or empty.
	*/	
	public void RefreshCluster(String host) throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "RefreshCluster", "ENTRY", host);	
		}
		try
		{
			// A null or empty host refreshes every active cluster.
			if (host == null || host.equals("")) {
                this.RefreshClusterAll();
            }
			else {
                this.RefreshClusterThis(host);
            }
		}
		catch (MSTRWebAPIException e)
		{
			Log.logger.throwing(CLASSNAME, "RefreshCluster", e);
			throw e;
		}
		catch (RuntimeException e)
		{
			Log.logger.throwing(CLASSNAME, "RefreshCluster", e);
			throw e;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "RefreshCluster", "RETURN");	
			}
		}
	}
	
	private void RefreshClusterAll() throws MSTRWebAPIException
	{
		IDSSXMLCluster newCluster = null;	
		Hashtable allClusterNodes;
		synchronized(synchObject)
		{
			// Same snapshot and de-duplication as GetClusters.
			allClusterNodes = (Hashtable)mDSSXMLClusterNodeMap.clone();
		}
		String key = null;
        IDSSXMLClusterNode node = null;
		Enumeration enumTN = allClusterNodes.keys();
		Hashtable itemNodes = new Hashtable();
		while(enumTN.hasMoreElements()){
			key = (String)enumTN.nextElement();
			node = (CDSSXMLClusterNode)allClusterNodes.get(key);
			if(itemNodes.get(key)!=null){
				continue;
			}else{
				try{
					((CDSSXMLClusterNode)node).RefreshClusterMembership();
				}catch(MSTRWebAPIException e){
					try{
						// A node whose refresh fails is dropped from the active map; its cluster
						// members are not marked, so they are refreshed on their own.
						RemoveDSSXMLClusterNode(((CDSSXMLClusterNode)node).mNodeAddr, ((CDSSXMLClusterNode)node).mNodeName);
					}catch(Exception e1){
						// ignore
					}
					continue;
				}
				newCluster = ((CDSSXMLClusterNode)node).GetCluster();
				int count = newCluster.getCount();
				for (int i=1; i<=count;i++) {
				    CDSSXMLClusterNode tempNode = (CDSSXMLClusterNode)newCluster.getItem(i);
				    itemNodes.put(tempNode.mNodeAddr , tempNode);
				}
			}
		}
	}

    /**
     * Throws when the host has no active node.
     */
    private void RefreshClusterThis(String host) throws MSTRWebAPIException	{
    	((CDSSXMLClusterNode) FindDSSXMLClusterNode(host)).RefreshClusterMembership();
    }
	
	///<summary>
	///Removes the specified node from the active cluster node list.
	///</summary>
	///<param name="processedHost">IP address of the node</param>
	///<param name="rawHost">Host name used in the error message</param>
	private static void RemoveDSSXMLClusterNode(String processedHost, String rawHost) throws MSTRWebAPIException
	{
		synchronized(synchObject)
		{
			// The host-name mapping is dropped before the node is checked, so it is gone even when
			// this method then throws.
			try{
				String machineName = GetHostName(processedHost);
				if(mHostIPMap.containsKey(machineName)){
					mHostIPMap.remove(machineName);
				}
			}catch(MSTRWebAPIException e){
				Log.logger.logp(Level.WARNING, CLASSNAME, "RemoveDSSXMLClusterNode", "Cluster node may have changed IP address: " +"[Error code: "+e.getErrorCode()+"]"+ e.getMessage(), e);
			}
			//remove node
			if (!mDSSXMLClusterNodeMap.containsKey(processedHost))
			{
				String msg = ErrorMsgLib.getAndFormatString(-2147206923, new String[] { rawHost });
		
				MSTRWebAPIException e = new MSTRWebAPIException(msg, -2147206923);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveDSSXMLClusterNode", "EXCEPTION", e);
				// rawHost is used only for the message; lookup and removal use the address.
				throw e;
			}
			mDSSXMLClusterNodeMap.remove(processedHost);
		}
	}
	
	private static String GetHostName(String hostNameorAddress) throws MSTRWebAPIException
	{
		try
		{
			InetAddress inetAddress = InetAddress.getByName(hostNameorAddress);
			// Returns the textual address when reverse lookup finds no name; throws only when
			// getByName cannot resolve the input.
			return inetAddress.getHostName();
		}
		catch (UnknownHostException e)
		{
			String msg = ErrorMsgLib.getAndFormatString(-2147207418);
			MSTRWebAPIException expMsgBox = new MSTRWebAPIException(msg, -2147207418);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetHostName", "EXCEPTION", expMsgBox);
			throw expMsgBox;			
		}
	}
}
