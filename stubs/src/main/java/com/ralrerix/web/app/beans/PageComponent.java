/* Stand-in for the outside SDK interface com.ralrerix.web.app.beans.PageComponent: the bean of a running page, handed to the add-ons the add-on wizard generates (not the vendor's code) */
package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.WebComponent;

/**
 * The component of a page, holding the page's beans.
 */
public interface PageComponent extends WebComponent
{
}
