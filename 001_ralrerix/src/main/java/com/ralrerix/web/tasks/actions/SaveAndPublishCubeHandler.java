/*
 * Optionally saves a copy of a server object into a folder and then optionally refreshes an object
 * with prompt answers, both through the report server of the current session. The save feeds the
 * refresh: SaveAs writes a message ID, which then replaces the object ID used by Refresh. Only a
 * save produces a result block, holding the new object ID and that message ID. Web object and Web
 * API failures are printed and rethrown as HandlerException.
 */
package com.ralrerix.web.tasks.actions;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class SaveAndPublishCubeHandler {

    public static Block process(WebObjectsFactory webObjectsFactory, boolean save, boolean refresh, int publishMode, 
            String objectId, String folderID, String name, String description, int overwriteOption, String promptAnswers) throws HandlerException {

        // Stays empty unless the save step runs; it becomes objectId in the result block.
        String newID = "";
        StringWrapper msgId = new StringWrapper();

        try {

            /* Get a report server instance */
            IDSSXMLReportServer server = DSSXMLClassFactory.getServerSessionInstance().getReportServer();
            WebIServerSession session = webObjectsFactory.getIServerSession();

            if (save) {
                // A null or empty folder falls back to the profile reports folder from the object
                // source.
                if (StringUtils.isEmpty(folderID))
                    folderID = webObjectsFactory.getObjectSource().getFolderID(EnumDSSXMLFolderNames.DssXmlFolderNameProfileReports);
                
                // Passed to SaveAs as its last argument; it stays -1 when the preference lookup
                // throws, since that exception is only printed.
                int reportMode = -1;
                try {
                    reportMode = PreferencesMgr.getInstance().getSysDefaultPreferences()
                            .getIntValue("DIAlternativeSessionRequestTimeout", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // SaveAs returns the new object's ID and writes a message ID into msgId.
                newID = server.SaveAs(session.getSessionID(), objectId, folderID, 
                        name, description, 0, overwriteOption, publishMode, -1, msgId,
                        reportMode);

                // After a save, the refresh below targets the value SaveAs wrote into msgId
                // instead of the caller's objectId.
                objectId = msgId.toString();
            }

            if (refresh) {
                IntWrapper messageId = new IntWrapper();
                // Uses the caller's objectId only when save is false.
                server.Refresh(session.getSessionID(), objectId, 384, 33685504,
                        null, null, null, promptAnswers, null, null, -1, messageId);
            }
            
        } catch (WebObjectsException e) {
            e.printStackTrace();
            throw new HandlerException(e);
        } catch (MSTRWebAPIException e) {
            e.printStackTrace();
            throw new HandlerException(e);
        } 
        
        Block task_results = null;
        
        // With save false the method returns null, even if a refresh ran.
        if(save) {
            task_results = constructTaskOutput(newID, msgId.toString());
        }

        return task_results;
    }

    public static Block constructTaskOutput(String reportID, String msgID) throws HandlerException {
        Block results = BlockFactory.getInstance().newBlock();
        results.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("task_results");
        
        // status is always 1; a failed save throws before this block is built.
        results.getOrCreateProperty("status", "Integer").setValue(1);
        results.getOrCreateProperty("objectId", "String").setValue(reportID);
        results.getOrCreateProperty("msgId", "String").setValue(msgID);
        
        return results;
    }
    
}
