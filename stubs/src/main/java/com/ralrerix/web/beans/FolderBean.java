/* Stand-in for the outside SDK interface com.ralrerix.web.beans.FolderBean: the type of the folder bean; the event map wizard finds the bean types (interfaces under WebComponent) through JDT in the user's project and names a bean by the simple name, which the bean factory configuration maps to its events (not the vendor's code) */
package com.ralrerix.web.beans;

/**
 * The folder bean.
 */
public interface FolderBean extends WebComponent
{
}
