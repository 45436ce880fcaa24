/*
 * Each medium is a single bit from 0x1 to 0x1000, so several combine into one int mask. For
 * example, ExportPDF | ExportCSV gives 0x20 | 0x200 = 0x220, and a mask holds a medium when mask &
 * flag is non-zero.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLViewMedia {
	/**
	 * Zero, so mask & DssXmlViewMediaReserved is always zero and a bit test against it never
	 * succeeds.
	 */
	public static final int DssXmlViewMediaReserved 		= 0x00000000;
    public static final int DssXmlViewMediaViewStatic 		= 0x00000001;
    public static final int DssXmlViewMediaViewInteractive 	= 0x00000002;
    public static final int DssXmlViewMediaViewEditable 	= 0x00000004;
    public static final int DssXmlViewMediaViewFlash 		= 0x00000008;
    public static final int DssXmlViewMediaExportExcel 		= 0x00000010;
    public static final int DssXmlViewMediaExportPDF 		= 0x00000020;
    public static final int DssXmlViewMediaExportHTML 		= 0x00000040;
    public static final int DssXmlViewMediaExportFlash 		= 0x00000080;
    public static final int DssXmlViewMediaExportExcelPlainText = 0x00000100;
    public static final int DssXmlViewMediaExportCSV 			= 0x00000200;
    public static final int DssXmlViewMediaExportPlainText 		= 0x00000400;
    public static final int DssXmlViewMediaViewAnalysis 		= 0x00000800;
    public static final int DSSXmlViewMediaCustomSQL 	= 0x00001000;
    /**
     * Sets bits 0 through 26, which covers every flag above plus bits 13 to 26 that no constant
     * here names.
     */
    public static final int DssXmlViewMediaAll 				= 0x07FFFFFF;
}
