package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * A Connection represents a socket connected to a server. It contains
 * some additional information needed to associate the connection with
 * a request and a session.
 *
 */
class Connection {

	// Stores the node name; it may be a host name or an IP address
	String mNodeName = null;

	// Socket that the session is connected over
	private Socket mSock = null;

	// Connection state
	int mStatus = 1;

	// Cookie incremented by incrementCookie(); wraps back to 1 after MAX_COOKIE_VALUE
	int mConnectionCookie = 0;

	// Max cookie value before wrapping
	private static final int MAX_COOKIE_VALUE = 30000;

	/**
	 * The default iServer port for connecting to MSI
	 */
	public static final int MSI_DEFAULT_SERVER_PORT = 34952;

	private static final String CLASSNAME = "com.ralrerix.webapi.Connection";

    private CDSSXMLClusterNode ownerNode;


	/**
	 * Increment the cookie value held by this connection and return it.
	 *
 	 */
	int incrementCookie() {
		if (mConnectionCookie == MAX_COOKIE_VALUE) {
			// Next cookie value after MAX_COOKIE_VALUE goes back to 1
			mConnectionCookie=1;
		}
		else {
			mConnectionCookie++;
		}
		return mConnectionCookie;
	}

	private static final IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();

	/**
	 * Construct an Connection object owned by a specific cluster
	 *
	 *@param node The CDSSXMLClusterNode that owns this connection
	 */
	Connection(CDSSXMLClusterNode node) {
		ownerNode=node;
	}

	/**
	 * Construct an Connection object
	 *
	 */
	Connection() {
	    this(null);
	}
	
	private static final String [] SSL_PROTOCOLS = new String [] {"TLSv1.2", "TLSv1.1"};

	void configureSocket() {
		if (mSock != null) {
			try {
	    		mSock.setSoTimeout(CDSSXMLAdmin.mRequestTimeoutMillis);
			}
			catch (Exception e) {
				Log.logger.logp(Level.WARNING,CLASSNAME, "setTimeOut","Unable to set socket timeout", e);
			}
			
			try {
	    		boolean keepAlive = (ownerNode!=null)?ownerNode.resolveKeepAlive():CDSSXMLAdmin.mKeepAlive;
				mSock.setKeepAlive(keepAlive);
			}
			catch (Exception e) {
				Log.logger.logp(Level.WARNING,CLASSNAME, "setTimeOut","Unable to set keep alive", e);
			}
		}
    }
	
	/**
	 * Set the timeout value for this connection.
	 *
	 */
	void setTimeOut(int newTimeOut) throws SocketException {
		if (mSock != null) {
			mSock.setSoTimeout(newTimeOut);
		}
	}

	/**
	 * Returns the InputStream of this connection
	 *
	 */
	InputStream getInputStream() throws MSTRWebAPIException {
		try {
			return mSock.getInputStream();
		} catch (java.io.IOException e) {
			MSTRWebAPIException ie = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147207423), -2147207423);
			ie.setCause(e);
			Log.logger.logp(Level.SEVERE,CLASSNAME, "getInputStream","EXCEPTION", ie);
			throw ie;
		}
	}

	/** 
	* Gets the name associated with this Connection.
	* This name is set when the newSocket method is called.
	* 
	* @return The name associated with this Connection
	* 
	* @see Connection#newSocket
	*/
	public String getName() {
		return mNodeName;
	}     

	/** 
	* Gets the port associated with this Connection.
	*
	* 
	* @return The port associated with this Connection
	* 
	*/
	public int getPort() {
		return mSock.getPort();
	}     


	/**
	 * Reset the socket associated with this Connection.
	 * Closes the current socket and opens a new one to the same node and port.
	 *
	 */
	void resetSocket() throws MSTRWebAPIException {
		try {
			// Remove old socket
			int sockPort =mSock.getPort();
			try
			{
				mSock.close();
			} catch(Exception ioe){
				// The old socket is likely to be bad already, ignore.	
			}
			
			// Create new socket
			newSocket(mNodeName,sockPort);
		}
		catch (MSTRWebAPIException e) {
			MSTRWebAPIException ie = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147207419), -2147207419);
			ie.setCause(e);
			Log.logger.logp(Level.SEVERE,CLASSNAME, "resetSocket","EXCEPTION", ie);
			throw ie;
		}
     }

	/**
	 * Establish a new socket for this connection.  The node name is stored
	 * in mNodeName and the given port is used.
	 *
	 */
	void newSocket(String nodeName,int port) throws MSTRWebAPIException {
		
		if (admin.getEncryptionMode() == EncryptionMode.SSL)
		{
           try {
               mSock = EncryptionModeConfigurationSSL.getInstance().getSSLContext().getSocketFactory().createSocket();

               if(mSock instanceof SSLSocket) {
                   SSLSocket sslSock = (SSLSocket)mSock;                
                   sslSock.setEnabledProtocols(SSL_PROTOCOLS);
                   if (EncryptionModeConfigurationSSL.getInstance().isValidationEnabled()) {
                       SSLParameters sslParams = sslSock.getSSLParameters();
                       sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                       sslSock.setSSLParameters(sslParams);
                   }
                   
                   sslSock.setUseClientMode(true);
               }
               
               mSock.connect(new InetSocketAddress(nodeName,port));
               
               if(mSock instanceof SSLSocket) {
                   SSLSocket sslSock = (SSLSocket)mSock;
                   configureSocket();
                       
                   sslSock.setUseClientMode(true);
                   sslSock.startHandshake();
                   // Invalidate the session so it is not reused.
                   sslSock.getSession().invalidate();
               }
           } catch(java.io.IOException e) {
               try {
                   if(mSock != null) mSock.close();
               } catch(Exception ioe) {
                   // do nothing
               }
				MSTRWebAPIException ie = new MSTRWebAPIException(e);
				Log.logger.logp(Level.SEVERE,CLASSNAME, "newSocket","EXCEPTION", ie);
				throw ie;
           }
		}
		else
		{
			// Connect the socket to the address 
			try {
				mSock = new Socket(nodeName,port);
			} catch(java.io.IOException e) {
				MSTRWebAPIException ie = new MSTRWebAPIException(e);
				Log.logger.logp(Level.SEVERE,CLASSNAME, "newSocket","EXCEPTION", ie);
				throw ie;
			}
		}
		
		// Successful.  Remember the node name so the socket can be reset later
		mNodeName = nodeName;
		configureSocket();
	}

	public Socket getSocket() {
		return mSock;
	}

	protected void finalize() throws Throwable
	{
		try {
			if (mSock!=null) mSock.close();
		} catch (Throwable t)
		{
			// If the Connection is in a bad state don't worry about it
		}
	}
}
