/*
 * Fetches a JSON description of a report from the report server. It builds the request flags by
 * OR-ing one bit per recognised field name onto a fixed base value. A null or empty field list
 * selects a default set of bits instead. Web API and web object failures are rethrown as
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

public class GetDatasetInfoRESTHandler {

    private static final String FIELDS_TABLES = "tables";
    private static final String FIELDS_ATTRIBUTES = "attributes";
    private static final String FIELDS_METRICS = "metrics";
    private static final String FIELDS_HIERARCHY_INFO = "hierarchyInfo";
    
    /**
     * Fields parameter is a list of the following options: attributes | metrics | tables | hierarchyInfo
     * Examples for fields value: attributes, metrics / tables / hierarchyInfo
     * 
     * @param webObjectsFactory
     * @param reportId
     * @param fields - use null or an empty list to use the default fields
     * @return
     * @throws HandlerException
     */
    public static String process(WebObjectsFactory webObjectsFactory, String reportId, List<String> fields) throws HandlerException {
        String response = null;

        try {
            String sessionID = webObjectsFactory.getIServerSession().getSessionID();
            IDSSXMLReportServer server = DSSXMLClassFactory.getServerSessionInstance().getReportServer();
            
            int offset = 0, limit = 0;
            // Base bits sent with every request; fields add to them, e.g. "tables" gives 0x1000 |
            // 0x10000 = 0x11000.
            int flags = 4096;
            
            int format = 4;
            
            
            // Names match case-sensitively. Unknown names add nothing, and repeated names change
            // nothing because OR is idempotent. A non-empty list of only unknown names therefore
            // sends the bare base 4096, not the defaults.
            if(fields != null && fields.size() != 0) {
                for(String field : fields) {
                    if(field.equals(FIELDS_TABLES)) {
                        flags |= 0x10000;
                    } else if(field.equals(FIELDS_ATTRIBUTES)) {
                        flags |= 0x2000;
                    } else if(field.equals(FIELDS_METRICS)) {
                        flags |= 0x4000;
                    } else if(field.equals(FIELDS_HIERARCHY_INFO)) {
                        flags |= 0x20000;
                    }
                }
            } else {
                // Default: 4096 | 0x30009 = 0x31009.
                flags |= 0x30009;
            }
            
            // No source, template or filter IDs are passed, and offset and limit stay 0.
            response = server.BrowseReportAsJson(sessionID, reportId, null, null, null, format, offset, flags, limit);

        } catch (MSTRWebAPIException e) {
            throw new HandlerException(e);
        } catch (WebObjectsException e) {
            throw new HandlerException(e);
        } 

        return response;
    }

    
    
}
