/*
 * Supplies the SSLContext used for encrypted sockets through one shared instance. getSSLContext
 * builds the context lazily and caches it until setTruststore or enableValidation changes a
 * setting, which clears the cache. With no truststore it uses a default TLS context created once
 * at class load; with a truststore it builds a TLS context that trusts that keystore. The
 * validation flag is only stored here and read back through isValidationEnabled. Every instance
 * method is synchronized, so the cache and settings change under one lock.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class EncryptionModeConfigurationSSL implements EncryptionModeConfiguration {
    
    private static final String CLASSNAME = "com.ralrerix.webapi.EncryptionModeConfigurationSSL";

	// Created before the cached contexts below are initialized
	private static final EncryptionModeConfigurationSSL instance = new EncryptionModeConfigurationSSL();
	
	private static KeyStore trusted;

	
	// Caching of context objects.
	private static SSLContext defaultContext;
	static {
		try
		{
			defaultContext = SSLContext.getInstance("TLS");
			// Null arguments give the platform's default key managers, trust managers and random
			// source.
			defaultContext.init(null,null,null);
		}
		catch(Exception e)
		{
			// The failure is logged, not rethrown, so defaultContext stays null and getSSLContext
			// returns null while no truststore is set.
			Log.logger.logp(Level.SEVERE,CLASSNAME, "getSSLContext","EXCEPTION", new MSTRWebAPIException(e));
		}
	}
		
	// The shared instance starts without a context, so getSSLContext() builds one on first use:
	// the configured truststore if one is set, otherwise the platform default context.
	private SSLContext context = defaultContext;
	private boolean validate;

	private EncryptionModeConfigurationSSL(){
	}
	
	static EncryptionModeConfigurationSSL getInstance() {
		return instance;
	}

	public synchronized void enableValidation(boolean validate)
	{
		if (validate != this.validate)
		{
			context = null;
			this.validate = validate;
		}
	}

	synchronized boolean isValidationEnabled() {
		return validate;
	}

	public synchronized void setTruststore(KeyStore truststore) throws MSTRWebAPIException {
		// The check compares references, so passing the same KeyStore object again keeps the
		// cached context even if its entries changed.
		if (this.trusted != truststore)
		{
			context = null;
			this.trusted = truststore;
		}
	}

	synchronized SSLContext getSSLContext() throws MSTRWebAPIException
	{
		if (context==null)
		{
			try
			{
				if (trusted==null) context = defaultContext;
				else
				{
					TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
					tmf.init(trusted);
					TrustManager[] tmgrs = tmf.getTrustManagers();

					SSLContext ctx = SSLContext.getInstance("TLS");
					// Null key managers mean no client certificate is offered; only server trust
					// comes from the keystore.
					ctx.init(null,tmgrs,null);
					context = ctx;
				}
			}
			catch(Exception e)
			{
				MSTRWebAPIException me = new MSTRWebAPIException(e);
				Log.logger.logp(Level.SEVERE,CLASSNAME, "getSSLContext","EXCEPTION", me);
				throw me;
			}
		}
		return context;
	}
}
