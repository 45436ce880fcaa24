/* Stand-in for the outside SDK class com.ralrerix.web.app.addons.AbstractAppAddOn: the base class of page add-ons; the add-on wizards find its subclasses through JDT in the user's project and generate subclasses of it (not the vendor's code) */
package com.ralrerix.web.app.addons;

import com.ralrerix.web.app.beans.PageComponent;

/**
 * A page add-on: its public setters take the add-on's properties from the page configuration, and
 * the page calls it before and after the page's beans collect their data.
 */
public abstract class AbstractAppAddOn
{
	/**
	 * @return what the add-on does
	 */
	public abstract String getAddOnDescription();

	/**
	 * Called before the beans of the page collect their data; does nothing unless overridden.
	 */
	public void preCollectData(PageComponent page)
	{
	}

	/**
	 * Called after the beans of the page collected their data; does nothing unless overridden.
	 */
	public void postCollectData(PageComponent page)
	{
	}
}
