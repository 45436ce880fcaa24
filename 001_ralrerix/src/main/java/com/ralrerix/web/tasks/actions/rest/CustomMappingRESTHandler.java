package com.ralrerix.web.tasks.actions.rest;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.tasks.models.MappingCreator;

/**
 * Adds an attribute or metric defined by an expression over a source table's columns to a report
 * instance.
 */
public class CustomMappingRESTHandler {

    /**
     * @param webObjectsFactory
     * @param tableName - name of the source table the expression reads
     * @param mappingCreator - name, type and expression of the new attribute or metric
     * @param messageID - the instance to change
     * @return the message ID of the changed instance
     * @throws HandlerException
     */
    public static String process(WebObjectsFactory webObjectsFactory, String tableName, MappingCreator mappingCreator, String messageID) throws HandlerException {
        try {
            WebReportManipulation reportManipulation = webObjectsFactory.getReportSource().getInstance(messageID).getReportManipulator();
            return reportManipulation.customMapping(tableName, mappingCreator).getMessageID();
        } catch (WebObjectsException e) {
            throw new HandlerException(e);
        } catch (WebReportValidationException e) {
            throw new HandlerException(e);
        }
    }

}
