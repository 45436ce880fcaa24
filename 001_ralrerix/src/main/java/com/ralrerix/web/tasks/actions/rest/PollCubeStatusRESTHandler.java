package com.ralrerix.web.tasks.actions.rest;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.objects.dataimport.DatasetStatus;

/**
 * Reads the status the server holds for a cube's instance.
 */
public class PollCubeStatusRESTHandler {

    /**
     * @param webObjectsFactory
     * @param messageID - the cube's instance
     * @return the instance's message ID with its status
     * @throws HandlerException when the server holds no such instance
     */
    public static DatasetStatus process(WebObjectsFactory webObjectsFactory, String messageID) throws HandlerException {
        try {
            return new DatasetStatus(messageID, webObjectsFactory.getReportSource().getInstance(messageID).getStatus());
        } catch (WebObjectsException e) {
            throw new HandlerException(e);
        }
    }

}
