/*
 * Builds the endpoint XML for one WebServiceObject and writes it as "<dir>/<serviceName>.xml".
 * save() calls buildEndPointXML, which adds the root element, then one method element per service
 * method. Each method element gets parameter children and a returnValue child. All open elements
 * are then closed. The helper methods share one XMLBuilder, and each add or close call acts on its
 * current position, so their order decides the nesting. The builder is created only in the
 * constructor, so every call to save builds onto the same builder.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class EndPointXMLFactory
{
    private String xmlFilePath;
    private String webServiceName;
    private String webServiceDescription;

    private WebServiceObject webService;

    private XMLBuilder xmlDoc;

    /**
     * The constructor reads the name and description once, so later changes to them on the
     * WebServiceObject are not seen. The methods and parameters are read when save runs.
     */
    public EndPointXMLFactory(WebServiceObject webService, String filePath)
    {
        this.webService = webService;
        this.webServiceName = this.webService.getWebServiceName();
        this.webServiceDescription = this.webService.getWebServiceDescription();
        this.xmlFilePath = filePath;
        this.xmlDoc = new XMLBuilder();
    }

    /**
     * Adds the root element first, then each method in index order, then closes whatever is still
     * open.
     */
    private void buildEndPointXML() throws XMLBuilderException
    {
        // Prerequisite
        if (webService == null)
        {
            return;
        }

        // Creates the root tag.
        addRootElement();

        WebServiceMethodObject method;

        // Adds the <method> element.
        for (int i = 0; i < webService.size(); i++)
        {
            // Method qualifying...
            method = webService.get(i);
            // The index tells addMethodElement to add method 0 as a child of the root and every
            // later method as a sibling of the one before it.
            addMethodElement(i, method);
        }

        xmlDoc.closeAll();
    }

    private void addRootElement()
    {
        // Creates the root tag.
        xmlDoc.addChild(EndPointXMLConstants.ROOT);
        xmlDoc.addAttribute(EndPointXMLConstants.ROOT_ATTRIBUTE_NAME, webServiceName);
        xmlDoc.addAttribute(EndPointXMLConstants.ROOT_ATTRIBUTE_DESCRIPTION, webServiceDescription);
        xmlDoc.addAttribute(EndPointXMLConstants.ROOT_ATTRIBUTE_INCLUDE_MAIN, "false");
    }

    /**
     * Every child that this method opens is closed here before it returns. That leaves the builder
     * positioned so that the next method can be added as a sibling.
     */
    private void addMethodElement(int elementIndex, WebServiceMethodObject wsmo)
    {
        // Method qualifying...
        if (elementIndex == 0)
        {
            xmlDoc.addChild(EndPointXMLConstants.METHOD);
        }
        else
        {
            xmlDoc.addSibling(EndPointXMLConstants.METHOD);
        }

        // For example, a method "getSales" with alias "Sales" gives name="Sales" and
        // taskID="getSales". With an empty alias, both attributes are "getSales".
        xmlDoc.addAttribute(EndPointXMLConstants.METHOD_ATTRIBUTE_NAME,
                StringUtils.isEmpty(wsmo.getMethodAlias()) ? wsmo
                        .getMethodName() : wsmo.getMethodAlias());
        xmlDoc.addAttribute(EndPointXMLConstants.METHOD_ATTRIBUTE_TASKID, wsmo.getMethodName());

        // Sepearetly, adds <parameter> element to <method>.
        for (int i = 0; i < wsmo.size(); i++)
        {
            // Parameter qualifying...
            addMethodParameter(wsmo.getMethodName(), wsmo.getMethodParameter(i));
        }

        // Seperately, adds <returnValue> element to <method>.
        addMethodReturnValue(wsmo);

        xmlDoc.closeElement(); // Closes the <method> element.
    }

    /**
     * Adds one self-contained parameter element and closes it, so the next parameter lands beside
     * it under the same method.
     */
    private void addMethodParameter(String parent, WebServiceMethodObject.MethodParameter mp)
    {
        // Parameter qualifying...
        xmlDoc.addChild(EndPointXMLConstants.PARAMETER);
        xmlDoc.addAttribute(EndPointXMLConstants.PARAMETER_ATTRIBUTE_NAME,
                StringUtils.isEmpty(mp.getParameterAlias()) ? mp
                        .getParameterName() : mp.getParameterAlias());
        // When useDefault is set, the type is forced to "String" whatever the declared type. For
        // example, an Integer parameter that uses a default is written as type="String"
        // useDefault="true".
        xmlDoc.addAttribute(EndPointXMLConstants.PARAMETER_ATTRIBUTE_TYPE, mp
                .getUseParameterDefault() ? "String" : mp.getParameterType());
        xmlDoc.addAttribute(EndPointXMLConstants.PARAMETER_ATTRIBUTE_ARGUMENT, mp
                .getParameterName());
        xmlDoc.addAttribute(EndPointXMLConstants.PARAMETER_ATTRIBUTE_USE_DEFAULT, mp
                .getUseParameterDefault() ? "true" : "false");
        xmlDoc.addAttribute(EndPointXMLConstants.PARAMETER_ATTRIBUTE_EXPOSE, mp
                .isParameterExposed() ? "true" : "false");
        // An empty or missing default is written as defaultValue="", so the attribute is always
        // present.
        xmlDoc.addAttribute(EndPointXMLConstants.PARAMETER_ATTRIBUTE_DEFAULT_VALUE, StringUtils
                .isEmpty(mp.getParameterDefaultValue()) ? "" : mp
                .getParameterDefaultValue());
        xmlDoc.closeElement(); // Closes the <parameter> element.

    }

    private void addMethodReturnValue(WebServiceMethodObject wsmo)
    {
        // Separately, add return value to method.
        xmlDoc.addChild(EndPointXMLConstants.RETURN_VALUE);
        // RETURN_MARKUP means markup, RETURN_VOID means block with returnType, and RETURN_BLOCK
        // means block with returnType and propertyPath. Any other value leaves <returnValue> empty.
        if (wsmo.getReturnValue() == WebServiceMethodObject.RETURN_MARKUP) // markup output
        {
            xmlDoc.addChild(EndPointXMLConstants.RETURN_MARKUP_OUTPUT);
        }
        else if (wsmo.getReturnValue() == WebServiceMethodObject.RETURN_VOID) // void, written as block output
        {
            xmlDoc.addChild(EndPointXMLConstants.RETURN_BLOCK_OUTPUT);
            // For a void result, returnType still comes from getType(). Only the block case also
            // adds propertyPath from getPath().
            xmlDoc.addAttribute(EndPointXMLConstants.RETURN_BLOCK_OUTPUT_ATTRIBUTE_RETURN_TYPE, wsmo
                    .getType());
        }
        else if (wsmo.getReturnValue() == WebServiceMethodObject.RETURN_BLOCK) // block output with property path
        {
            xmlDoc.addChild(EndPointXMLConstants.RETURN_BLOCK_OUTPUT);
            xmlDoc.addAttribute(EndPointXMLConstants.RETURN_BLOCK_OUTPUT_ATTRIBUTE_RETURN_TYPE, wsmo
                    .getType());
            xmlDoc.addAttribute(EndPointXMLConstants.RETURN_BLOCK_OUTPUT_ATTRIBUTE_PROPERTY_PATH, wsmo
                    .getPath());
        }
        xmlDoc.closeElement(); // Closes the <returnValue> element.
    }

    /**
     * Returns false only when the file already exists and the user declines the overwrite prompt.
     * Throws NullPointerException if no path was given, and IOException if the path is not an
     * existing directory.
     */
    public boolean save() throws IOException
    {
        buildEndPointXML(); // Builds the entire XML content.
        StringBuilder xmlContent = new StringBuilder(EndPointXMLConstants.DOCTYPE_ELEMENT);
        xmlContent.append(xmlDoc.getBuffer().toString());

        // Appends the file-name to the file-path. Validates it.
        if (xmlFilePath == null) {
            throw new NullPointerException(WebConfigPlugin.getResourceString("mstrWeb.6624")); //$NON-NLS-1$
        }
        String webServiceFileName = xmlFilePath;
        // For example, "C:\out" becomes "C:\out\", and then "C:\out\Sales.xml" for a service named
        // "Sales".
        if (!xmlFilePath.endsWith(File.separator)) {
            webServiceFileName = webServiceFileName.concat(File.separator);
        }
        if (!new File(webServiceFileName).isDirectory()) {
            throw new IOException(WebConfigPlugin.getResourceString("mstrWeb.6625")); //$NON-NLS-1$
        }
        webServiceFileName = webServiceFileName
                .concat(webServiceName + ".xml"); //$NON-NLS-1$

        // If the file already exists, asks before overwriting it.
        File file = new File(webServiceFileName);
        // An existing file is overwritten only after the user confirms in the dialog. Otherwise
        // nothing is written.
        if (file.exists()) {
            if(!MstrMessageDialog.openConfirm(WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6626"), //$NON-NLS-1$
                    WebConfigPlugin.getResourceString("mstrWeb.6627"))) {
                return false;
            }
        }
        else {
            file.createNewFile();
        }

        // FileWriter uses the platform's default character encoding and replaces any existing
        // content of the file.
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
                file)));
        out.write(xmlContent.toString());
        out.close();

        return true;
    }
}
