/*
 * Declares int codes for database and server versions as named constants; the interface has no
 * methods. Interface fields are implicitly public, static and final, so each value is a
 * compile-time constant that is inlined into the classes that read it, and changing a value means
 * recompiling those classes too. Codes run upward from 1 mostly in declaration order, up to 193,
 * with -1 and 0 as special slots, one unused value at 60, and a few values shared by two names.
 */
package com.ralrerix.webapi;

/**
 * This interface contains those constant values for known DatabaseVersion values.
 *
 */
public interface EnumDSSXMLDatabaseVersion {


	// version constants

	public static final int DssXmlDatabaseVersionDefault =	-1;
	/**
	 * Only -1 and 0 are non-positive here; every name tied to a specific database or server takes
	 * a value of 1 or more.
	 */
	public static final int DssXmlDatabaseVersionReserved =	0;

	/**
	 * From 1 through 59 each value is used by exactly one name, with no gaps and no repeats.
	 */
	public static final int DssXmlDBTandemMPD45			=	1;
	public static final int DssXmlDBTandemMX1			=	2;
	public static final int DssXmlDBTandemMPD42			=	3;
	public static final int DssXmlDBTeradataV2R1			=	4;

	public static final int DssXmlDBTeradataV2R20002		=	5;
	public static final int DssXmlDBTeradataV2R21		=	6;
	public static final int DssXmlDBTeradatav2R3			=	7;
	public static final int DssXmlDBOracle733			=	8;
	public static final int DssXmlDBOracle8003			=	9;
	public static final int DssXmlDBSQLServer65			=	10;
	public static final int DssXmlDBSQLServer70			=	11;
	public static final int DssXmlDBAccess20				=	12;
	public static final int DssXmlDBAccess70				=	13;
	public static final int DssXmlDBSybaseAdaptive115	=	14;
	public static final int DssXmlDBSybaseSQL112			=	15;
	public static final int DssXmlDBSybaseIQ112			=	16;
	public static final int DssXmlDBIBMDB2OS39041		=	17;
	public static final int DssXmlDBIBMDB2OS39050		=	18;
	public static final int DssXmlDBIBMUDBSMP50			=	19;
	public static final int DssXmlDBIBMUDBEEE50			=	20;
	public static final int DssXmlDBIBMDB2PE12			=	21;
	public static final int DssXmlDBIBMDB2CS212			=	22;
	public static final int DssXmlDBIBMDB2400V3R7		=	23;
	public static final int DssXmlDBIBMDB2400V4R1		=	24;
	public static final int DssXmlDBIBMDB2400V4R2		=	25;
	public static final int DssXmlDBInformixODS724UC1	=	26;
	public static final int DssXmlDBInformixXPS82		=	27;
	public static final int DssXmlDBAdabaseD6112		=	28;
	public static final int DssXmlDBRedBrick5007			=	29;
	public static final int DssXmlDBRedBrick5012			=	30;
	public static final int DssXmlDBRedBrick5105			=	31;

	public static final int DssXmlDBTeradataNTV2R2		=	32;
	public static final int DssXmlDBTeradataNTV2R3		=	33;
	public static final int DssXmlDBOracle8i				=	34;
	public static final int DssXmlDBSybaseIQ12			=	35;
	public static final int DssXmlDBIBMUDB52				=	36;
	public static final int DssXmlDBIBMDB2400V4R3		=	37;
	public static final int DssXmlDBInformixODS731		=	38;
	public static final int DssXmlDBInformixUDO92			=	39;
	public static final int DssXmlDBInformixXPS83		=	40;
	public static final int DssXmlDBIBMUDB61				=	41;
	public static final int DssXmlDBOracle805			=	42;
	public static final int DssXmlDBOracle8iR2			=	43;
	public static final int DssXmlDBIBMUDB7				=	44;
	public static final int DssXmlDBIBMDB2OS39062		=	45;
	public static final int DssXmlDBIBMDB2OS3907			=	46;
	public static final int DssXmlDBIBMDB2400V4R4		=	47;
	public static final int DssXmlDBIBMDB2400V4R5		=	48;
	public static final int DssXmlDBRedBrick6			=	49;
	public static final int DssXmlDBTeradataV2R4			=	50;
	public static final int DssXmlDBSybaseAdaptive12		=	51;
	public static final int DssXmlDBSQLServer2000		=	52;
	public static final int DssXmlDBAccess2000			=	53;
	public static final int DssXmlDBInformix10			=	54;
	public static final int DssXmlDBOracle8iR3			=	55;
	public static final int DssXmlDBOracle9i				=	56;
	/**
	 * This name lacks the "DB" segment that the other relational names carry, so filtering on the
	 * DssXmlDB prefix skips code 57.
	 */
	public static final int DssXmlRedBrick61				=	57;
	public static final int DssXmlDBIBMUDB8				=	58;		// UDB 8
	public static final int DssXmlDBOracle8iR2SE			=	59;		// Oracle 8i R2 SE
	// 60 is not used

