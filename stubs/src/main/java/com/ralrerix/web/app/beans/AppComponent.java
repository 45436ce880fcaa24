/* Stand-in for the outside SDK interface com.ralrerix.web.app.beans.AppComponent: a bean that is an application component. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.WebComponent;

/**
 * A bean that is a component of the application itself rather than of one page.
 */
public interface AppComponent extends WebComponent
{
}
