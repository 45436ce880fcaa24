/*
 * Generates a client stub from the WSDL URL on the wizard's client stub page by starting an
 * external tool: Axis2's WSDL2Java.bat for Java, and the .NET wsdl.exe for the other language
 * labels. buildClientStub only starts the process and returns it without waiting. isBuildSuccess
 * just looks for the expected output files, so its answer is meaningful once that process has
 * ended. Tool locations come from the plugin preferences "axis2Location" and "wsdlExeLocation".
 * Output paths come from the page's output directory and the service name taken from the WSDL URL.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;

public class WebServiceClientStubDeployer {
    private WebServiceWizard wizard;
    /**
     * Messages from failed process starts are appended with no separator and are never cleared, so
     * errorMessage builds up across every call on this instance.
     */
    private StringBuilder errorMessage;

    public WebServiceClientStubDeployer(WebServiceWizard wizard) {
        this.wizard = wizard;
        errorMessage = new StringBuilder();
    }

    //gets the full path of the wsdl2java.bat file
    private String getWSDL2JavaPath() {
        // The preference is trimmed and a separator is added only if missing. For example,
        // "C:\axis2 " gives "C:\axis2\bin\WSDL2Java.bat".
        StringBuilder path = new StringBuilder();
        path.append(WebConfigPlugin.getDefault().getPreferenceStore().getString("axis2Location").trim());
        if (!path.toString().endsWith(File.separator)) {
            path.append(File.separator);
        }
        path = path.append("bin" + File.separator + "WSDL2Java.bat");
        return path.toString();
    }

    /**
     * gets the package name to be used for the java client stub
     *
     * @return package name
     */
    private String getClientStubPackageName() {
        // For a service named "Sales", this gives "com.ralrerix.webservices.client.Sales". The
        // same value is passed to WSDL2Java's -p option and used to work out the output directory.
        return EnumWebServicesConstants.CLIENT_STUB_DEFAULT_PACKAGE_NAME + "."
                + wizard.getClientStubPage().getWebServiceNameFromWSDLURL();
    }

    /**
     * validates that the wsdl.exe location preference is set and
     * that wsdl.exe exists there
     *
     * @return true if the location is valid
     */
    public static boolean validateDotNetSDKBinLocationPreference() {
        // Shows an information dialog and returns false if the preference is empty, or if no
        // wsdl.exe exists at that location. It does not check that the path is a directory.
        String fileLoc = WebConfigPlugin.getDefault().getPreferenceStore().getString("wsdlExeLocation");

        if (StringUtils.isEmpty(fileLoc)) {
            MstrMessageDialog.openInformation(WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"), //$NON-NLS-1$
                    WebConfigPlugin.getResourceString("mstrWeb.7527")); //$NON-NLS-1$
            return false;
        }

        File file = new File(fileLoc + File.separator
                + EnumWebServicesConstants.DOT_NET_WSDL_EXE);

        if (!file.exists()) {
            MstrMessageDialog.openInformation(WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"), //$NON-NLS-1$
                    WebConfigPlugin.getResourceString("mstrWeb.7528")); //$NON-NLS-1$
            return false;
        }

        return true;
    }

    /**
     * checks if the client stub generation was success
     *
     * @return true if the generated client stub exists
     */
    public boolean isBuildSuccess(String langName) {
        // langName must be non-null. The check for "Java" is exact and case-sensitive, unlike the
        // matching in getClientStubFileExtension.
        if (langName.equals(EnumWebServicesConstants.CLIENT_STUB_LANG_JAVA)) {
            return isJavaBuildSuccess();
        }

        // For other languages, success means one file exists, for example
        // "<outDir>\SalesClass.CS".
        return new File(getDotNetClientStubFullPathFileName(langName)).exists();
    }

    /**
     * checks if Java generation was sucess
     *
     * @return true if every generated stub has its callback handler
     */
    private boolean isJavaBuildSuccess() {
        String strOutDir = getJavaClientStubOutDirFullPath();
        File outDir = new File(strOutDir);
        File[] stubFiles = outDir.listFiles();

        // listFiles returns null when the directory does not exist or cannot be read, so a missing
        // output directory counts as failure.
        if (stubFiles == null || stubFiles.length == 0) {
            return false;
        }

        for(File file : stubFiles) {
            String fileName = file.getName();
            // Every "*Stub.java" file needs a matching "*CallbackHandler.java" file, for example
            // SalesServiceStub.java and SalesServiceCallbackHandler.java. A directory that holds
            // files but no Stub files counts as success.
            if(fileName.endsWith("Stub.java")) {
                if(!new File(strOutDir + File.separator + fileName.replace("Stub.java", "CallbackHandler.java")).exists()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * builds a client stub based on the language
     * choosed by user
     *
     * @param langName
     * @return generated Process
     */
    public Process buildClientStub(String langName) {
        // Returns null for a null or empty language without recording an error. A null is also
        // returned when the process cannot be started, so callers must handle both cases.
        if (StringUtils.isEmpty(langName)) {
            return null;
        }
        if (langName.equals(EnumWebServicesConstants.CLIENT_STUB_LANG_JAVA)) {
            return buildJavaClientStub();
        }
        return buildDotNetClientStub(langName);
    }

    /**
     * builds the java client stub
     */
    private Process buildJavaClientStub() {
        Process proc = null;

        try {
            String outDir = wizard.getClientStubPage().getOutputDir();
            // WSDL2Java runs with Axis2's bin directory as its working directory, built the same
            // way as in getWSDL2JavaPath.
            StringBuilder workingDir = new StringBuilder();
            workingDir.append(WebConfigPlugin.getDefault().getPreferenceStore().getString("axis2Location").trim());
            if (!workingDir.toString().endsWith(File.separator)) {
                workingDir.append(File.separator);
            }
            workingDir = workingDir.append("bin");
            // The command is: tool path, -uri with the WSDL URL, -o with the output directory, and
            // -p with the package name. The array form passes each value as one argument, even if
            // it contains spaces.
            String[] wsdl2java = { getWSDL2JavaPath(), "-uri",
                    wizard.getClientStubPage().getWSDLURL(),
                    "-o", outDir, "-p", this.getClientStubPackageName() };

            Runtime runtime = Runtime.getRuntime();
            // A null environment array makes the child process inherit this process's environment.
            proc = runtime.exec(wsdl2java,
                    null,
                    new File(workingDir.toString()));
        }
        catch (IOException ex) {
            // The failure is recorded in errorMessage for getErrorMessage and logged through the
            // JFace policy log. Null is then returned.
            errorMessage.append(ex.getMessage());
            ex.printStackTrace();
            Policy.getLog().log(new Status(
                    IStatus.ERROR,
                    "org.eclipse.jface",
                    ex.getMessage(),
                    ex));
        }

        return proc;
    }

    /**
     * Gets the extension to be used by the selected
     * .Net client stub language
     *
     * @param language
     * @return extension
     */
    private String getClientStubFileExtension(String language) {
        // The labels are compared case-insensitively, so "c#" also gives "CS". An unknown label
        // gives "", which produces "/language:" and an output file name ending in ".".
        if (language.equalsIgnoreCase(EnumWebServicesConstants.CLIENT_STUB_LANG_JAVA)) {
            return "java";
        }
        if (language.equalsIgnoreCase(EnumWebServicesConstants.CLIENT_STUB_LANG_CSHARP)) {
            return "CS";
        }
        if (language.equalsIgnoreCase(EnumWebServicesConstants.CLIENT_STUB_LANG_CPLUSPLUS)) {
            return "CPP";
        }
        if (language.equalsIgnoreCase(EnumWebServicesConstants.CLIENT_STUB_LANG_JAVASCRIPT)) {
            return "JS";
        }
        if (language.equalsIgnoreCase(EnumWebServicesConstants.CLIENT_STUB_LANG_VISUALBASIC)) {
            return "VB";
        }
        if (language.equalsIgnoreCase(EnumWebServicesConstants.CLIENT_STUB_LANG_VISUAL_J_SHARP)) {
            return "VJS";
        }

        return "";
    }

    private String getDotNetClientStubFullPathFileName(String language) {
        // For example, output directory "C:\out", service "Sales" and language "C#" give
        // "C:\out\SalesClass.CS". This is both the /out target for wsdl.exe and the file that
        // isBuildSuccess checks.
        return wizard.getClientStubPage().getOutputDir() +
                File.separator +
                wizard.getClientStubPage().getWebServiceNameFromWSDLURL() +
                "Class" +
                "." +
                getClientStubFileExtension(language);
    }

    /**
     * gets the physical location of the deployed java client stub folder
     *
     * @return String
     */
    private String getJavaClientStubOutDirFullPath() {
        // Each package segment becomes one directory under "src". For example, "C:\out" and
        // service "Sales" give "C:\out\src\com\ralrerix\webservices\client\Sales".
        StringBuilder path = new StringBuilder();
        path.append(wizard.getClientStubPage().getOutputDir());
        path.append(File.separator);
        path.append("src");
        StringTokenizer tokens =
                new StringTokenizer(getClientStubPackageName(), ".");

        while (tokens.hasMoreElements()) {
            path.append(File.separator);
            path.append(tokens.nextToken());
        }

        return path.toString();
    }

    /**
     * builds a dot NET client stup proxy
     *
     * @param language
     */
    private Process buildDotNetClientStub(String language) {
        Process proc = null;

        try {
            // The command is: tool path, then the WSDL URL, then /language with the extension
            // code, then /out with the target file.
            String[] wsdlExe = new String[4];
            wsdlExe[0] = WebConfigPlugin.getDefault().getPreferenceStore().getString("wsdlExeLocation") +
                    File.separator +
                    EnumWebServicesConstants.DOT_NET_WSDL_EXE;
            wsdlExe[1] = wizard.getClientStubPage().getWSDLURL();
            wsdlExe[2] = "/language:" + getClientStubFileExtension(language);
            wsdlExe[3] = "/out:" +
                    getDotNetClientStubFullPathFileName(
                    language);

            Runtime runtime = Runtime.getRuntime();
            // With a null directory, wsdl.exe runs in this JVM's current working directory. That
            // is why the output path is passed as a full path.
            proc = runtime.exec(wsdlExe, null, null);
        }
        catch (IOException ex) {
            errorMessage.append(ex.getMessage());
            ex.printStackTrace();
            Policy.getLog().log(new Status(
                    IStatus.ERROR,
                    "org.eclipse.jface",
                    ex.getMessage(),
                    ex));
        }

        return proc;
    }

    /**
     * Returns every message recorded since construction, joined together. It is empty if no
     * process failed to start.
     */
    public String getErrorMessage() {
        return errorMessage.toString();
    }
}
