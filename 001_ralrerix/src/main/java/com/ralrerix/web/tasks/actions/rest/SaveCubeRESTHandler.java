package com.ralrerix.web.tasks.actions.rest;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.objects.dataimport.DatasetInfo;
import com.ralrerix.web.objects.dataimport.DatasetSaver;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

/**
 * Saves a cube's instance as a dataset object.
 */
public class SaveCubeRESTHandler {

    /**
     * @param webObjectsFactory
     * @param datasetSaver - the instance to save, its name, description, folder, overwrite option
     *        and publish mode; an empty folder saves into the folder the object source returns for 20
     * @return the ID of the saved dataset and the message ID of its instance
     * @throws HandlerException
     */
    public static DatasetInfo process(WebObjectsFactory webObjectsFactory, DatasetSaver datasetSaver) throws HandlerException {
        try {
            String sessionID = webObjectsFactory.getIServerSession().getSessionID();
            IDSSXMLReportServer server = DSSXMLClassFactory.getServerSessionInstance().getReportServer();

            String folderID = datasetSaver.getFolderId();
            if (StringUtils.isEmpty(folderID)) {
                folderID = webObjectsFactory.getObjectSource().getFolderID(EnumDSSXMLFolderNames.DssXmlFolderNameProfileReports);
            }

            StringWrapper msgId = new StringWrapper();
            String datasetId = server.SaveAs(sessionID, datasetSaver.getMsgId(), folderID, datasetSaver.getName(),
                    datasetSaver.getDescription(), 0, datasetSaver.getOverwriteOption(), datasetSaver.getPublishMode(), -1,
                    msgId, -1);
            return new DatasetInfo(datasetId, msgId.toString());
        } catch (MSTRWebAPIException e) {
            throw new HandlerException(e);
        } catch (WebObjectsException e) {
            throw new HandlerException(e);
        }
    }

}
