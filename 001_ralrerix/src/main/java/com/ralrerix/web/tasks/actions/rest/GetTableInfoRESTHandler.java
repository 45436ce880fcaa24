/*
 * Fetches a JSON description of one logical table of a report, given by sourceID, with optional
 * template and filter IDs. The request flags are built by OR-ing one bit per recognised field name
 * onto a fixed base. A null or empty field list selects defaults instead. Failures are rethrown as
 * HandlerException.
 */
package com.ralrerix.web.tasks.actions.rest;

import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.List;

public class GetTableInfoRESTHandler {

    private static final String FIELDS_ATTRIBUTES = "attributes";
    private static final String FIELDS_METRICS = "metrics";
    private static final String FIELDS_PHYSICAL_TABLE = "physicalTable";
    private static final String FIELDS_RELATIONSHIP = "relationship";
    private static final String FIELDS_DATA = "data";
    
    /**
     * Fields parameter is a list of the following options: attributes | metrics | physicalTable | relationship | data
     * Examples for fields value: attributes, metrics / physicalTable / relationship
     * 
     * @param webObjectsFactory
     * @param sourceID - ID of a logical table in the dataset
     * @param fields - use null or an empty list to use the default fields
     * @return
     * @throws HandlerException
     */
    public static String process(WebObjectsFactory webObjectsFactory, String reportId, String sourceID, List<String> fields, String templateID, String filtersID) throws HandlerException {
        String response = null;

        try {
            String sessionID = webObjectsFactory.getIServerSession().getSessionID();
            IDSSXMLReportServer server = DSSXMLClassFactory.getServerSessionInstance().getReportServer();
            
            int offset = 0, limit = 0;
            
            int format = 4;
            // Base 4104 is 0x1008; for example, "physicalTable" plus "data" gives 0x1008 | 0x8000
            // | 2 = 0x900A.
            int flags = 4104;
            
            // Names match case-sensitively, and unknown or repeated names add nothing. A non-empty
            // list of only unknown names therefore sends the base 0x1008 rather than the defaults.
            if(fields != null && fields.size() != 0) {
                for(String field : fields) {
                    if(field.equals(FIELDS_ATTRIBUTES)) {
                        flags |= 0x2000;
                    } else if(field.equals(FIELDS_METRICS)) {
                        flags |= 0x4000;
                    } else if(field.equals(FIELDS_PHYSICAL_TABLE)) {
                        flags |= 0x8000;
                    } else if(field.equals(FIELDS_RELATIONSHIP)) {
                        flags |= 0x100;
                    } else if(field.equals(FIELDS_DATA)) {
                        flags |= 2;
                    }
                }
            } else {
                // Default: 0x1008 | 0x103 = 0x110B.
                flags |= 0x103;
            }
            
            // reportId, sourceID, templateID and filtersID go to the server unchanged; offset and
            // limit stay 0.
            response = server.BrowseReportAsJson(sessionID, reportId, sourceID, templateID, filtersID, format, offset, flags, limit);
            
        } catch (MSTRWebAPIException e) {
            throw new HandlerException(e);
        } catch (WebObjectsException e) {
            throw new HandlerException(e);
        } 

        return response;
    }
    
}
