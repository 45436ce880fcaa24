/*
 * Declares the document calls: executing, refreshing and rebuilding a document, answering and
 * reading prompts, drilling, and reading dataset elements. Results come back as XML strings, byte
 * arrays, a stream, or through an IContentConsumer. Execute, ReBuildDocument and the later Refresh
 * overloads take a docID, while most other calls take an instance ID as a plain String; Execute
 * and ReBuildDocument also take a StringWrapper named instanceID. Besides the return value, the
 * wrapper-typed parameters are the only route by which a call could hand data back, because Java
 * passes String and int arguments by value.
 */
package com.ralrerix.webapi;

import java.io.InputStream;
import java.util.HashMap;

public interface IDSSXMLDocumentServer {
		
    public String AnswerPrompt(String docID, String instID, String styleID, int execFlags, int optionalFlags, String xslPath, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public void Drill(String docID, String instID, String dsInfo,int flags1, int flags2, StringWrapper xml)throws MSTRWebAPIException;
    /**
     * The three Execute overloads share their first four positions. However, the fourth int is
     * optionalFlags here and in the ten-parameter form but displayMode in the nine-parameter form,
     * so passing one in place of the other compiles without complaint.
     */
    public String Execute(String SessionID,String docID,int execFlags, int optionalFlags,String overrideSpec, String xslPath, StringWrapper instanceID, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public String Execute(String SessionID,String docID,int execFlags, int displayMode,String overrideSpec, String xslPath, String humanDefAndName, StringWrapper instanceID, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public String GetExecutionResults(String instanceID, String styleID, int execFlags, String xslPath, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public String GetPromptAnswer(String SessionID,String instanceID)throws MSTRWebAPIException;
    public String GetPromptAnswerEx(String docID, String instID, String styleID)throws MSTRWebAPIException;
    /**
     * Both HasPromptAnswer forms return a boolean and also take a StringWrapper xml; the Ex form
     * adds importInfo after it.
     */
    public boolean HasPromptAnswer(String docID, String instID, StringWrapper xml)throws MSTRWebAPIException;
    public boolean HasPromptAnswerEx(String docID, String instID, StringWrapper xml, String importInfo)throws MSTRWebAPIException;
    /**
     * The first Refresh takes instanceID and styleID with no xslPath. The other two take docID and
     * add xslPath before styleID, and the last one also adds importInfo. A styleID passed where
     * the second overload expects xslPath still type-checks, since both are String.
     */
    public String Refresh(String SessionID,String instanceID,int execFlags, int optionalFlags,String overrideSpec, String styleID, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public String Refresh(String SessionID,String docID,int execFlags, int optionalFlags,String overrideSpec, String xslPath, String styleID, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public String Refresh(String SessionID,String docID,int execFlags, int optionalFlags,String overrideSpec, String xslPath, String styleID, String importInfo, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public String ReBuildDocument(String docID, String instID, int execFlags, int optionalFlags,String overrideSpec, int displayMode, String xslPath, String humanDefAndName, StringWrapper instanceID, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public String SaveAs(String cookie, String instID,String clonedDocID,String clonedDocName, String targetFolderDefID,int execFlags, int optionalFlags)throws MSTRWebAPIException;
    public String GetExecutionResultsEx(String instanceID, String styleID, int execFlags, int flags, String xslPath, IntWrapper sessionStatus)throws MSTRWebAPIException;
    public byte[] GetFormatData(String instanceID, String dataSetKey, int execFlags, int flags, String document_url, IntWrapper sessionStatus)throws MSTRWebAPIException;
    /**
     * Width is an int but height is a String, both here and in the void LoadGraph further down.
     */
    public byte[] LoadGraph(String instanceID, String dataSetKey, int execFlags, String document_url, int width, String height, int depth, String xslPath, IntWrapper sessionStatus)throws MSTRWebAPIException;
    /**
     * Each following overload appends one parameter, in this order: maxSelectionCount, then
     * messageID, then xslPath.
     */
    public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags, String nodeKey, int begin, int elementCount)throws MSTRWebAPIException;
    /**
     * The parameters begin, elementCount and maxSelectionCount are three ints in a row, so
     * arguments given in the wrong order among them still compile.
     */
    public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags, String nodeKey, int begin, int elementCount, int maxSelectionCount)throws MSTRWebAPIException;
    public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags, String nodeKey, int begin, int elementCount, int maxSelectionCount, String messageID)throws MSTRWebAPIException;
    public String GetDocumentDatasetElements(String instID, String dataSetKey, String masterNodeKey, String filterName, int flags, String nodeKey, int begin, int elementCount, int maxSelectionCount, String messageID, String xslPath)throws MSTRWebAPIException;
    public void SendBinaryData(String instID, String document_url,int saveData, int flags1, String compression, IContentConsumer consumer)throws MSTRWebAPIException;
    public String SaveDerivedElements(String instID, String dataSetKey, String promptKey, String masterDataSetKey, String dfDefinition, String dataSetName, String parentFolderID, boolean saveData, IntWrapper sessionStatus)throws MSTRWebAPIException;
    /**
     * Each Send overload matches a GetExecutionResultsInBinary overload parameter for parameter.
     * The difference is that it ends with an IContentConsumer and returns nothing, while the Get
     * form returns an array. GetExecutionResultsAsStream matches the shortest Get form without
     * sessionStatus. bStylePortable is a boxed Integer, so the type accepts null where an int
     * would not.
     */
    public void SendExecutionResultsInBinary(String instID,String format,int flags,int resultFlags,int dataType,Integer bStylePortable,String dataSetID,IntWrapper sessionStatus,IContentConsumer consumer)throws MSTRWebAPIException ;
    /**
     * argsMap is declared as HashMap rather than Map, so a caller holding another Map
     * implementation must copy it into a HashMap first.
     */
    public void SendExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, int dataType, Integer bStylePortable, HashMap<String, String> argsMap, String dataSetID, IntWrapper sessionStatus, IContentConsumer consumer)throws MSTRWebAPIException;
    public void SendExecutionResultsInBinary(String instID, String format, int flags, int resultFlags, String dataSetID, IntWrapper sessionStatus, IContentConsumer consumer)throws MSTRWebAPIException;
    public byte[] GetExecutionResultsInBinary(String instID,String format,int flags,int resultFlags,int dataType,Integer bStylePortable,String dataSetID,IntWrapper sessionStatus) throws MSTRWebAPIException;
    public byte[] GetExecutionResultsInBinary(String instID,String format,int flags,int resultFlags,int dataType,Integer bStylePortable,HashMap<String, String> argsMap,String dataSetID,IntWrapper sessionStatus)throws MSTRWebAPIException ;
    public byte[] GetExecutionResultsInBinary(String instID,String format,int flags,int resultFlags,String dataSetID,IntWrapper sessionStatus)throws MSTRWebAPIException ;
    public IResultsAsStream GetExecutionResultsAsStream(String instID,String format,int flags,int resultFlags,String dataSetID)throws MSTRWebAPIException ;
    /**
     * This LoadGraph differs from the byte-array one above: it has no execFlags, xslPath or
     * sessionStatus, and adds masterDataSetKey, flags, theme and a consumer.
     */
    public void LoadGraph(String instID, String dataSetKey,int width, String height, int depth, String masterDataSetKey, int flags, String theme, IContentConsumer consumer)throws MSTRWebAPIException;
    public String Execute(String SessionID,String docID,int execFlags, int optionalFlags,String overrideSpec, String xslPath, String humanDefAndName, String executionMode, StringWrapper instanceID, IntWrapper sessionStatus)throws MSTRWebAPIException;
    /**
     * The stream comes with its length as a separate long, lDashboardLength. Nothing in the
     * signature ties the two together, so the caller has to keep them consistent.
     */
    public String ImportDashboard(String cookie, InputStream dashboard, long lDashboardLength, String dashboardName, IntWrapper status)throws MSTRWebAPIException;
    public byte [] ExportDashboard(String cookie, String docID, IntWrapper status)throws MSTRWebAPIException;

    /**
     * Every flag default in these groups is 0.
     */
    public static final int DEFAULT_AnswerPrompt_executionFlags = 0;
    public static final int DEFAULT_AnswerPrompt_resultFlags = 0;
    public static final String DEFAULT_AnswerPrompt_styleXSL = "";
    public static final int DEFAULT_Execute_executionFlags = 0;
    public static final int DEFAULT_Execute_resultFlags = 0;
    public static final String DEFAULT_Execute_promptAnswer = "";
    public static final String DEFAULT_Execute_styleXSL = "";
    public static final int DEFAULT_ExecuteDynamicDoc_executionFlags = 0;
    public static final int DEFAULT_ExecuteDynamicDoc_resultFlags = 0;
    public static final String DEFAULT_ExecuteDynamicDoc_promptAnswer = "";
    public static final String DEFAULT_ExecuteDynamicDoc_contentSetting = "";
    public static final String DEFAULT_ExecuteDynamicDoc_styleXSL = "";
    public static final int DEFAULT_GetExecutionResults_resultFlags = 0;
    public static final String DEFAULT_GetExecutionResults_styleXSL = "";
    public static final int DEFAULT_Refresh_executionFlags = 0;
    public static final int DEFAULT_Refresh_resultFlags = 0;
    public static final String DEFAULT_Refresh_promptAnswer = "";
    public static final String DEFAULT_Refresh_styleXSL = "";
    
    /**
     * Three property-name keys; code that spells them through these constants stays in step if a
     * value changes.
     */
    public static final String MOBILE_PROPERTY_ENCRYPT = "encrypt";
    public static final String MOBILE_PROPERTY_DEVICE_TOKEN = "device_token";
    public static final String MOBILE_PROPERTY_APP_ID = "mobile_app_id";
    
}
