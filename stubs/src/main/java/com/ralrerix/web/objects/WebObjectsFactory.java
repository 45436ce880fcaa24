/* Stand-in for the outside SDK class com.ralrerix.web.objects.WebObjectsFactory: hands out the sources of one server session (not the vendor's code) */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWSource;

/**
 * The sources of one server session: reports, documents and objects.
 */
public class WebObjectsFactory
{
	private final WebIServerSession session;

	WebObjectsFactory(WebIServerSession session)
	{
		this.session = session;
	}

	/**
	 * @return the session the sources work in
	 */
	public WebIServerSession getIServerSession()
	{
		return session;
	}

	/**
	 * @return a source of report instances
	 */
	public WebReportSource getReportSource()
	{
		return new WebReportSource(session);
	}

	/**
	 * @return a source of document instances
	 */
	public RWSource getRWSource()
	{
		return new RWSource(session);
	}

	/**
	 * @return a source of objects and folders
	 */
	public WebObjectSource getObjectSource()
	{
		return new WebObjectSource(session);
	}
}
