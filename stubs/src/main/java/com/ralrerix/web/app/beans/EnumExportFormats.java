/* Stand-in for the outside SDK interface com.ralrerix.web.app.beans.EnumExportFormats: the export format types, whose constant names the export formats editor writes into the page configuration (numbers as the editor maps them). Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.beans;

/**
 * Export format types.
 */
public interface EnumExportFormats
{
	/** Unknown format. */
	int ExportFormatUnkown = 0;
	/** Excel with plain text. */
	int ExportFormatExcelWithPlaintext = 1;
	/** Comma separated values. */
	int ExportFormatCsv = 2;
	/** Excel with formatting. */
	int ExportFormatExcelWithFormatting = 3;
	/** HTML. */
	int ExportFormatHtml = 4;
	/** Plain text. */
	int ExportFormatPlaintext = 5;
	/** HTML of a document. */
	int ExportFormatDocumentHtml = 6;
	/** Excel of a document. */
	int ExportFormatDocumentExcel = 7;
	/** Excel with formatting made by the server. */
	int ExportFormatExcelWithFormattingIServer = 8;
}
