/*
 * Declares bit flags for document execution. Every value is a distinct single bit, so callers
 * combine flags with bitwise OR and test each one with AND. For example, DssXmlDocExecutionFresh |
 * DssXmlDocExecutionHTML gives 0x3, and (0x3 & DssXmlDocExecutionXML) is 0. The declaration order
 * does not follow bit order.
 */
package com.ralrerix.webapi;

/**
 * This interface contains enum for document execution flags.
 *
 */
public interface EnumDSSXMLDocExecutionFlags {

    // Document Instance - Introduced Enum values
    public static final int DssXmlDocExecutionFresh              =   0x00000001;
    public static final int DssXmlDocExecutionHTML                   =   0x00000002;

    public static final int DssXmlDocExecutionXML                   =   0x00000004;

    /**
     * Bit 0x20000 is declared among the low bits, so scan every value, not just neighbours, before
     * picking a new one.
     */
    public static final int DssXmlDocExecutionResolve                =   0x00020000;
    // Inbox flags
    public static final int DssXmlDocExecutionInboxKeepAsIs          =   0x00000020;
    public static final int DssXmlDocExecutionSaveToInbox            =   0x00000040;

    /**
     * Execute document with default-autoprompt answers
     **/
    public static final int DssXmlDocExecuteDefaultAutoprompt =  0x00000400;


    // Check WebCache on the Document
    public static final int DssXmlDocExecutionCheckWebCache = 0x01000000;

    // Check Webcache Only on the Document (never execute against warehouse)
    public static final int DssXmlDocExecutionUseWebCacheOnly = 0x02000000;

    /**
     * The export bits 0x10000000, 0x20000000 and 0x40000000 are separate, so more than one export
     * flag can be set at once.
     */
    public static final int DssXmlDocExecutionExportPDF      =  0x10000000;

    public static final int DssXmlDocExecutionExportExcel    =  0x20000000;

    public static final int DssXmlDocExecutionExportCurrent  =  0x00001000;

    public static final int DssXmlDocExecutionExportAll      =  0x00002000;

    public static final int DssXmlDocExecutionExportCSV      =  0x40000000;

    public static final int DssXmlDocumentExecuteStatic      =  0x00000800;

    public static final int DssXmlDocExecutionUseRWDCache = 0x00004000;

    public static final int DssXmlDocExecutionUpdateRWDCache = 0x00008000;

    public static final int DssXmlDocExecutionNoUpdateDatasetCache = 0x00010000;

    public static final int DssXmlDocExecutionReprompt = 0x00400000;

    public static final int DssXmlDocExecutionExportFlash = 0x04000000;

    public static final int DssXmlDocExecutionFlash = 0x08000000;

    public static final int DssXmlDocExecutionOnBackground = 0x00080000;
    
    /**
     * This is the int sign bit, so the constant equals -2147483648. Test it with (flags &
     * DssXmlDocExecuteCheckSQLPrompt) != 0, not with a greater-than-zero check.
     */
    public static final int DssXmlDocExecuteCheckSQLPrompt = 0x80000000;
}
