package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;

class CDSSXMLClusterNode implements IDSSXMLClusterNode {

	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLClusterNode";

	// Used by our internal code to make sure the Connection Pool is running
	// single threaded
	private Object synchObject;

	String mNodeName;
	int mConnectionPoolSize, mLoad, mInitialPoolSize, mFreeConnection, mBusyConnection, mPort, mProtocol, mNodeStatus, mOpenConnections, mNumTimeouts;
	int mLoadBalanceFactor = 1;
	double mAdjustedLoad = 0;
	String mNodeAddr;
	MSTRWebAPIException initializationException;
	MsiProjectStruct[] mProjects = null;
	boolean keepAlive;

	// This object's parent cluster.
	CDSSXMLCluster mCluster;
	Connection mRefreshConnection;

	private Stack<Connection> mConnectionPool;
	private Vector<WaitObj> mWaitingConnections;

	private final static int FREE_CONN_LOW = 2;
	int mIServerStatus = 1;

	CDSSXMLClusterNode() {
		mNodeName = null;
		mConnectionPoolSize = 100;
		mLoad = 0;
		mFreeConnection = 0;
		mInitialPoolSize = 2;
		mBusyConnection = 0;
		mOpenConnections = 0;
		mNodeStatus = 1;
		mConnectionPool = new Stack<Connection>();
		mRefreshConnection = null;
		mCluster = null;
		synchObject = new Object();
		mWaitingConnections = new Vector<WaitObj>();
		mNumTimeouts = 0;
		mLoadBalanceFactor = 1;
		mAdjustedLoad = mLoad;
		mNodeAddr = null;
		mProjects = null;
	}

