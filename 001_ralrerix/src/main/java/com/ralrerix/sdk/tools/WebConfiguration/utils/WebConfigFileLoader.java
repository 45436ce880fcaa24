/*
 * Holds file path, container services and singleton fields for a web configuration file loader.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.web.platform.ContainerServices;

public class WebConfigFileLoader {

    String _filePath;
    private ContainerServices _cs;

    private static String webXMLLocation = null;

    private static WebConfigFileLoader _instance = null;
}
