package com.ralrerix.webapi;

/**
 * All objects have a particular subtype associated with them that determines how objects and
 * internal representations are managed.
 */
public interface EnumDSSXMLObjectSubTypes {
    /**
     * Invalid object sub type
     */
    static final int DssXmlSubTypeUnknown = -1;

    /**
     * This is a reserved object type
     */
    static final int DssXmlSubTypeReserved = 0;

    /**
     * A filter has expressions for filter conditions
     */
    static final int DssXmlSubTypeFilter = 256;

    /**
     * The custom group object is composed of custom group banding elements that determine how
     * non-custom group objects are transformed to create new custom groups. You must be able to
     * read the Metadata database in order to get full access to this object.
     */
    static final int DssXmlSubTypeCustomGroup = 257;

    /**
     * Not Used - a template is a collection of units and optional units - attributes and metrics
     */
    static final int DssXmlSubTypeTemplate = 512;

    /**
     * The grid report is a collection of template that can only support grid expansion
     */
    static final int DssXmlSubTypeReportGrid = 768;

    /**
     * The graph report is a collection of template that can only support graph expansion
     */
    static final int DssXmlSubTypeReportGraph = 769;

    /**
     * The engine report is a collection of template that can be graph and grid or other types of
     * expansions
     */
    static final int DssXmlSubTypeReportEngine = 770;

    /**
     * The Textual report
     */
    static final int DssXmlSubTypeReportText = 771;

    /**
     * A datamart report has datamarts for expressions in filter conditions. Datamart reports look
     * just like normal reports or grid report until the user executes them and sees the simple
     * report that was generated in the server database.
     */
    static final int DssXmlSubTypeReportDatamart = 772;

    /**
     * A base report can only handle basic cursor specs or expansions when generating the SQL. Most
     * of the functionality that is in a report is applied code. Most of the functionality that is
     * in an engine report is done via SQL.
     */
    static final int DssXmlSubTypeReportBase = 773;

    /**
     * A grid and graph report can only handle basic cursor specs or expansions when generating the
     * SQL.
     */
    static final int DssXmlSubTypeReportGridAndGraph = 774;

    /**
     * A non interactive, in another words, a report with static cursor
     */
    static final int DssXmlSubTypeReportNonInteractive = 775;

    /**
     * A cube report is the report that contains management analytics results, such as cube
     * attribute element list, cube variable defintion, etc.
     */
    static final int DssXmlSubTypeReportCube = 776;

    /**
     * An Incremental Refresh report is a non-interactive report that refreshes a cached report and
     * updates the report cache file.
     */
    static final int DssXmlSubTypeReportIncrementalRefresh = 777;

    /**
     * A transaction report manipulates the change of data
     */
    static final int DssXmlSubTypeReportTransaction = 778;

    /**
     * A metric has calculations that use attribute forms and metric values as the operands
     */
    static final int DssXmlSubTypeMetric = 1024;

    /**
     * An object that is used to define group by levels in order to specify where a subtotal is
     * computed relative to attributes on the template where the subtotal is going to appear.
     */
    static final int DssXmlSubTypeSubtotalDefinition = 1025;

    /**
     * A system subtotal
     */
    static final int DssXmlSubTypeSystemSubtotal = 1026;

    /**
     * Dimensional metrics
     */
    static final int DssXmlSubTypeMetricDMX = 1027;

    /**
     * Training metric
     */
    static final int DssSubTypeMetricTraining = 1028;

    /**
     * A style has fonts, shading, borders, etc. to describe the way an object will be displayed
     */
    static final int DssXmlSubTypeStyle = 1536;

    /**
     * For internal use only (aggregate and advanced sorting), not from Object Manager
     */
    static final int DssXmlSubTypeAggMetric = 1792;

    /**
     * The folder object holds subobjects of any type. In addition to the user folder, there are
     * other folders that are used only by a particular application such as the dependent folder in
     * Object Manager. There are also special opaque folders that must be read and output unchanged
     * such as the configuration folder, by access permission folder, etc.
     */
    static final int DssXmlSubTypeFolder = 2048;

    /**
     * This object is for internal use only
     */
    static final int DssXmlSubTypePrompt = 2560;

