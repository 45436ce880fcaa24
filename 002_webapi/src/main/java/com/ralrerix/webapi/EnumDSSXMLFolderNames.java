/*
 * Gives each well-known project folder its own int, numbered 1 to 27 with no gaps and no repeats,
 * so each value stands for exactly one folder.
 */
package com.ralrerix.webapi;

/**
 * The well-known folders of a project, as passed to GetFolderID. Every field is a folder name;
 * the plug-in lists them by reflection.
 */
public interface EnumDSSXMLFolderNames {
    /**
     * Numbering starts at 1, so 0 names no folder here.
     */
    public static final int DssXmlFolderNamePublicObjects = 1;
    public static final int DssXmlFolderNameConsolidations = 2;
    public static final int DssXmlFolderNameCustomGroups = 3;
    public static final int DssXmlFolderNameFilters = 4;
    public static final int DssXmlFolderNameMetrics = 5;
    public static final int DssXmlFolderNamePrompts = 6;
    public static final int DssXmlFolderNamePublicReports = 7;
    public static final int DssXmlFolderNameSearches = 8;
    public static final int DssXmlFolderNameTemplates = 9;
    public static final int DssXmlFolderNameAttributes = 10;
    public static final int DssXmlFolderNameFacts = 11;
    public static final int DssXmlFolderNameHierarchies = 12;
    public static final int DssXmlFolderNameTables = 13;
    public static final int DssXmlFolderNameTransformations = 14;
    public static final int DssXmlFolderNameFunctions = 15;
    public static final int DssXmlFolderNameSchemaObjects = 16;
    public static final int DssXmlFolderNameSystemObjects = 17;
    /**
     * Values 18 to 21 are the profile folders: objects, favorites, reports and answers.
     */
    public static final int DssXmlFolderNameProfileObjects = 18;
    public static final int DssXmlFolderNameProfileFavorites = 19;
    public static final int DssXmlFolderNameProfileReports = 20;
    public static final int DssXmlFolderNameProfileAnswers = 21;
    public static final int DssXmlFolderNameDocuments = 22;
    public static final int DssXmlFolderNameDatasets = 23;
    public static final int DssXmlFolderNameSchedules = 24;
    public static final int DssXmlFolderNameSubscriptions = 25;
    public static final int DssXmlFolderNameUsers = 26;
    /**
     * Since every field here counts as a folder name, a new folder needs the next unused value,
     * 28, to keep the values distinct.
     */
    public static final int DssXmlFolderNameGroups = 27;
}
