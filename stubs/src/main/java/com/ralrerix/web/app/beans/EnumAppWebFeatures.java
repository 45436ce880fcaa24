/* Stand-in for the outside SDK class com.ralrerix.web.app.beans.EnumAppWebFeatures: the names of the application features that pages, beans and scripts can require; the feature dialogs list its public String constants. Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.beans;

/**
 * Feature names of the web application.
 */
public class EnumAppWebFeatures
{
	/** The user can browse folders. */
	public static final String WebFeatureFolderBrowsing = "folder-browsing";
	/** The user can run reports. */
	public static final String WebFeatureReportExecution = "report-execution";
	/** The user can create reports. */
	public static final String WebFeatureReportCreation = "report-creation";
	/** The user can export results. */
	public static final String WebFeatureExport = "export";
	/** The user can print results. */
	public static final String WebFeaturePrint = "print";
	/** The user can subscribe to results. */
	public static final String WebFeatureSubscriptions = "subscriptions";
	/** The user can search objects. */
	public static final String WebFeatureSearch = "search";
	/** The user can change preferences. */
	public static final String WebFeaturePreferences = "preferences";
	/** The user administers the application. */
	public static final String WebFeatureAdministration = "administration";

	private EnumAppWebFeatures()
	{
	}
}