	public static final int DssXmlDBTeradataV2R41		= 	61;

	public static final int DssXmlDBAccess2002			=	62;		// Access 2002

	public static final int DssXmlDBIBMDB2400V5R1		=	63;		// DB2 400 V5R1
	public static final int DssXmlDBSybaseAdaptive125	=	64;

	public static final int DssXmlDBRedBrick62			=	65;
	public static final int DssXmlDBIBMDB2400V5R2		=	66;		// DB2 400 V5R2


	public static final int DssXmlDBTeradataV2R5			= 	67;		// Teradata V2R5

	// MD-X specific Database Versions.
	public static final int DssXmlMDXSAPBW30				= 	68;		// MD-X SAP BW 3.0


	/**
	 * This relational code, 69, directly follows the MDX code 68, so MDX and relational versions
	 * share one number space rather than separate ranges.
	 */
	public static final int DssXmlDBOracle10g			=	69;		// Oracle 10g

	public static final int DssXmlDBTeradataV2R51		=	70;

	public static final int DssXmlDBInformixIDS93		=	71;		// Informix Dynamic Server 9.3

	public static final int DssXmlDBInformixIDS94		= 	72; 	// Informix IDS 9.4

	public static final int DssXmlDBRedBrick63			= 	73;

	public static final int DssXmlDBIBMDB2OS3908			= 	74;

	public static final int DssXmlDBNetezza22			= 	75; 	// Netezza

	public static final int DssXmlDBExcel2003			= 	76; 	// for Excel 2003

	public static final int DssXmlDBNetezza25			= 	77; 	// Netezza

	public static final int DssXmlMDXEssbaseHyperion		= 	78; 	// Essbase (Hyperion)

	public static final int DssXmlMDXMicrosoftAS2005		= 	79; 	// MD-X MS Analysis Services 2005

	public static final int DssXmlDBMySQL50				= 	80; 	// MySQL 5.0

	public static final int DssXmlDBPostgreSQL81			= 	81; 	// Postgresql 8.1

	/**
	 * This name keeps code 82, and DssXmlDBInformixIDS11 at the end of the interface is assigned
	 * the same value. DssXmlDBInformixIDS115 (128) and DssXmlDBInformixIDS117 (183) get codes of
	 * their own.
	 */
	public static final int DssXmlDBInformixIDS10		= 	82;

	public static final int DssXmlDBOracle10gR2			= 	83; // Oracle 10g R2

	public static final int DssXmlDBTeradataV2R6			= 	84;

	public static final int DssXmlDBTeradataV2R61		= 	85;

	public static final int DssXmlDBSybaseASE15			=	86;

	public static final int DssXmlDBSQLServer2005		=	87;

	public static final int DssXmlMDXMicrosoftAS2000		= 	88;

	public static final int DssXmlDBIBMDB2400V5R4		= 	89;

	public static final int DssXmlDBNetezza3			= 	90;
	/**
	 * DssXmlDBNetezza3 and DssXmlDBNetezza30 both equal 90, so a test against either name matches
	 * the same code, and a reverse lookup from 90 finds two names.
	 */
	public static final int DssXmlDBNetezza30			= 	90;

	public static final int DssXmlDBSybaseIQ127			= 	91;
	/**
	 * This name is declared among the 90s but holds 120. That value fills the slot between
	 * DssXmlDBTeradata13 (119) and DssXmlDBSybaseIQ151 (121), so the value on the line above does
	 * not tell you the next free code.
	 */
	public static final int DssXmlDBSybaseIQ15			= 	120;

	public static final int DssXmlDBIBMUDB91				= 	92;

	public static final int DssXmlDBTeradataV2R62		= 	93;

	/**
	 * DssXmlDBPostgreSQL83 at the end of the interface is also 94, so the two names cannot be told
	 * apart at runtime. DssXmlDBPostgreSQL84 has its own code, 129.
	 */
	public static final int DssXmlDBPostgreSQL82			= 	94; // Postgres 8.2 server

	public static final int DssXmlDBHPNeoview22			= 	95;
	/**
	 * This name shares 95 with DssXmlDBHPNeoview22.
	 */
	public static final int DssXmlDBHPNeoview20			= 	95;

	public static final int DssXmlDBOracle11g			= 	96;