    /**
     * Boolean prompt (ex. Are you looking for the year 2002?)
     */
    static final int DssXmlSubTypePromptBoolean = 2561;

    /**
     * Long prompt (ex. How many sale representatives do you want to see in your report?)
     */
    static final int DssXmlSubTypePromptLong = 2562;

    /**
     * Text prompt (name of the dimension to add to report)
     */
    static final int DssXmlSubTypePromptString = 2563;

    /**
     * Double, Date and Objects continue the unbroken prompt run at 2564, 2565 and 2566. Their
     * answer codes are 15236, 15237 and 15238, which are 15232 plus the same 4, 5 and 6.
     */
    static final int DssXmlSubTypePromptDouble = 2564;

    static final int DssXmlSubTypePromptDate = 2565;

    static final int DssXmlSubTypePromptObjects = 2566;

    /**
     * A prompt used to choose elements from a list.
     */
    static final int DssXmlSubTypePromptElements = 2567;

    /**
     * Expression is 2568 = 2560 + 8, paired with PromptAnswerExpression at 15240 = 15232 + 8.
     */
    static final int DssXmlSubTypePromptExpression = 2568;

    /**
     * ExpressionDraft is 2569, directly after Expression. Its answer code, 15241, keeps the same
     * one-step gap after 15240.
     */
    static final int DssXmlSubTypePromptExpressionDraft = 2569;

    /**
     * Dimty is 2570 = 2560 + 10, paired with PromptAnswerDimty at 15242 = 15232 + 10.
     */
    static final int DssXmlSubTypePromptDimty = 2570;

    /**
     * To prompt for big decimal answer.
     */
    static final int DssXmlSubTypePromptBigDecimal = 2571;

    /**
     * A function
     */
    static final int DssXmlSubTypeFunction = 2816;

    /**
     * This is the normal type of attribute.
     */
    static final int DssXmlSubTypeAttribute = 3072;

    /**
     * This is for internal use only.
     */
    static final int DssXmlSubTypeAttributeRole = 3073;

    /**
     * This is for internal use only.
     */
    static final int DssXmlSubTypeAttributeTransformation = 3074;

    /**
     * This would define an attribute that has no form to describe what a pointer to that attribute
     * could be.
     */
    static final int DssXmlSubTypeAttributeAbstract = 3075;

    /**
     * This is the normal type of fact.
     */
    static final int DssXmlSubTypeFact = 3328;

    /**
     * System hierarchy is a fixed sub-category of all attributes and follows the DSS rules of
     * hierarchy.
     */
    static final int DssXmlSubTypeDimensionSystem = 3584;

    /**
     * User hierarchy is a sub-category of some attributes and can be created by external users.
     */
    static final int DssXmlSubTypeDimensionUser = 3585;

    /**
     * Ordered dimensions have a specific order as opposed to user hierarchies that have arbitrary
     * order. This is for constraining an order. This is the same level of order as the transactions
     * attributes must have within a transaction header.
     */
    static final int DssXmlSubTypeDimensionOrdered = 3586;

    /**
     * A new type of dimension for virtual dimension. Attribute in it's value may scat in multiple
     * tables without key relation ship.
     */
    static final int DssXmlSubTypeDimensionUserHierarchy = 3587;

    /**
     * The normal table object type for data warehouse objects
     */
    static final int DssXmlSubTypeTable = 3840;

    /**
     * This is a table like table for internal use only.
     */
    static final int DssXmlSubTypeTablePartitionMD = 3841;

    /**
     * This is a table like table for internal use only.
     */
    static final int DssXmlSubTypeTablePartitionWH = 3842;

    /**
     * This is an object used to create an ordered objects definition for a datamart
     */
    static final int DssXmlSubTypeDatamartReport = 4096;

    /**
     * This is an object used to collect the facts that are legal to combine for a particular report
     * or embedded metric.
     */
    static final int DssXmlSubTypeFactGroup = 4352;

    /**
     * This is an object used to determine how to aggregate and retrieve data in the data warehouse.
     */
    static final int DssXmlSubTypeResolution = 4864;