	/**
	 * Status checks run under synchObject. The socket is opened after that lock is released, but
	 * callers that already hold synchObject (GetConnection, InitConnection) keep it held for the
	 * connect.
	 */
	private Connection CreateConnection() throws MSTRWebAPIException {
		MSTRWebAPIException ex;
		synchronized (synchObject) {
			if (mNodeName == null || mNodeName.length() == 0) {
				String errmsg;
				errmsg = ErrorMsgLib.getAndFormatString(-2147206925);
				ex = new MSTRWebAPIException(errmsg, -2147206925);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", ex);
				throw ex;
			}
			if (mNodeStatus == 3) {
				String errmsg;
				String msglist[] = new String[1];
				msglist[0] = mNodeName;
				errmsg = ErrorMsgLib.getAndFormatString(-2147206919, msglist);
				ex = new MSTRWebAPIException(errmsg, -2147206919);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", ex);
				throw ex;
			}
		}
		Connection conn = new Connection(this);
		int p;

		// A port of zero or below falls back to the fixed default port.
		if (mPort <= 0)
			p = Connection.MSI_DEFAULT_SERVER_PORT;
		else
			p = mPort;
		try {
			// Create a new socket to this node and this will also initialize
			// the streams
			conn.newSocket(mNodeName, p);
		} catch (Exception e) {
			// Following code checks if the exception is related to server SSL
			// handshaking
			// and in that case replace the message with more client side like
			// friendly message
			if (e instanceof MSTRWebAPIException) {
				// A cause of SSLHandshakeException is rethrown with its own message code, without
				// the original cause and without the node/port log entries.
				Throwable cause = ((MSTRWebAPIException) e).getCause();
				if (cause instanceof SSLHandshakeException) {
					String message = ErrorMsgLib.getAndFormatString(-2147204961);
					throw new MSTRWebAPIException(message, -2147204961);
				}
			}
			MSTRWebAPIException exToThrow = new MSTRWebAPIException(new MSTRMessage(-2147207419, null, null), e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", new String[] { this.mNodeName, String.valueOf(p) });
			Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", exToThrow);
			throw exToThrow;
		}
		// Status 1 marks the new connection as idle. GetRefreshConn sets 2 while a refresh uses
		// it.
		conn.mStatus = 1;
		return conn;
	}

	void Disconnect() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "ENTRY");
		}
		try {
			synchronized (synchObject) {
				// The status is set to 3 first so that busy connections coming back through
				// ReleaseConnection are closed rather than pushed onto the pool, which is nulled
				// below.
				mNodeStatus = 3;
				if (mConnectionPool != null) {
					Connection conn;
					// Only idle pooled connections are closed here. Busy ones are closed when
					// their holder releases them.
					for (Enumeration e = mConnectionPool.elements(); e.hasMoreElements();) {
						conn = (Connection) e.nextElement();
						try {
							conn.getSocket().close();
						} catch (Exception ex) {
							Log.logger.logp(Level.WARNING, CLASSNAME, "Disconnect", "Unable to close connection to server");
						}
					}
					mConnectionPool.removeAllElements();
					mOpenConnections = 0;
					mConnectionPool = null;
				}
				if (mRefreshConnection != null) {
					// A refresh connection in use (status 2) is left open. ReleaseRefreshConn
					// closes and clears it once it sees node status 3.
					if (mRefreshConnection.mStatus == 1) {
						try {
							mRefreshConnection.getSocket().close();
						} catch (Exception ex) {
							Log.logger.logp(Level.WARNING, CLASSNAME, "Disconnect", "Unable to close connection to server");
						}
						mRefreshConnection = null;
					}
				}
				// Expects mCluster to be set already, through GetCluster or setOwnerCluster.
				mCluster.Remove(this);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "RETURN");
			}
		}
	}

	/**
	 * Returns the number of RalreRix Intelligence Server connections
	 * currently in use.
	 * <p>
	 * A connection is in use when a client thread is running a job using this
	 * server connection.
	 * <p>
	 * For example, if <code>getFreeConnections() = 20</code>;
	 * <code>getOpenConnections() = 50</code>; and
	 * <code>getConnectionPoolSize() = 100</code>, then
	 * <code>getBusyConnections()</code> = <code>( 50 - 20 ) = 30</code>;
	 */
	public int getBusyConnections() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBusyConnections", "Property value", String.valueOf(this.mBusyConnection));
		}
		return mBusyConnection;
	}

	// Get the parent cluster of this node.
	CDSSXMLCluster GetCluster() {
		synchronized (synchObject) {
			// Creates a one-node cluster on first use, so a standalone node always has an owner.
			if (mCluster == null) {
				mCluster = new CDSSXMLCluster();
				mCluster.Add(this);
			} // end if
			return mCluster;
		}

	} // end GetCluster

	// Get an available connection from this connection pool

	Connection GetConnection() throws MSTRWebAPIException {
		boolean bFreeConnection = false;
		MSTRWebAPIException ex;

		// Is there a free connection in the Pool?
		synchronized (synchObject) {
			// A free slot is claimed by moving one count from free to busy before the pool is
			// touched, so the counts stay consistent even if a later check throws.
			if (mFreeConnection > 0) {
				bFreeConnection = true;
				mFreeConnection--;
				mBusyConnection++;
			}
		}

		if (!bFreeConnection) {
			// No free connection available, so we'll have to wait
			WaitObj w = new WaitObj();
			try {
				// The lock on w is taken before w is queued. ReleaseConnection must synchronize on
				// w to notify it, so the notify cannot happen before this thread is waiting.
				synchronized (w) {
					synchronized (synchObject) {
						mWaitingConnections.addElement(w);
					}
					w.wait(CDSSXMLAdmin.mWaitTimeoutMillis);
				}
			} // to wait
			catch (InterruptedException e) {
				boolean handedOver;
				synchronized (synchObject) {
					handedOver = w.threadwake;
					mWaitingConnections.removeElement(w);
					w.threadwake = true;
				}
				if (handedOver) {
					// A connection was already handed to this thread, so it is kept and the
					// interrupt status is restored.
					Thread.currentThread().interrupt();
				} else {
					String errmsg;
					String elist[] = new String[1];
					elist[0] = mNodeName;
					errmsg = ErrorMsgLib.getAndFormatString(-2147206922, elist);
					ex = new MSTRWebAPIException(errmsg, -2147206922);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);
					throw ex;
				}
			}
			synchronized (synchObject) {
				// threadwake is read under synchObject. If a release handed over a connection just
				// as the wait timed out, this counts as a wake-up, not a timeout. On a handover
				// the busy count is already right, because the releasing thread left it as is.
				if (w.threadwake == true) {
					// the thread was woken by the notify()
					w = null;
				} else {
					// otherwise a timeout occurred
					mWaitingConnections.removeElement(w);
					// Setting threadwake after dequeuing marks the waiter as finished.
					w.threadwake = true;
					mNumTimeouts++;
					String errmsg;
					String elist[] = new String[1];
					elist[0] = mNodeName;
					errmsg = ErrorMsgLib.getAndFormatString(-2147206922, elist);
					ex = new MSTRWebAPIException(errmsg, -2147206922);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);
					throw ex;
				}
			}
		}
		Connection conn = null;
		synchronized (synchObject) {
			// Rechecked after any wait, because the node may have been disconnected meanwhile.
			if (mNodeStatus == 3) {
				String errmsg;
				String msglist[] = new String[1];
				msglist[0] = mNodeName;
				errmsg = ErrorMsgLib.getAndFormatString(-2147206919, msglist);
				ex = new MSTRWebAPIException(errmsg, -2147206919);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);
				throw ex;
			}
			if (mNodeStatus == 1) {
				String errmsg;
				String msglist[] = new String[1];
				msglist[0] = mNodeName;
				errmsg = ErrorMsgLib.getAndFormatString(-2147206918, msglist);
				ex = new MSTRWebAPIException(errmsg, -2147206918);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);
				throw ex;
			}
			if (mConnectionPool.isEmpty()) {
				String errmsg;
				String msglist[] = new String[1];
				msglist[0] = mNodeName;
				errmsg = ErrorMsgLib.getAndFormatString(-2147206920, msglist);
				ex = new MSTRWebAPIException(errmsg, -2147206920);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);
				throw ex;
			}

			conn = mConnectionPool.pop();
			conn.configureSocket();
			// Growth happens while synchObject is held. CreateConnection takes the same lock
			// again, which is allowed because Java monitors are reentrant.
			if (this.needMoreConnections()) {
				try {
					mConnectionPool.push(CreateConnection());
					mOpenConnections++;
					mFreeConnection++;
				} catch (MSTRWebAPIException ex1) {
					// failing to grow the pool is not fatal for this caller
				}
			} // end if
		}
		return conn;
	}

	// This function checks if a # of new connections need to be created
	// in the pool. This function should be called ONLY from a synchronized block
	private boolean needMoreConnections() {
		// Grows only while fewer than two connections are free and the total stays under the
		// maximum. Free 1, busy 5, max 100 gives true. Free 1, busy 99 gives 100, which is not
		// below 100, so false.
		if (mFreeConnection < FREE_CONN_LOW && (mBusyConnection + mFreeConnection) < mConnectionPoolSize) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the maximum number of connections from the machine running the RalreRix Intelligence Server
	 * to the data source.
	 */
	public int getConnectionPoolSize() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getConnectionPoolSize", "Property value", String.valueOf(this.mConnectionPoolSize));
		}
		return mConnectionPoolSize;
	}
	
	/**
	 * Returns the number of RalreRix Intelligence Server connections
	 * not currently in use.
	 * <p>
	 * A connection is free when it is available for use, but not connected to a
	 * data source.
	 * <p>
	 * For example, if <code>getOpenConnections() = 50</code>; and
	 * <code>getBusyConnections() = 30</code>, then
	 * <code>getFreeConnections() =( 50 - 30 ) = 20</code>;
	 */
	public int getFreeConnections() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getFreeConnections", "Property value", String.valueOf(this.mFreeConnection));
		}
		return mFreeConnection;
	}

	/**
	 * Returns the load on the Intelligence Server.
	 */
	public int getLoad() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getLoad", "Property value", String.valueOf(this.mLoad));
		}
		return mLoad;
	}
	
	/**
	 * Returns the load balancing factor on the Intelligence Server.
	 */
	public int getLoadBalanceFactor() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getLoadBalanceFactor", "Property value", String.valueOf(this.mLoadBalanceFactor));
		}
		return mLoadBalanceFactor;
	}
	
	/**
	 * Returns the machine name of the computer running the RalreRix Intelligence Server.
	 */
	public String getNodeName() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getNodeName", "Property value", String.valueOf(this.mNodeName));
		}
		return mNodeName;
	}
	
	/**
	 * Returns the number of connections to RalreRix Intelligence Server
	 * that are both free and busy.
	 * <p>
	 * For example, if <code>getFreeConnections() = 20</code>; and
	 * <code>getBusyConnections() = 30</code>, then
	 * <code>OpenConnections = ( 20 + 30 ) = 50</code>;
	 */
	public int getOpenConnections() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getOpenConnections", "Property value", String.valueOf(this.mOpenConnections));
		}
		return mOpenConnections;
	}

	/**
	 * Returns the Intelligence Server port number.
	 */
	public int getPort() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getPort", "Property value", String.valueOf(this.mPort));
		}
		return mPort;
	}
	private boolean GetRefreshConn() {
		synchronized (synchObject) {
			// The refresh connection is created lazily, and only once the pool is initialized
			// (status 2). A failed connect returns false for this call instead of retrying.
			if (mRefreshConnection == null
					&& mNodeStatus == 2) {
				try {
					mRefreshConnection = CreateConnection();
				}
				// If it is not possible to connect to this node, then do
				// not try again and again.
				catch (Exception ex) {
					return false;
				}
			}
			// Status 2 means another thread is refreshing. Returning false keeps refreshes to one
			// at a time per node.
			if (mRefreshConnection == null
					|| mRefreshConnection.mStatus == 2) {
				return false;
			}
			// If we get here we have a connection that is free. Busy it.
			mRefreshConnection.mStatus = 2;
			return true;
		}
	}

	/**
	 * Returns the number of threads that timed out waiting for an available
	 * connection to the Intelligence Server.
	 */
	public int getTimeoutsAbsolute() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getTimeoutsAbsolute", "Property value", String.valueOf(this.mNumTimeouts));
		}
		return mNumTimeouts;
	}

	/**
	 * Returns the number of threads currently waiting for an available
	 * connection to the Intelligence Server.
	 */
	public int getWaitingThreads() {
		// Reads the queue size without taking synchObject.
		int size = mWaitingConnections.size();
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getWaitingThreads", "Property value", String.valueOf(size));
		}
		return size;
	}

	void InitConnection() throws MSTRWebAPIException {
		// Make sure this connection pool is not initialized twice
		// Or make sure another thread is not initializing the
		// Connection Pool
		synchronized (synchObject) {
			// A failed first initialization is cached and rethrown on every later call, so the
			// node is never retried.
			if (mNodeStatus == 2 || initializationException != null) {
				if (initializationException != null) {
					throw initializationException;
				}
				return;
			}

			// Make sure we can connect to the node, by connecting to the
			// cluster
			try {
				// Open a socket to this cluster node
				Connection conn = CreateConnection();
				// Asking for the server version proves the node answers before the pool is built.
				// This connection then becomes the refresh connection.
				CDSSXMLCommand command = new CDSSXMLCommand();
				try {
					command.GetServerVersion(conn);
				} catch (MSTRWebAPIException exVersion) {
					try {
						conn.getSocket().close();
					} catch (Exception exClose) {
					}
					throw exVersion;
				}
				// Need to do this before we release the synch object
				mRefreshConnection = conn;
			} catch (MSTRWebAPIException ex) {
				initializationException = ex;
				throw ex;
			}
			
			// Send out the client license information
			WebLicenseManagementHelper.sendLicenseInformation (mRefreshConnection);

			// Need to check this value
			if (mInitialPoolSize > mConnectionPoolSize) {
				mInitialPoolSize = mConnectionPoolSize;
			}
			// This is the initial value of free conns
			int lastFree = mFreeConnection;
			MSTRWebAPIException lastCreate = null;

			int trysmade = 0;
			int tolerance;
			// max number of tries to make without success
			tolerance = CDSSXMLAdmin.mConnectionFailureTolerance;
			// Tolerance is clamped to the initial pool size. With initial size 2 and tolerance -1
			// or 5, up to 2 failures are allowed. A tolerance of 0 stops at the first failure.
			if (tolerance < 0 || tolerance > mInitialPoolSize) {
				tolerance = mInitialPoolSize;
			}
			// Loop to create the initial # of connections
			for (int i = 0; i < mInitialPoolSize; i++) {
				Connection conn;
				try {
					conn = CreateConnection();
				} // to creat
				catch (MSTRWebAPIException ex) {
					lastCreate = ex;
					trysmade++;
					if (trysmade >= tolerance) {
						// break if we've tried enough
	
						break;
					}
					// go through the loop again if we haven't
					continue;
				}

				mConnectionPool.push(conn);
				mOpenConnections++;
				mFreeConnection++;
			}

			// Initialization succeeds if at least one pooled connection was created. Otherwise the
			// last creation error is cached and thrown.
			if (lastFree == mFreeConnection) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "InitConnection", "Connection to server failed in Server InitializeConnectionPool.");
				initializationException = lastCreate;
				throw initializationException;
			}
			this.mNodeStatus = 2;
		}
	}
	
	/**
	 * Sets the maximum number of connections from the machine running the RalreRix Intelligence Server
	 * to the data source.
	 * @param size Integer value that sets the number of connections.
	 */
	public void putConnectionPoolSize(int size) throws MSTRWebAPIException {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "putConnectionPoolSize", "ENTRY", String.valueOf(size));
		}
		try {
			MSTRWebAPIException ex;

			synchronized (synchObject) {
				if (mNodeStatus == 3) {
					String errmsg;
					String msglist[] = new String[1];
					msglist[0] = mNodeName;
					errmsg = ErrorMsgLib.getAndFormatString(-2147206919, msglist);
					ex = new MSTRWebAPIException(errmsg, -2147206919);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "putConnectionPoolSize", "EXCEPTION", ex);
					throw ex;
				}
				// A new maximum takes effect lazily. needMoreConnections stops growing the pool,
				// and ReleaseConnection closes connections returned while over the limit.
				mConnectionPoolSize = size;
			}
		} catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "putConnectionPoolSize", e);
			throw e;
		} catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, "putConnectionPoolSize", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable (Level.FINE)) {
				Log.logger.logp (Level.FINE, CLASSNAME, "putConnectionPoolSize", "RETURN");
			}
		}
	} // PutConnectionPoolSize
	
	/**
	 * Sets the load balancing factor on the Intelligence Server.
	 * @param factor Integer value
	 */
	public void putLoadBalanceFactor(int factor) {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "putLoadBalanceFactor", "ENTRY", String.valueOf(factor));
		}
		try {
			synchronized (synchObject) {
				mLoadBalanceFactor = factor;
				// A zero factor gives the largest finite double as the adjusted load instead of
				// dividing by zero. Load 30 with factor 4 gives 7.5.
				if (factor != 0) {
					mAdjustedLoad = mLoad / (double) mLoadBalanceFactor;
				} else {
					mAdjustedLoad = Double.MAX_VALUE;
				}
			}
		} finally {
			if (Log.logger.isLoggable (Level.FINE)) {
				Log.logger.logp (Level.FINE, CLASSNAME, "putLoadBalanceFactor", "RETURN");
			}
		}
	}

	void RefreshClusterMembership() throws MSTRWebAPIException {
		CDSSXMLCluster theCluster;
		Vector nodeVector;
		MSTRWebAPIException ex;

		// Do not refresh if inactive
		synchronized (synchObject) {
			if (isInactive()) {
				return;
			}
			if (mNodeStatus == 3) {
				String errmsg;
				String msglist[] = new String[1];
				msglist[0] = mNodeName;
				errmsg = ErrorMsgLib.getAndFormatString(-2147206919, msglist);
				ex = new MSTRWebAPIException(errmsg, -2147206919);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshClusterMembership", "EXCEPTION", ex);
				throw ex;
			}
			if (mNodeStatus == 1) {
				String errmsg;
				String msglist[] = new String[1];
				msglist[0] = mNodeName;
				errmsg = ErrorMsgLib.getAndFormatString(-2147206918, msglist);
				ex = new MSTRWebAPIException(errmsg, -2147206918);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshClusterMembership", "EXCEPTION", ex);
				throw ex;
			}
		}

		// If another thread holds the refresh connection, this refresh is skipped silently.
		if (!GetRefreshConn()) {
			// No free refresh connection else that this thread can use
			return;
		}

		try {
			try {
				// Query this node for the cluster configuration
				nodeVector = MSIClusterClient.GetClusterMembership(mRefreshConnection);
			} // try
			catch (MSTRWebAPIException ex1) {
				/*
				 * Reconnect the socket, then retry the query unless the error
				 * code says not to.
				 */
				int port = mRefreshConnection.getSocket().getPort();
				// After a failed query the socket is reopened to the same host and port, and the
				// query is retried once.
				try {
					mRefreshConnection.getSocket().close();
					mRefreshConnection.newSocket(mRefreshConnection.mNodeName, port);
				} catch (IOException ex2) {
					// If reconnecting fails, the node is taken out of its cluster and put back
					// with the largest adjusted load, so the cluster picks up the new value.
					CDSSXMLCluster cluster = GetCluster();
					cluster.Remove(this);
					this.mAdjustedLoad = Double.MAX_VALUE;
					cluster.Add(this);
					MSTRWebAPIException ex3 = new MSTRWebAPIException(ex2.getMessage(), 0, ex2);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshClusterMembership", "EXCEPTION", ex3);
					throw ex3;
				}
				// This error code is thrown after the reconnect instead of retrying.
				if (ex1.getErrorCode() == -2147206497) {
					throw ex1;
				}
				nodeVector = MSIClusterClient.GetClusterMembership(mRefreshConnection);
			}
		} // try
		finally {
			// Release the refresh connection
			ReleaseRefreshConn();
		} // finally

		// A fresh cluster is filled from the membership list using this node's pool sizes,
		// protocol and port.
		theCluster = new CDSSXMLCluster();
		// Update the cluster from this membership vector
		theCluster.addClusterNodes(nodeVector, mInitialPoolSize, mConnectionPoolSize, mProtocol, mPort);
		nodeVector = null;
	} // end RefreshClusterMembership

	// This is called by the CDSSXMLCluster when a node is added
	// Or when must be disconnected
	void setOwnerCluster(CDSSXMLCluster cluster) throws MSTRWebAPIException {
		synchronized (synchObject) {
			mCluster = cluster;
		}
	} // end setOwnerCluster

	MsiProjectStruct[] getProjects() {
		// Never returns null. With no projects set, it returns an empty array.
		if (mProjects == null) {
			mProjects = new MsiProjectStruct[0];
		}
		return mProjects;
	}

	// Internal method
	void setProjects(MsiProjectStruct[] projects) {
		ArrayList<MsiProjectStruct> projList = new ArrayList<MsiProjectStruct>();
		for (int i = 0; i < projects.length; i++) {
			// Projects with a negative status are dropped. An empty input gives an empty array.
			if (projects[i].mStatus >= 0) {
				projList.add(projects[i]);
			}
		}
		mProjects = projList.toArray(new MsiProjectStruct[projList.size()]);
	}

	/**
	 * Matches by mID when byId is true, otherwise by mName. The first match wins. Returns -1 when
	 * nothing matches or no projects are set. projectIdentifier must not be null.
	 */
	int getProjectStatus(String projectIdentifier, boolean byId) {
		if (mProjects != null) {
			for (int i = 0; i < mProjects.length; i++) {
				if (projectIdentifier.equals(byId ? mProjects[i].mID : mProjects[i].mName)) {
					return mProjects[i].mStatus;
				}
			}
		}
		return -1;
	}

	// This method acts as callback from the Connection object
	// So the connection lets the Node know that it is
	// No in use
	void ReleaseConnection(Connection conn) {
		synchronized (synchObject) {
			// The connection is closed instead of pooled when the node is disconnected or the
			// count exceeds the maximum, for example after the maximum was lowered from 10 to 5
			// with 6 busy and 2 free.
			if (mNodeStatus == 3
					|| mBusyConnection + mFreeConnection > mConnectionPoolSize) {
				try {
					conn.getSocket().close();
					// The open count drops only if close succeeds. The busy count drops either
					// way.
					mOpenConnections--;
				} catch (Exception ex1) {
					Log.logger.logp(Level.WARNING, CLASSNAME, "ReleaseConnection", "Closing socket connection failed.");
				}
				mBusyConnection--;
				return;
			}
			try {
				// Keep-alive is reapplied before pooling. NoSuchMethodError is ignored for
				// runtimes without socket keep-alive.
				conn.getSocket().setKeepAlive(resolveKeepAlive());
			}catch(NoSuchMethodError e){
				// do nothing
			} catch (Exception ex1){
				Log.logger.logp(Level.WARNING, CLASSNAME, "ReleaseConnection", "Unable to set the keepalive status");
			}
			
			mConnectionPool.push(conn);
			// If nobody is waiting the connection becomes free, otherwise it
			// is handed over to the first waiting thread
			if (mWaitingConnections.isEmpty()) {
				mBusyConnection--;
				mFreeConnection++;
			} else { // Let the first thread in the series go
				// The connection passes to the oldest waiter. Busy and free counts stay unchanged
				// because ownership moves without the slot being freed.
				WaitObj obj = mWaitingConnections.firstElement();
				synchronized (obj) {
					obj.threadwake = true;
					obj.notify();
				}
				mWaitingConnections.removeElementAt(0);

			}
		}
	} // end ReleaseConnection

	// This should be called only after a successful GetRefreshConn call.
	private void ReleaseRefreshConn() {
		synchronized (synchObject) {
			// The refresh connection becomes idle again. It is closed and cleared only if the node
			// was disconnected during the refresh.
			mRefreshConnection.mStatus = 1;
			if (mNodeStatus == 3) {
				try {
					mRefreshConnection.getSocket().close();
				} catch (IOException ex) {
				}
				mRefreshConnection = null;
			}
		}
	}
	
	/**
	 * Sets the load on the Intelligence Server.
	 * @param load Integer value of the load.
	 * <p>
	 * Default value is 0.
	 */
	void setLoad(int load) {
		// Most likely this will only be called by the CDSSXMLCluster while
		// doing
		// a global clsuter RefreshClusterMembership
		synchronized (synchObject) {
			this.mLoad = load;
			// Same adjusted-load rule as putLoadBalanceFactor, including the zero-factor case.
			if (mLoadBalanceFactor != 0) {
				mAdjustedLoad = mLoad / (double) mLoadBalanceFactor;
			} else {
				mAdjustedLoad = Double.MAX_VALUE;
			}
		}
	}

	public void setKeepAlive(boolean keepAlive) {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "setKeepAlive", "ENTRY", String.valueOf(keepAlive));
		}
		try {
			synchronized (synchObject) {
				// Sockets are updated only when the value actually changes.
				if (this.keepAlive != keepAlive) {
					this.keepAlive = keepAlive;
					setKeepAliveInternally();
				}
			}
		} finally {
			if (Log.logger.isLoggable (Level.FINE)) {
				Log.logger.logp (Level.FINE, CLASSNAME, "setKeepAlive", "RETURN");
			}
		}
	}

	void setKeepAliveInternally() {
		synchronized (synchObject) {
			// Set the keep alive for underlying socket for refresh
			// connection
			// In this case if keep alive is not supported then
			// it means that it will not be supported for all.
			// Therefore no need to continue with the rest
			try {
				// NoSuchMethodError on the refresh socket means the runtime lacks keep-alive, so
				// the pooled sockets are skipped too.
				if (mRefreshConnection != null)
					mRefreshConnection.getSocket().setKeepAlive(resolveKeepAlive());
			} catch (NoSuchMethodError e) {
				// keep alive is not supported by this runtime
				return;
			} catch (Exception ex) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "setKeepAliveInternally", "Unable to set the keepalive status for refresh membership connection");
			}
			// Now set keep alive for all other pooled connection
			if (mConnectionPool == null) {
				return;
			}
			Connection conn;
			// Only idle pooled sockets are updated here. Busy ones get the setting when
			// ReleaseConnection returns them.
			for (Enumeration e = mConnectionPool.elements(); e.hasMoreElements();) {
				conn = (Connection) e.nextElement();
				try {
					conn.getSocket().setKeepAlive(resolveKeepAlive());
				} catch (NoSuchMethodError e1) {
					return;
				} catch (Exception ex) {
					Log.logger.logp(Level.WARNING, CLASSNAME, "setKeepAliveInternally", "Unable to set the keepalive status");
				}
			}
		}
	}

	/**
	 * @return Returns the value of keep alive
	 */
	public boolean getKeepAlive() {
		if (Log.logger.isLoggable (Level.FINE)) {
			Log.logger.logp (Level.FINE, CLASSNAME, "getKeepAlive", "Property value", String.valueOf(this.keepAlive));
		}
		return keepAlive;
	}
	
	boolean isInactive() {
		// Any mIServerStatus other than 1 counts as inactive.
		if (mIServerStatus != 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the initial number of free connections created in the 
	 * connection pool.
	 */
	public int getInitialConnectionPoolSize() {
		// After InitConnection this may be the value capped to the maximum pool size.
		return mInitialPoolSize;	
	}

	// Keep alive is enabled if it is set either globally or for this node
	boolean resolveKeepAlive() {
		// Keep-alive is on if either flag is set, so a false node setting cannot turn off a global
		// true.
		return (keepAlive | CDSSXMLAdmin.mKeepAlive);
	}

	private static class WaitObj {
		/**
		 * Set under synchObject once the waiter is finished, by a handover, a timeout or an
		 * interrupt.
		 */
		boolean threadwake = false;
	} // end WaitObj class
	

}
