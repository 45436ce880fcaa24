package com.ralrerix.webapi;

/**
 * This interface contains the enumerated values for "Update Command Codes" of Metadata Update
 * wrapper.
 */
public interface EnumDSSXMLMDUpdateCommands {
    /**
     * Automatic assigned value, do not use.
     */
    static final int DssXmlMDUpdateReserved = 0;

    /**
     * Returns the current version string of the metadata repository. This is the build number of
     * the last upgrade. (Read Metadata Version)
     */
    static final int DssXmlMDUpdateCurrentVersion = 1;

    /**
     * Returns a flag indicating whether the matadata repository needs update (Read)
     */
    static final int DssXmlMDUpdateNeedUpdate = 2;

    /**
     * Update the metadata repository. (Upgrades it to correspond to the current VERSION of the API)
     */
    static final int DssXmlMDUpdateUpdate = 3;

    /**
     * Update security model
     */
    static final int DssXmlMDUpdateUpdateSecurityModel = 4;

    /**
     * Update doc metadata definitions
     */
    static final int DssXmlMDUpdateUpdateDocDefns = 5;

    /**
     * Update history list schedules
     */
    static final int DssXmlMDUpdateUpdateHistoryListSchedules = 6;

    /**
     * Update translations
     */
    static final int DssXmlMDUpdateUpdateTranslations = 7;

    /**
     * Update MDX objects
     */
    static final int DssXmlMDUpdateUpdateMDXSourceObjects = 8;

    /**
     * Update report metadata definitions
     */
    static final int DssXmlMDUpdateUpdateReportDefns = 9;

    /**
     * Update privileges
     */
    static final int DssXmlMDUpdateUpdatePrivileges = 10;

    /**
     * Update property definitions
     */
    static final int DssXmlMDUpdateUpdateDefns = 11;

    /**
     * Update unified system objects
     */
    static final int DssXmlMDUpdateUpdateUnifySystemObjects = 12;

    /**
     * Update privileges incrmental
     */
    static final int DssXmlMDUpdateUpdatePrivilegesIncrmental = 13;

    /**
     * Update extend types for XDA defined functions
     */
    static final int DssXmlMDUpdateUpdateXDAExtendedTypes = 14;

    /**
     * Convert all objects definition to Lean format
     */
    static final int DssXmlMDUpdateConvertObjectsDefinitionToLeanFormat = 15;

    /**
     * Unify system objects definition
     */
    static final int DssXmlMDUpdateUnifyDSSystemObjects = 16;
}