    /**
     * Not Used - an attribute form describes which column and how data is retrieved for an
     * attribute form (form is description, id, etc.) for an attribute
     */
    static final int DssXmlSubTypeAttributeForm = 5376;

    /**
     * System forms are used for internal reasons. They can be used like other forms but they are
     * not created via the user interface Object Manager or Design Studio.
     */
    static final int DssXmlSubTypeFormSystem = 5377;

    /**
     * Normal forms can be used as part of normal report development.
     */
    static final int DssXmlSubTypeFormNormal = 5378;

    /**
     * This is an object used to define the database schema for the data warehouse. Projects
     * normally only have a single schema
     */
    static final int DssXmlSubTypeSchema = 5632;

    /**
     * A format object described if a caption, expression or value is allowed on a subtotal object
     */
    static final int DssXmlSubTypeFormat = 5888;

    /**
     * Like every constant in this interface, this is a compile-time int constant. Java copies its
     * value into each class that uses it, so a changed value only reaches those classes after they
     * are recompiled.
     */
    static final int DssXmlSubTypeCatalog = 6144;

    /**
     * Catalog is 6144 and CatalogDefn is 6400, which is 256 higher. The next value, Column at
     * 6656, is another 256 higher.
     */
    static final int DssXmlSubTypeCatalogDefn = 6400;

    static final int DssXmlSubTypeColumn = 6656;

    /**
     * Not Used - a property group encapsulates all the metrics, facts and attributes properties
     */
    static final int DssXmlSubTypePropertyGroup = 6912;

    /**
     * Not Used - a property set is defined by a list of properties.
     */
    static final int DssXmlSubTypePropertySet = 7168;

    /**
     * DBRole, DBLogin and DBConnection are 7424, 7680 and 7936, each 256 above the one before it.
     */
    static final int DssXmlSubTypeDBRole = 7424;

    static final int DssXmlSubTypeDBLogin = 7680;

    static final int DssXmlSubTypeDBConnection = 7936;

    /**
     * A project object includes the DSS name and the connections to the DSS kernal and equivalent
     * objects for these clients that need some representation of them.
     */
    static final int DssXmlSubTypeProject = 8192;

    /**
     * ServerDef is 8448, the value between Project at 8192 and User at 8704.
     */
    static final int DssXmlSubTypeServerDef = 8448;

    /**
     * This is the normal type of user.
     */
    static final int DssXmlSubTypeUser = 8704;

    /**
     * UserGroup is 8705, one above User at 8704. Role and RoleTransformation (11008, 11009) follow
     * the same one-step pattern, as do DocumentDefinition and ReportWritingDocument (14080,
     * 14081).
     */
    static final int DssXmlSubTypeUserGroup = 8705;

    /**
     * Configuration is 9216, and Request follows at 9472, which is 256 higher.
     */
    static final int DssXmlSubTypeConfiguration = 9216;

    /**
     * Not Used - no current type of requests are exported or imported.
     */
    static final int DssXmlSubTypeRequest = 9472;

    /**
     * Not Used - available for future expansion.
     */
    static final int DssXmlSubTypeSearch = 9984;

    /**
     * SearchFolder is 10240, and Search is 9984, which is 256 lower.
     */
    static final int DssXmlSubTypeSearchFolder = 10240;

    /**
     * Datamart is 10496, a different value from DatamartReport at 4096 and ReportDatamart at 772.
     */
    static final int DssXmlSubTypeDatamart = 10496;

    /**
     * FunctionPackageDefinition is 10752, separate from Function at 2816.
     */
    static final int DssXmlSubTypeFunctionPackageDefinition = 10752;

    static final int DssXmlSubTypeRole = 11008;

    /**
     * This is one above Role at 11008, which keeps the two values adjacent.
     */
    static final int DssXmlSubTypeRoleTransformation = 11009;

    /**
     * SecurityRole is 11264, separate from Role at 11008.
     */
    static final int DssXmlSubTypeSecurityRole = 11264;

    /**
     * InBox is 11520 and InBoxMsg is 11776, which is 256 higher.
     */
    static final int DssXmlSubTypeInBox = 11520;

    static final int DssXmlSubTypeInBoxMsg = 11776;

