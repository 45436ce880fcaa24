package com.ralrerix.web.tasks.actions.rest;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.actions.HandlerException;

import java.util.List;

/**
 * Changes what the columns of a source table are mapped to (attributes or metrics) on a report
 * instance.
 */
public class ChangeMappingRESTHandler {

    /**
     * @param webObjectsFactory
     * @param tableID - ID of the source table; null to find the table by its name
     * @param tableName - name of the source table
     * @param mappingOperations - the MappingOperation items, applied in order
     * @param messageID - the instance to change
     * @return the message ID of the changed instance
     * @throws HandlerException
     */
    public static String process(WebObjectsFactory webObjectsFactory, String tableID, String tableName, List mappingOperations, String messageID) throws HandlerException {
        try {
            WebReportManipulation reportManipulation = webObjectsFactory.getReportSource().getInstance(messageID).getReportManipulator();
            return reportManipulation.changeMapping(tableID, tableName, mappingOperations).getMessageID();
        } catch (WebObjectsException e) {
            throw new HandlerException(e);
        } catch (WebReportValidationException e) {
            throw new HandlerException(e);
        }
    }

}