	public static final int DssXmlDBNetezza4			= 	97;
	/**
	 * This name shares 97 with DssXmlDBNetezza4.
	 */
	public static final int DssXmlDBNetezza40			= 	97;

	public static final int DssXmlMDXEssbaseHyperion9	= 	98;

	public static final int DssXmlDBGreenplum3x			= 	99; // For Greenplum 3.x

	public static final int DssXmlDBHPNeoview23			= 	100;

	public static final int DssXmlDBIBMUDB95				= 	101;

	public static final int DssXmlDBTeradata12			= 	102;
	/**
	 * This name shares 102 with DssXmlDBTeradata12.
	 */
	public static final int DssXmlDBTeradata120			= 	102;

	public static final int DssXmlDBIBMUDB91zOS			= 	103;

	public static final int DssXmlDBAccess2007			= 	104;

	public static final int DssXmlDBIBMDB2400V6R1		= 	105;

	public static final int DssXmlDBMetamatrix55			= 	106;

	public static final int DssXmlDBDATAllegro3x			= 	107;

	public static final int DssXmlDBComposite450			= 	108;

	public static final int DssXmlDBAccess2003			= 	109;


	public static final int DssXmlDBSQLServer2008		=	110;


	/**
	 * This code, 111, is distinct from DssXmlDBMySQL50 (80), so a check for 80 does not match this
	 * version.
	 */
	public static final int DssXmlDBMySQL51				= 	111; 	// MySQL 5.1
    
	public static final int DssXmlMDXMicrosoftAS2008		= 	112;


	public static final int DssXmlDBAsternCluster30		= 	113; 	// Aster

	public static final int DssXmlDBVertica25			= 	114; 	// Vertica

	public static final int DssXmlMDXEssbaseHyperion9x	= 	115;

	public static final int DssXmlDBOpenAccess14			= 	116;

	public static final int DssXmlDBSybaseSQLAny11			= 	117;

	public static final int DssXmlDBNetezza46			= 	118;	// Netezza

	public static final int DssXmlDBTeradata13			= 	119;

	public static final int DssXmlDBSybaseIQ151			= 	121;

	public static final int DssXmlDBHPNeoview24			= 	122;

	public static final int DssXmlDBIBMUDB97				= 	123;

	public static final int DssXmlDBNetezza50			= 	124;

	public static final int DssXmlDBVertica30			= 	125;

	public static final int DssXmlMDXSAPBW7x				= 	126;

	public static final int DssXmlDBOracle11gR2			= 	127;

	public static final int DssXmlDBInformixIDS115		= 	128;

	public static final int DssXmlDBPostgreSQL84			= 	129;

	/**
	 * This name has its own code, 130, separate from DssXmlDBSQLServer2008 (110); a test for 110
	 * does not match it.
	 */
	public static final int DssXmlDBSQLServer2008NativeClient		= 	130;


	public static final int DssXmlDBParAccel2x			= 	131;	// ParAccel 2.0

	public static final int DssXmlDBNetezza4xDBlytix10	= 	132; // Netezza 4.X / Dblytix 1.0

	public static final int DssXmlMDXTM1x				= 	133;	// TM1

	public static final int DssXmlDBIBMDB2400V7R1		=	134;

	public static final int DssXmlDBAsternCluster40		= 	135;	// Aster Cluster 40

	public static final int DssXmlDBInfobright33			= 	136; // Infobright

	public static final int DssXmlDBVertica40			= 	137;

	public static final int DssXmlDBHive05x		=	138;

	public static final int DssXmlDBSybaseIQ152			=	139;

	public static final int DssXmlDBAsternCluster45		= 	140;

	public static final int DssXmlDBGreenplum4x			= 	141;

	/**
	 * This name uses neither the DB nor the MDX segment, so prefix-based grouping treats code 142
	 * as neither kind.
	 */
	public static final int DssXmlXQuery1x				= 	142;

	public static final int DssXmlDBHPNeoview25			= 	143;

	public static final int DssXmlMDXEssbaseHyperion11x=	144;

	public static final int DssXmlDBSANDCDBMS61			= 	145;
	/**
	 * This name begins with uppercase "DSSXml", so a case-sensitive search for the DssXml prefix
	 * misses code 146.
	 */
	public static final int DSSXmlDBComposite510  =         146;
	
	public static final int DssXmlDBNetezza60				= 	147;

    public static final int DssXmlDBSQLServer2008R2ParallelDataWH		= 	148;

    public static final int DssXmlDBPostgreSQL90                         =       149;

    public static final int DssXmlDBTeradata131                 =       150;

    public static final int DssXmlDBParAccel3x=151;

    public static final int DssXmlDBHive06x = 152;

