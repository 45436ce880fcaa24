/* Stand-in for the outside SDK interface com.ralrerix.web.objects.EnumWebReportViewMode: the report view modes, whose constant names the export formats editor writes into the page configuration (numbers as the editor maps them). Written from its callers (not the vendor's code). */
package com.ralrerix.web.objects;

/**
 * Report view modes.
 */
public interface EnumWebReportViewMode
{
	/** Grid. */
	int ReportViewModeGrid = 1;
	/** Graph. */
	int ReportViewModeGraph = 2;
	/** Grid and graph. */
	int ReportViewModeBoth = 3;
	/** Not interactive. */
	int ReportViewModeNonInteractive = 4;
}
