/* Stand-in for the outside SDK class com.ralrerix.web.beans.EnumReportBeanEvents: the events of the report bean and their arguments, which the shortcut event dialogs offer from the web application's project (event ids "class.FIELD"). Written for those dialogs (not the vendor's code). */
package com.ralrerix.web.beans;

/**
 * Events of the report bean and the arguments they take.
 */
public interface EnumReportBeanEvents
{
	/** Runs the report again. */
	int REPORT_EVENT_REFRESH = 4002;
	/** Sorts the grid. */
	int REPORT_EVENT_SORT = 4010;
	/** Exports the report. */
	int REPORT_EVENT_EXPORT = 4020;
	/** The sort order. */
	int REPORT_EVENT_ARGUMENT_ASCENDING = 1;
	/** The export format. */
	int REPORT_EVENT_ARGUMENT_FORMAT = 2;
}
