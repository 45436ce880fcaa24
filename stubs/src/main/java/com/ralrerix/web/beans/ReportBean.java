/* Stand-in for the outside SDK interface com.ralrerix.web.beans.ReportBean: the type of the report bean; the event map wizard finds the bean types (interfaces under WebComponent) through JDT in the user's project and names a bean by the simple name, which the bean factory configuration maps to its events (not the vendor's code) */
package com.ralrerix.web.beans;

/**
 * The report bean.
 */
public interface ReportBean extends WebComponent
{
}