    /**
     * Consolidation is 12032 and ConsolidationElement is 12288, which is 256 higher.
     */
    static final int DssXmlSubTypeConsolidation = 12032;

    static final int DssXmlSubTypeConsolidationElement = 12288;

    /**
     * ScheduleEvent, ScheduleObject and ScheduleTrigger are 12544, 12800 and 13056, each 256
     * apart.
     */
    static final int DssXmlSubTypeScheduleEvent = 12544;

    static final int DssXmlSubTypeScheduleObject = 12800;

    static final int DssXmlSubTypeScheduleTrigger = 13056;

    /**
     * Link is 13312, which is 256 above ScheduleTrigger at 13056.
     */
    static final int DssXmlSubTypeLink = 13312;

    /**
     * DBTable is 13568, and DBTablePMT takes the next value, 13569.
     */
    static final int DssXmlSubTypeDBTable = 13568;

    /**
     * This is a table like table for internal use only.
     */
    static final int DssXmlSubTypeDBTablePMT = 13569;

    /**
     * TableSource is 13824, separate from Table at 3840 and DBTable at 13568.
     */
    static final int DssXmlSubTypeTableSource = 13824;

    static final int DssXmlSubTypeDocumentDefinition = 14080;

    /**
     * This is one above DocumentDefinition at 14080, in the same way that DBTablePMT at 13569 sits
     * one above DBTable at 13568.
     */
    static final int DssXmlSubTypeReportWritingDocument = 14081;

    /**
     * DrillMap is 14336, which is 256 above DocumentDefinition at 14080.
     */
    static final int DssXmlSubTypeDrillMap = 14336;

    /**
     * internal use only.
     */
    static final int DssXmlSubTypeDBMS = 14592;

    /**
     * internal use only.
     */
    static final int DssXmlSubTypeMDSecurityFilter = 14848;

    /**
     * internal use only.
     */
    static final int DssXmlSubTypeMonitorPerformance = 15104;

    /**
     * internal use only.
     */
    static final int DssXmlSubTypeMonitorJobs = 15105;

    /**
     * internal use only.
     */
    static final int DssXmlSubTypeMonitorUserConnections = 15106;

    /**
     * internal use only.
     */
    static final int DssXmlSubTypeMonitorDBConnections = 15107;

    /**
     * The answer codes mirror the prompt codes by offset. PromptAnswer is 15232, and each answer
     * kind adds the same amount that its prompt kind adds to 2560. For example, Boolean is 2561 =
     * 2560 + 1 and 15233 = 15232 + 1. A prompt kind added without a matching answer kind breaks
     * that pairing.
     */
    static final int DssXmlSubTypePromptAnswer = 15232;

    /**
     * PromptAnswers is 15360, but it is declared before the single-answer codes 15233 to 15243,
     * which are all lower. Declaration order here is not numeric order, so choose a new code by
     * value, not by its place in this file.
     */
    static final int DssXmlSubTypePromptAnswers = 15360;

    /**
     * The answer kinds for codes 15233 to 15243 follow the same order as the prompt kinds for
     * codes 2561 to 2571.
     */
    static final int DssXmlSubTypePromptAnswerBoolean = 15233;

    static final int DssXmlSubTypePromptAnswerLong = 15234;

    static final int DssXmlSubTypePromptAnswerString = 15235;

    static final int DssXmlSubTypePromptAnswerDouble = 15236;

    static final int DssXmlSubTypePromptAnswerDate = 15237;

    static final int DssXmlSubTypePromptAnswerObjects = 15238;

    static final int DssXmlSubTypePromptAnswerElements = 15239;

    static final int DssXmlSubTypePromptAnswerExpression = 15240;

    static final int DssXmlSubTypePromptAnswerExpressionDraft = 15241;

    static final int DssXmlSubTypePromptAnswerDimty = 15242;

    /**
     * 15243 = 15232 + 11, matching PromptBigDecimal at 2571 = 2560 + 11. It is the highest
     * single-answer code and still lies below PromptAnswers at 15360.
     */
    static final int DssXmlSubTypePromptAnswerBigDecimal = 15243;
}
