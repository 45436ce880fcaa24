/*
 * Declares int codes for license types, numbered 0 through 20 with no gaps, plus
 * DssXmlLicenseTypeCount, which is not itself a license.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLLicenseType {

	public static final int DssXmlLicenseTypeUnknown =0;
	public static final int DssXmlLicenseTypeWebReporter =1;
	public static final int DssXmlLicenseTypeWebAnalyst =2;
	public static final int DssXmlLicenseTypeWebProfessional =3;
	public static final int DssXmlLicenseTypeDesktopAnalyst =4;
	public static final int DssXmlLicenseTypeDesktopDesigner =5;
	public static final int DssXmlLicenseTypeArchitect =6;
	public static final int DssXmlLicenseTypeAdministrator =7;
	public static final int DssXmlLicenseTypeGutenberg =8;
	public static final int DssXmlLicenseTypeOfficeIntelligence =9;
	public static final int DssXmlLicenseTypeOLAPServices =10;
	public static final int DssXmlLicenseTypeWebMultimediaTraining =11;
	public static final int DssXmlLicenseTypeWebReportClientBundle =12;
	public static final int DssXmlLicenseTypeMobile =13;
	public static final int DssXmlLicenseTypeIntegrityManager =14;
	public static final int DssXmlLicenseTypeMultiSource =15;
	public static final int DssXmlLicenseTypeDistribution =16;
	/**
	 * From 17 upward the names start with "DssLicense" instead of "DssXmlLicense", so a search on
	 * one prefix misses codes 17 to 20.
	 */
	public static final int DssLicenseTypeCommandManager =17;
	public static final int DssLicenseTypeEnterpriseManager =18;
	public static final int DssLicenseTypeObjectManager =19;
	public static final int DssLicenseTypeTransactionServices =20;
	/**
	 * Count equals 20, the highest code, not the number of codes. Counting Unknown at 0 there are
	 * 21 values, so an array indexed by type needs Count + 1 slots.
	 */
	public static final int DssXmlLicenseTypeCount = 20; // Remember to change if change the enum

}
