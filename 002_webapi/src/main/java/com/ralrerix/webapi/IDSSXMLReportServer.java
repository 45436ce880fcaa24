package com.ralrerix.webapi;

/**
 * Reports: their definitions browsed as JSON, saving a report as a new object and refreshing a
 * report instance.
 */
public interface IDSSXMLReportServer {
    /**
     * flags select the parts of the definition (attributes, metrics, tables, data...); offset and
     * limit page the data rows, a limit of 0 meaning all.
     */
    public String BrowseReportAsJson(String sessionID, String reportID, String sourceID, String templateID, String filtersID, int format, int offset, int flags, int limit) throws MSTRWebAPIException;
    /**
     * Returns the new object's ID; messageID receives the ID of the new object's instance.
     */
    public String SaveAs(String sessionID, String objectID, String folderID, String name, String description, int saveFlags, int overwriteOption, int publishMode, int maxWait, StringWrapper messageID, int timeout) throws MSTRWebAPIException;
    /**
     * Runs the instance named by messageID again with the given prompt answers; status receives
     * the result code.
     */
    public String Refresh(String sessionID, String messageID, int execFlags, int resultFlags, String styleName, String xslPath, String overrideSpec, String promptAnswers, String viewName, String filterXML, int maxWait, IntWrapper status) throws MSTRWebAPIException;
}
