package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Tells a server which client connected to it, so that the server can count the client against
 * its licences.
 */
class WebLicenseManagementHelper
{
	private static final String CLASSNAME = "com.ralrerix.webapi.WebLicenseManagementHelper";

	private WebLicenseManagementHelper()
	{
	}

	/**
	 * Sends the client's type, machine and version on a connection. A failure is only logged:
	 * the server then has no licence information from this client.
	 */
	static void sendLicenseInformation(Connection conn)
	{
		String machine;
		try
		{
			machine = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			machine = "";
		}
		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("scli");
		cmd.Attribute("clt", "web", false);
		cmd.Attribute("clmn", machine, true);
		cmd.Attribute("ver", CDSSXMLServerSession.WEBAPI_VERSION, false);
		cmd.CloseNodeTag();
		cmd.CloseCommand();
		CDSSMsg msg = CDSSMsg.getInstance();
		try
		{
			cmd.ExecuteJobOnConnection(conn, msg, 0, false);
			if (msg.getResultCode() < 0)
			{
				Log.logger.logp(Level.WARNING, CLASSNAME, "sendLicenseInformation", "The server refused the licence information: "
						+ msg.getResultCode());
			}
		}
		catch (MSTRWebAPIException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "sendLicenseInformation", "Licence information not sent", e);
		}
	}
}
