/*
 * Names of the elements and attributes in the endpoint XML document, plus string keys for
 * container types and build properties. EndPointXMLFactory uses the DOCTYPE, root, method,
 * parameter and return-value names in this file to build a service's XML.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

public interface EndPointXMLConstants {

    /**
     * EndPointXMLFactory.save puts this string first and appends the generated markup directly
     * after it, with no line break in between.
     */
    public static final String DOCTYPE_ELEMENT = "<!DOCTYPE endpointClass PUBLIC \"-//RalreRix, Inc.//DTD Servant Endpoint//EN\" \"stage/WEB-INF/xml/dtds/endpointClass.dtd\">";

    /**
     * The root element carries the service name, its description and includeMain. The factory
     * always writes includeMain as "false".
     */
    public static final String ROOT               = "endpointClass";
    public static final String ROOT_ATTRIBUTE_NAME   = "name";
    public static final String ROOT_ATTRIBUTE_DESCRIPTION = "description";
    public static final String ROOT_ATTRIBUTE_INCLUDE_MAIN = "includeMain";

    /**
     * The factory sets the method name attribute to the alias when one is given, and otherwise to
     * the method name. It always sets taskID to the method name.
     */
    public static final String METHOD         = "method";
    public static final String METHOD_ATTRIBUTE_NAME   = "name";
    public static final String METHOD_ATTRIBUTE_TASKID   = "taskID";

    /**
     * Each parameter has a name (alias or real name), a type and a taskArgument (always the real
     * name). It also has expose and useDefault, written as the strings "true"/"false", and
     * defaultValue, which is an empty string when no default is given.
     */
    public static final String PARAMETER                = "parameter";
    public static final String PARAMETER_ATTRIBUTE_NAME = "name";
    public static final String PARAMETER_ATTRIBUTE_TYPE = "type";
    public static final String PARAMETER_ATTRIBUTE_ARGUMENT = "taskArgument";
    public static final String PARAMETER_ATTRIBUTE_EXPOSE   = "expose";
    public static final String PARAMETER_ATTRIBUTE_DEFAULT_VALUE = "defaultValue";
    public static final String PARAMETER_ATTRIBUTE_USE_DEFAULT     = "useDefault";
    /**
     * The returnValue element holds either one markupOutput child or one blockOutput child. A
     * blockOutput child carries returnType and, for block results, propertyPath.
     */
    public static final String RETURN_VALUE                   = "returnValue";
    public static final String RETURN_MARKUP_OUTPUT               = "markupOutput";
    public static final String RETURN_BLOCK_OUTPUT                = "blockOutput";
    public static final String RETURN_BLOCK_OUTPUT_ATTRIBUTE_RETURN_TYPE = "returnType";
    public static final String RETURN_BLOCK_OUTPUT_ATTRIBUTE_RETURN_TYPE_VOID = "void";
    public static final String RETURN_BLOCK_OUTPUT_ATTRIBUTE_PROPERTY_PATH = "propertyPath";

	//Server web services properties

	public static final String END_POINT_XML_FILE_NAME = "WsfDemo";

    /**
     * Container type names are lower-case strings. The ".net" value starts with a dot.
     */
    public static final String CONTAINER_TYPE_AXIS = "axis";
    public static final String CONTAINER_TYPE_DOT_NET = ".net";

    // Axis 2 build properties
    public static final String AXIS2_DOT_NET_BUILD_PROPERTY_EXPLODED_DIR = "explode.dir";

    /**
     * These are upper-case property key names. The code in this file does not give their values.
     */
    public static final String AXIS2_BUILD_PROPERTY_DEPLOYED_SERVICES_DIR = "DEPLOYED_SERVICES_DIR";
    public static final String AXIS2_BUILD_PROPERTY_SERVCTXT_JAR = "SERVCTXT_JAR";
    public static final String AXIS2_BUILD_PROPERTY_AXIS2_HOME = "AXIS2_HOME";
    public static final String AXIS2_BUILD_PROPERTY_MSTR_JARS = "MSTR_JARS";

    // Dotnet build properties
    public static final String DOT_NET_BUILD_PROPERTY_MSTR_WEB = "MSTR_WEB";
    public static final String DOT_NET_BUILD_PROPERTY_DEPLOYED_NET_SERVICES_DIR = "DEPLOYED_NET_SERVICES_DIR";
    public static final String DOT_NET_BUILD_PROPERTY_MSTR_CLASSPATH = "MSTR_CLASSPATH";
}
