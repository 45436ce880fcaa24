package com.ralrerix.web.tasks.actions.rest;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.objects.dataimport.TableAction;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.List;

/**
 * Publishes a cube's instance: refreshes it on the server, telling for each table what to do with
 * its data.
 */
public class PublishCubeRESTHandler {

    /**
     * The table actions travel as the refresh's override specification,
     * &lt;tbas&gt;&lt;tba tn="table" act="action"/&gt;...&lt;/tbas&gt;.
     * 
     * @param webObjectsFactory
     * @param messageID - the cube's instance
     * @param tableActions - what to do with each table
     * @return the results of the refreshed instance
     * @throws HandlerException
     */
    public static String process(WebObjectsFactory webObjectsFactory, String messageID, List<TableAction> tableActions) throws HandlerException {
        XMLBuilder actions = new XMLBuilder();
        actions.addChild("tbas");
        for (TableAction tableAction : tableActions) {
            actions.addChild("tba");
            actions.addAttribute("tn", tableAction.getTableName());
            actions.addAttribute("act", tableAction.getAction());
            actions.closeElement();
        }
        actions.closeAll();

        try {
            String sessionID = webObjectsFactory.getIServerSession().getSessionID();
            IDSSXMLReportServer server = DSSXMLClassFactory.getServerSessionInstance().getReportServer();

            // Same flags as the refresh of SaveAndPublishCubeHandler.
            return server.Refresh(sessionID, messageID, 384, 33685504, null, null, actions.toString(), null, null, null, -1,
                    new IntWrapper());
        } catch (MSTRWebAPIException e) {
            throw new HandlerException(e);
        } catch (WebObjectsException e) {
            throw new HandlerException(e);
        }
    }

}
