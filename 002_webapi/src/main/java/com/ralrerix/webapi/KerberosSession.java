package com.ralrerix.webapi;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Gets Kerberos service tickets through the JDK's GSS-API.
 */
class KerberosSession
{
	private static final KerberosSession instance = new KerberosSession();

	private KerberosSession()
	{
	}

	static KerberosSession getInstance()
	{
		return instance;
	}

	/**
	 * The first token of a security context with a service.
	 *
	 * @param servicePrincipal the service principal name, for example "MSTRSVRSvc/node1:34952"
	 * @param delegate whether the credential is delegated to the service
	 * @param credential the client's credential; null for the default one
	 * @return the token to send to the service
	 * @throws GSSException when no ticket can be had (no credential: major code NO_CRED)
	 */
	byte[] getTicket(String servicePrincipal, boolean delegate, GSSCredential credential) throws GSSException
	{
		GSSManager manager = GSSManager.getInstance();
		Oid kerberos = new Oid("1.2.840.113554.1.2.2");
		GSSName service = manager.createName(servicePrincipal, new Oid("1.2.840.113554.1.2.2.1"));
		GSSContext context = manager.createContext(service, kerberos, credential, GSSContext.DEFAULT_LIFETIME);
		try
		{
			context.requestCredDeleg(delegate);
			return context.initSecContext(new byte[0], 0, 0);
		}
		finally
		{
			context.dispose();
		}
	}
}
