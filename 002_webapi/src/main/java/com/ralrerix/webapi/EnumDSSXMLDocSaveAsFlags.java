package com.ralrerix.webapi;

/**
 * This interface contains enum for document SaveAs flags
 *
 */
public interface EnumDSSXMLDocSaveAsFlags {


     public static final int DssXmlDocSaveAsDefault = 0;
     public static final int DssXmlDocSaveAsOverwrite = 0x1;
     public static final int DssXmlDocSaveAsWithAnswersOpen = 0x2;
     public static final int DssXmlDocSaveAsWithAnswersClosed = 0x4;

     /**
     * Removes all non-primary name translations on the document and its derivatives.
     **/
     public static final int DssXmlDocSaveAsRemoveNonPrimaryNameTranslations = 0x8;

    
}
