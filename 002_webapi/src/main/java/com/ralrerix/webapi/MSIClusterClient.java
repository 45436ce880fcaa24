package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Asks a server for the members of its cluster. The reply is XML: a "cluster" element with one
 * "mbr" per member (n: host name, st: status, ld: load), each with one "prj" per project (id, n,
 * st: status on that member).
 */
class MSIClusterClient
{
	private MSIClusterClient()
	{
	}

	/**
	 * @return the members, as ClusterMemberInfo
	 * @throws MSTRWebAPIException when the connection fails, the server answers with an error or
	 *             the reply cannot be read
	 */
	static Vector GetClusterMembership(Connection conn) throws MSTRWebAPIException
	{
		CDSSXMLCommand cmd = new CDSSXMLCommand();
		cmd.OpenCommand();
		cmd.OpenTag("gcm");
		cmd.CloseNodeTag();
		cmd.CloseCommand();
		CDSSMsg msg = CDSSMsg.getInstance();
		cmd.ExecuteJobOnConnection(conn, msg, 0, false);
		msg.MsgBegin();
		if (msg.getResultCode() < 0)
		{
			String text;
			try
			{
				text = msg.UnPackString();
			}
			catch (MSTRWebAPIException e)
			{
				text = ErrorMsgLib.getAndFormatString(msg.getResultCode());
			}
			throw new MSTRWebAPIException(text, msg.getResultCode());
		}
		Vector<ClusterMemberInfo> members = new Vector<ClusterMemberInfo>();
		try
		{
			Element cluster = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(msg.UnPackString()))).getDocumentElement();
			NodeList mbrs = cluster.getElementsByTagName("mbr");
			for (int i = 0; i < mbrs.getLength(); i++)
			{
				Element mbr = (Element) mbrs.item(i);
				ClusterMemberInfo member = new ClusterMemberInfo();
				member.member = mbr.getAttribute("n");
				member.status = Integer.parseInt(mbr.getAttribute("st"));
				member.load = Integer.parseInt(mbr.getAttribute("ld"));
				NodeList prjs = mbr.getElementsByTagName("prj");
				member.projInfo = new MsiProjectStruct[prjs.getLength()];
				for (int j = 0; j < prjs.getLength(); j++)
				{
					Element prj = (Element) prjs.item(j);
					member.projInfo[j] = new MsiProjectStruct();
					member.projInfo[j].mID = prj.getAttribute("id");
					member.projInfo[j].mName = prj.getAttribute("n");
					member.projInfo[j].mStatus = Integer.parseInt(prj.getAttribute("st"));
				}
				members.add(member);
			}
		}
		catch (Exception e)
		{
			throw new MSTRWebAPIException("The cluster membership cannot be read", -2147207423, e);
		}
		return members;
	}
}
