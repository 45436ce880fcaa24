/*
 * Declares the object-repository calls: creating folders, and deleting, copying, moving and saving
 * objects. It also covers finding objects by ID or by path, reading and setting properties and
 * link items, and searches with separate calls to fetch result pages, purge a search and get
 * suggestions. The remaining calls deal with locks, expressions, metrics and external sources.
 * Every method takes a cookie String as its first argument, and most return a String, with
 * GetSourceManipulatorDelta the only one returning a byte array.
 */
package com.ralrerix.webapi;

import java.util.Map;

public interface IDSSXMLObjectServer {
    public String CreateFolder(String cookie, String itemName, String parentFolderDefID, String itemDesc)throws MSTRWebAPIException;
    public void DeleteObject(String cookie, String objDefID, int objType)throws MSTRWebAPIException;
    /**
     * With the DEFAULT_FindObject_* constants the call reads FindObject(cookie, objectID, 8, 0,
     * -1, 1, -1). That is type 8 and flags 0, level -1, blockBegin 1 into browseBegin, and
     * blockCount -1 into browseEnd.
     */
    public String FindObject(String cookie, String objectID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd)throws MSTRWebAPIException;
    /**
     * The eight-parameter FindObject takes numMessages, which is not sent; the nine-parameter one
     * takes controlFlags and extendableParam in that place.
     */
    public String FindObject(String cookie, String objectID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, int numMessages)throws MSTRWebAPIException;
    public String FindObject(String cookie, String objectID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, int controlFlags, String extendableParam)throws MSTRWebAPIException;
    /**
     * The order differs from FindObject: objectPath comes before controlFlags here. Five int parameters
     * run in a row ahead of it, and a swap among them compiles without complaint.
     */
    public String FindObjectByPath(String cookie, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, String objectPath)throws MSTRWebAPIException;
    public String FindObjectByPath(String cookie, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, String objectPath, int controlFlags)throws MSTRWebAPIException;
    public String GetFolderID(String cookie, int folderType)throws MSTRWebAPIException;
    public String GetProperties(String cookie, String objectXML, int objectFlags)throws MSTRWebAPIException;
    public String GetFlexProperties(String cookie)throws MSTRWebAPIException;
    /**
     * getRoot takes the same run of flags, level, browseBegin and browseEnd as FindObject, but
     * without an object ID or type. Its DEFAULT_getRoot_* constants give the same 0, -1, 1, -1.
     */
    public String getRoot(String cookie, int objectFlags, int level, int browseBegin, int browseEnd)throws MSTRWebAPIException;
    /**
     * The DEFAULT_GetSearchResults_* constants give objectFlags 1, browseBegin 1 and browseEnd -1
     * here, whereas FindObject's flags default is 0. The xml and status wrappers come after the
     * paging ints.
     */
    public String GetSearchResults(String cookie, String statID, int objectFlags, int browseBegin, int browseEnd, StringWrapper xml, IntWrapper status)throws MSTRWebAPIException;
    /**
     * This inserts boolean bAllowUserChooseType as the fourth parameter; the overload above passes
     * false for it. The next overload only appends quickSearchOption.
     */
    public String GetSearchResults(String cookie, String statID, int objectFlags, boolean bAllowUserChooseType, int browseBegin, int browseEnd, StringWrapper xml, IntWrapper status)throws MSTRWebAPIException;
    public String GetSearchResults(String cookie, String statID, int objectFlags, boolean bAllowUserChooseType, int browseBegin, int browseEnd, StringWrapper xml, IntWrapper status, int quickSearchOption)throws MSTRWebAPIException;
    public void PurgeSearch(String cookie, String statID)throws MSTRWebAPIException;
    public String Search(String cookie, String searchXML)throws MSTRWebAPIException;
    /**
     * The five- and six-parameter Search forms add quickSearch, an int fieldName and a String
     * fields; the six-parameter form also appends formatOptions.
     */
    public String Search(String cookie, String searchXML, boolean quickSearch, int fieldName, String fields)throws MSTRWebAPIException;
    public String Search(String cookie, String searchXML, boolean quickSearch, int fieldName, String fields, int formatOptions)throws MSTRWebAPIException;
    public void SetProperties(String cookie, String objectXML, int objectFlags)throws MSTRWebAPIException;
    /**
     * GetLinkItems reads by objectXML with paging ints, while SetLinkItems and DeleteLinkItems
     * each take a single linkInfo String.
     */
    public String GetLinkItems(String cookie, String objectXML, int browseBegin, int browseEnd, int objectFlags)throws MSTRWebAPIException;
    public void SetLinkItems(String cookie, String linkInfo)throws MSTRWebAPIException;
    public void DeleteLinkItems(String cookie, String linkInfo)throws MSTRWebAPIException;
    /**
     * CopyObject and MoveObject share the same signature of objectDefID, objType, objectFlags,
     * newName and destDirDefID, so calling one in place of the other compiles.
     */
    public String CopyObject(String cookie, String objectDefID, int objType, int objectFlags, String newName, String destDirDefID)throws MSTRWebAPIException;
    public void SaveObject(String cookie, String id, int objectType, String objectXML, int options)throws MSTRWebAPIException;
    /**
     * Unlike SaveObject, this returns a String, takes newName where SaveObject takes the object ID,
     * and inserts destDirDefID before the XML.
     */
    public String SaveAsObject(String cookie, String newName, int objType, String destDirDefID, String xmlModifyDefinition, int options)throws MSTRWebAPIException;
    public String MoveObject(String cookie, String objectDefID, int objType, int objectFlags, String newName, String destDirDefID)throws MSTRWebAPIException;
    public void ApplyRuntimeSettings(String cookie)throws MSTRWebAPIException;
    public String GetServerDefID(String cookie)throws MSTRWebAPIException;
    public String GetSystemLinkID(String cookie, String targetLinkID, int linkDir)throws MSTRWebAPIException;
    public String ManipulateUserAnswer(String cookie, String xmlUserAnswer)throws MSTRWebAPIException;
    public String GetSystemFunctions(String cookie, int systemFunctions)throws MSTRWebAPIException;
    public String ObjectLock(String cookie, String xmlString)throws MSTRWebAPIException;
    public String InvokeSourceManipulator(String cookie, String xmlString)throws MSTRWebAPIException;
    /**
     * This is the only method here returning a byte array; the neighbouring calls that take dfdID
     * return a String.
     */
    public byte[] GetSourceManipulatorDelta(String cookie, String dfdID)throws MSTRWebAPIException;
    public String GetFilterExpression(String cookie, String dfdID)throws MSTRWebAPIException;
    public String GetRootExpression(String cookie, String dfdID)throws MSTRWebAPIException;
    public String GetDimensionAttributeLock(String cookie, String objDefID)throws MSTRWebAPIException;
    public String GetConfiguredDSNs(String cookie)throws MSTRWebAPIException;
    public String GetTransactionReportXML(String cookie, String dfdID)throws MSTRWebAPIException;
    /**
     * saveMetricTemplate is an int rather than a boolean. It sits next to flags, another int, so
     * swapping the two compiles.
     */
    public String ParseMetric(String cookie, String projID, String definitionName, String xmlMetricExpressionString, String parentFolderID, int saveMetricTemplate, int flags, String revertAttrDefault)throws MSTRWebAPIException;
    public String GetSearchSuggestions(String cookie, String searchID, int pageIndex, int suggestionMaxCount)throws MSTRWebAPIException;
    public String GetQuickSearchStatus(String cookie, int warehouseDBID)throws MSTRWebAPIException;
    public String ChangeJournalCommon(String cookie, int action, String inputXML)throws MSTRWebAPIException;
    public String PropagateToChildren(String cookie, String objectDefID, int functionID)throws MSTRWebAPIException;
    /**
     * runTimeFlag comes last here but second in getAndSetExternalSourceInfo, whose int and String
     * parameters alternate. Positional slips between the two calls can therefore compile.
     */
    public String getExternalSourceInfo(String cookie, int loadFlags, String objectID, int runTimeFlag)throws MSTRWebAPIException;
    public String getAndSetExternalSourceInfo(String cookie, int runTimeFlag, String oldValue, int lockFlag, String newValue, String objectID, Map<String, String> replacementMap)throws MSTRWebAPIException;

    
    /**
     * The trace above FindObject shows how these five values fill its parameters.
     */
    public static final int DEFAULT_FindObject_type = 8;
    public static final int DEFAULT_FindObject_flags = 0;
    public static final int DEFAULT_FindObject_level = -1;
    public static final int DEFAULT_FindObject_blockBegin = 1;
    public static final int DEFAULT_FindObject_blockCount = -1;
    public static final int DEFAULT_GetSearchResults_objectFlags = 1;
    public static final int DEFAULT_GetSearchResults_blockBegin = 1;
    public static final int DEFAULT_GetSearchResults_blockCount = -1;
    public static final int DEFAULT_getRoot_flags = 0;
    public static final int DEFAULT_getRoot_level = -1;
    public static final int DEFAULT_getRoot_blockBegin = 1;
    public static final int DEFAULT_getRoot_blockCount = -1;
    
}
