/*
 * Holds the same endpoint XML names as EndPointXMLConstants, and adds data type names, client stub
 * language labels, the default stub package and the wsdl.exe file name.
 * WebServiceClientStubDeployer compares the user's language choice against these labels, builds
 * the Java package from the default package, and finds the .NET tool through DOT_NET_WSDL_EXE.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

public interface EnumWebServicesConstants {

    /**
     * The text is identical to EndPointXMLConstants.DOCTYPE_ELEMENT, so a change to one must be
     * copied to the other.
     */
    public static final String DOCTYPE_ELEMENT = "<!DOCTYPE endpointClass PUBLIC \"-//RalreRix, Inc.//DTD Servant Endpoint//EN\" \"stage/WEB-INF/xml/dtds/endpointClass.dtd\">";

    public static final String ROOT               = "endpointClass";
    public static final String ROOT_ATTRIBUTE_NAME   = "name";
    public static final String ROOT_ATTRIBUTE_DESCRIPTION = "description";
    public static final String ROOT_ATTRIBUTE_INCLUDE_MAIN = "includeMain";

    public static final String METHOD         = "method";
    public static final String METHOD_ATTRIBUTE_NAME   = "name";
    public static final String METHOD_ATTRIBUTE_TASKID   = "taskID";

    public static final String PARAMETER                = "parameter";
    public static final String PARAMETER_ATTRIBUTE_NAME = "name";
    public static final String PARAMETER_ATTRIBUTE_TYPE = "type";
    public static final String PARAMETER_ATTRIBUTE_ARGUMENT = "taskArgument";
    public static final String PARAMETER_ATTRIBUTE_EXPOSE   = "expose";
    public static final String PARAMETER_ATTRIBUTE_DEFAULT_VALUE = "defaultValue";
    public static final String PARAMETER_ATTRIBUTE_USE_DEFAULT     = "useDefault";
    public static final String RETURN_VALUE                   = "returnValue";
    public static final String RETURN_MARKUP_OUTPUT               = "markupOutput";
    public static final String RETURN_BLOCK_OUTPUT                = "blockOutput";
    public static final String RETURN_BLOCK_OUTPUT_ATTRIBUTE_RETURN_TYPE = "returnType";
    public static final String RETURN_BLOCK_OUTPUT_ATTRIBUTE_RETURN_TYPE_VOID = "void";
    public static final String RETURN_BLOCK_OUTPUT_ATTRIBUTE_PROPERTY_PATH = "propertyPath";

    //Server web services properties

    public static final String END_POINT_XML_FILE_NAME = "WsfDemo";

    /**
     * Container type keys are lower-case, and the .NET key begins with a dot.
     */
    public static final String CONTAINER_TYPE_AXIS = "axis";
    public static final String CONTAINER_TYPE_DOT_NET = ".net";

    // Axis 2 build properties
    public static final String AXIS2_DOT_NET_BUILD_PROPERTY_EXPLODED_DIR = "explode.dir";

    public static final String AXIS2_BUILD_PROPERTY_DEPLOYED_SERVICES_DIR = "DEPLOYED_SERVICES_DIR";
    public static final String AXIS2_BUILD_PROPERTY_SERVCTXT_JAR = "SERVCTXT_JAR";
    public static final String AXIS2_BUILD_PROPERTY_AXIS2_HOME = "AXIS2_HOME";
    public static final String AXIS2_BUILD_PROPERTY_MSTR_JARS = "MSTR_JARS";

    // Dotnet build properties
    public static final String DOT_NET_BUILD_PROPERTY_MSTR_WEB = "MSTR_WEB";
    public static final String DOT_NET_BUILD_PROPERTY_DEPLOYED_NET_SERVICES_DIR = "DEPLOYED_NET_SERVICES_DIR";
    public static final String DOT_NET_BUILD_PROPERTY_MSTR_CLASSPATH = "MSTR_CLASSPATH";


    /**
     * The factory writes the literal "String" for parameters that use a default, which matches
     * WEBSERVICE_DATA_TYPE_STRING.
     */
    public static final String WEBSERVICE_DATA_TYPE_STRING = "String";
    public static final String WEBSERVICE_DATA_TYPE_BOOLEAN = "Boolean";
    public static final String WEBSERVICE_DATA_TYPE_FLOAT = "Float";
    public static final String WEBSERVICE_DATA_TYPE_DOUBLE = "Double";
    public static final String WEBSERVICE_DATA_TYPE_INTEGER = "Integer";
    public static final String WEBSERVICE_DATA_TYPE_DATE = "Date";

    /**
     * The deployer matches "Java" exactly, with case, to choose the Axis2 path; any other value
     * goes to wsdl.exe. When picking a file extension it compares the labels case-insensitively:
     * C# gives CS, C++ gives CPP, Javascript gives JS, Visual Basic gives VB and Visual J# gives
     * VJS.
     */
    public static final String CLIENT_STUB_LANG_JAVA = "Java";
    public static final String CLIENT_STUB_LANG_CSHARP = "C#";
    public static final String CLIENT_STUB_LANG_CPLUSPLUS = "C++";
    public static final String CLIENT_STUB_LANG_JAVASCRIPT = "Javascript";
    public static final String CLIENT_STUB_LANG_VISUALBASIC = "Visual Basic";
    public static final String CLIENT_STUB_LANG_VISUAL_J_SHARP = "Visual J#";

    /**
     * The deployer appends "." and the service name, for example
     * "com.ralrerix.webservices.client.Sales". The Java output directory is derived from this
     * package.
     */
    public static final String CLIENT_STUB_DEFAULT_PACKAGE_NAME = "com.ralrerix.webservices.client";

    /**
     * Joined to the "wsdlExeLocation" preference with one separator, both when the location is
     * checked and when the tool is run.
     */
    public static final String DOT_NET_WSDL_EXE = "wsdl.exe";
}
