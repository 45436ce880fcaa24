/* Stand-in for the outside SDK interface com.ralrerix.web.app.beans.EnumAppWebFeatures: the names of the application features that pages, beans and scripts can require; the feature dialogs list its public String constants (it extends EnumWebFeatures, so JDT finds it). Written from its callers (not the vendor's code). */
package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.EnumWebFeatures;

/**
 * Feature names of the web application.
 */
public interface EnumAppWebFeatures extends EnumWebFeatures
{
	/** The user can browse folders. */
	String WebFeatureFolderBrowsing = "folder-browsing";
	/** The user can run reports. */
	String WebFeatureReportExecution = "report-execution";
	/** The user can create reports. */
	String WebFeatureReportCreation = "report-creation";
	/** The user can export results. */
	String WebFeatureExport = "export";
	/** The user can print results. */
	String WebFeaturePrint = "print";
	/** The user can subscribe to results. */
	String WebFeatureSubscriptions = "subscriptions";
	/** The user can search objects. */
	String WebFeatureSearch = "search";
	/** The user can change preferences. */
	String WebFeaturePreferences = "preferences";
	/** The user administers the application. */
	String WebFeatureAdministration = "administration";
}