    public static final int DssXmlDBHive07x = 153;

    public static final int DssXmlDBSalesforce1 = 154;

    public static final int DssXmlDBPostgreSQL91=155;

    /**
     * Codes do not follow the version numbers in the names. This name is 156, while
     * DssXmlDBHiveThrift08x is 178 and DssXmlDBHiveThrift09x is 187, so sorting by code does not
     * sort these names by version.
     */
    public static final int DssXmlDBHiveThrift1 = 156; // for hive version 1

    public static final int DssXmlDBIBMUDBV10zOS = 157; // UDB 10 zOS
    public static final int DssXmlDBVectorWise15 = 158; // for Vectorwise version 1.5
    
    public static final int DssXmlDBSQLServer2012 = 159; // SQL Server 2012
    
    public static final int DssXmlDBInfobright40 = 160;
    
    public static final int DssXmlDBSybaseIQ153 = 161; // SybaseIQ 153

    public static final int DssXmlDBSybaseIQ154 = 162; // SybaseIQ 154
    
    public static final int DssXmlDBEnterpriseDB9x = 163; // EnterpriseDB 9x
    
    public static final int DssXmlDBKognitioWX27x = 164; // KOGNITIO WX2 v2.7.x

    public static final int DssXmlDBEXASolution3x = 165; // EXASolution 3x

    public static final int DssXmlDBEXASolution40 = 166; // EXASolution 4.0

    public static final int DssXmlDBVertica5051 = 167; // Vertica 5.0.5-1

    public static final int DssXmlDBParAccel31x = 168; // ParAccel version 3.1.x

    // to represent database version 3.5.x
    public static final int DssXmlDBParAccel35x = 169;

     // For Composite 6.x
    public static final int DssXmlDBComposite6x = 170;

    public static final int DssXmlDBInformatica91x = 171;

    /**
     * Enum for IBM UDB 10.1.
     */
    public static final int DssXmlDBIBMUDB101 = 172;

    public static final int DssXmlDBAsternCluster46 = 173; // Aster Cluster 4.6

    public static final int DssXmlDBVectorWise20x = 174; // VectorWise 2.x

    public static final int DssXmlMDXMicrosoftAS2005and08BinaryConnector = 175; // MD-X MS Analysis Services 2005 and 2008 With Binary XMLA connector
    
    public static final int DssXmlMDXMicrosoftAS2012BinaryConnector = 176;      // MD-X MS Analysis Services 2012 

    public static final int DssXmlDBTeradata14 = 177;

    /**
     * The Hive names take 138, 152, 153, 179 and 186 in name order. Their codes ascend, but other
     * entries fall between them.
     */
    public static final int DssXmlDBHiveThrift08x = 178;     //Hive ThriftServer 0.8.x

    public static final int DssXmlDBHive08x = 179;  // Hive .08.x

    public static final int DssXmlDBVertica60 = 180;   // Vertica 6.0

    public static final int DssXmlDBSAPHANA1 = 181;   // SAP HANA

    /**
     * This name holds 182, apart from DssXmlMDXMicrosoftAS2012BinaryConnector (176). A check for
     * one connector variant does not match the other.
     */
    public static final int DssXmlMDXMicrosoftAS2012    = 182;      // MD-X MS Analysis Services with native connector
    
    public static final int DssXmlDBInformixIDS117 = 183;       //Informix IDS 11.7

    public static final int DssXmlDBAsternCluster50 = 184;   //Aster Cluster 50

    public static final int DssXmlDBNetezza70		= 185;
    
    public static final int DssXmlDBHive09x = 186;  // Hive .09.x
    
    public static final int DssXmlDBHiveThrift09x = 187;     //Hive ThriftServer 0.9.x

    public static final int DssXmlDBImpala1x = 188;   //Impala 1.x

    public static final int DssXmlDBParAccel40x = 189;   // ParAccel version 4.0.x  

    public static final int DssXmlDBAmazonRedShif = 190;  // Amazon Redshift
    
    public static final int DssXmlDBSQLDBforWindowsAzure                 =        191;
    
    public static final int DssXmlDBInformatica95 = 192; // Informatica v9.5

    /**
     * At 193 this is the highest code. The two names after it reuse 82 and 94, so the lowest value
     * above every existing code is 194.
     */
    public static final int DssXmlOracleEssbase93 = 193;


    /**
     * Same value as DssXmlDBInformixIDS10.
     */
     public static final int DssXmlDBInformixIDS11 = DssXmlDBInformixIDS10;
 
    /**
     * Same value as DssXmlDBPostgreSQL82.
     */
     public static final int DssXmlDBPostgreSQL83 = DssXmlDBPostgreSQL82;


}
