/*
 * Prepares the files for a wizard-defined web service and launches the Ant build that deploys it
 * to an Axis2 or .NET container. Every path starts from the preference store's pathPreference,
 * then the container type (J2ee and SDKWSK_Axis2 for Axis2, Net and SDKWSK_Net otherwise), then
 * the wizard's current web service name. The static validators check the Ant, Axis2 and
 * deploy-location preferences and show at most one dialog. extractWSFFromPluginToRalreRixAppRoot
 * unpacks the bundled wsf.jar under pathPreference/wsf. createProjectDirectory copies a template
 * into the per-service working directory, and buildAntScript writes build.properties into that
 * copy's build folder before starting Ant there. Errors from the Ant launch collect in the shared
 * errorMessage buffer; the other methods report through booleans, exceptions or dialogs.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.preferences.WebServicesPreferencePage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class WebServiceDeployer {
    /**
     * Source of the web service object whose name goes into the working directory, the project
     * folder and the Ant properties, so every path method reads the wizard's current value.
     */
    private WebServiceWizard wizard;
    /**
     * Accumulates messages across calls and is never cleared, so getErrorMessage can return text
     * from earlier failed attempts.
     */
    StringBuilder errorMessage;

    public WebServiceDeployer(WebServiceWizard wizard) {
        this.wizard = wizard;
        this.errorMessage = new StringBuilder();
    }

    /**
     * This method starts the Ant build that deploys the Web Service to the selected container.
     * 
     * @return The started Ant process, or null if the build properties could not be updated or the process could not
     *         be started.
     */
    public Process buildAntScript() {
        // Stays null when updateBuildProperties or exec fails; callers treat null as "not started"
        // and read getErrorMessage.
        Process proc = null;
        try {
            // Six-element command line: the Ant launcher, three -D properties taken from the
            // service name, then the targets, which Ant runs in the order given. For a service
            // named Sales this gives -Dproject=Sales -DendpointXML=Sales.xml -DserviceDir=Sales
            // clean deploy-server.
            String deployAxis2[] = new String[6];
            deployAxis2[0] = getAntPath();
            deployAxis2[1] = "-Dproject=" + this.wizard.getWebServiceObject().getWebServiceName();
            deployAxis2[2] = "-DendpointXML=" + this.wizard.getWebServiceObject().getWebServiceName() + ".xml";
            deployAxis2[3] = "-DserviceDir=" + this.wizard.getWebServiceObject().getWebServiceName();
            deployAxis2[4] = "clean";
            // The last target is the only container-specific argument; the Axis2 or .NET settings
            // reach Ant through build.properties instead.
            if (WebServicesPreferencePage.isContainerTypeAxis2()) {
                deployAxis2[5] = "deploy-server";
            } else {
                deployAxis2[5] = "deploy-net-server";
            }

            // Update the Build Properties file
            try {
                // Runs before the launch so Ant reads properties built from the current
                // preferences. Throwable is caught because updateBuildProperties declares it, and
                // the method returns null without starting any process.
                updateBuildProperties();
            } catch (Throwable e) {
                e.printStackTrace();
                errorMessage.append(e.getMessage());
                return null;
            }

            Runtime runtime = Runtime.getRuntime();
            // A null environment makes the child inherit this process's environment. The working
            // directory is the build folder, where Ant looks for its default build file; exec
            // throws IOException if that folder does not exist.
            proc = runtime.exec(deployAxis2, null, new File(this.getBuildFolder()));
        } catch (IOException e) {
            errorMessage.append(e.getMessage());
            e.printStackTrace();
        }
        return proc;
    }

    public String getErrorMessage() {
        // Messages are concatenated without separators, in the order the failures happened.
        return this.errorMessage.toString();
    }

    /**
     * Builds antLocation/bin/ant.bat after trimming the preference and adding a separator only if
     * it is missing. For example, "C:\ant " and "C:\ant\" both yield C:\ant\bin\ant.bat.
     */
    public String getAntPath() {
        StringBuilder path = new StringBuilder();
        path.append(WebConfigPlugin.getDefault().getPreferenceStore()
                .getString("antLocation").trim());
        if (!path.toString().endsWith(File.separator)) {
            path.append(File.separator);
        }
        // Only the Windows batch launcher is used, the same file isValidAntLocation requires to
        // exist.
        path = path.append("bin" + File.separator + "ant.bat");
        return path.toString();
    }

    /**
     * Per-service directory pathPreference/wsf/<J2ee|Net>/<service name>. The template is copied
     * here and the build and project paths hang off it.
     */
    public String getWebServicesWorkingDirectory() {
        String dirName;
        if (WebServicesPreferencePage.isContainerTypeAxis2()) {
            dirName = "J2ee";
        } else {
            dirName = "Net";
        }
        return WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf" + File.separator
                + dirName + File.separator + this.wizard.getWebServiceObject().getWebServiceName();
    }

    /**
     * Parent of the working directory, shared by all services of the current container type.
     */
    public String getWebServicesContainerRoot() {
        String dirName;
        if (WebServicesPreferencePage.isContainerTypeAxis2()) {
            dirName = "J2ee";
        } else {
            dirName = "Net";
        }
        return WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf" + File.separator
                + dirName;
    }

    /**
     * Template root that createProjectDirectory copies into the working directory. It lives in the
     * folders that wsf.jar extraction creates.
     */
    public String getWebServicesTemplateDirectory() {
        if (WebServicesPreferencePage.isContainerTypeAxis2()) {
            return WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf" + File.separator
                    + "SDKWSK_Axis2" + File.separator + "WSFAxis2";
        } else {
            return WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf" + File.separator
                    + "SDKWSK_Net" + File.separator + "WSFNet";
        }
    }

    /**
     * Always the .NET template, whatever container type is selected, because the bridge DLLs are
     * only placed there.
     */
    public String getDotNetWebServicesTemplateDirectory() {
        return WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf" + File.separator
                + "SDKWSK_Net" + File.separator + "WSFNet";
    }

    /**
     * This method will retrieve the wsf.jar file from the plug-in. It will then extract the jar file
     * into the installation directory.
     * 
     * @return Whether the wsf.jar file was successfully retrieved and extracted.
     */
    public boolean extractWSFFromPluginToRalreRixAppRoot() {
        // wsf.jar is read as a resource from this bundle further down.
        Bundle bundle = Platform.getBundle("com.ralrerix.web.sdk.webcustomization");
        File wsfDir = new File(WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf");
        File outDir = null;
        File sdkwsk_axis2 = new File(WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf"
                + File.separator + "SDKWSK_Axis2");
        File sdkwsk_net = new File(WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "wsf"
                + File.separator + "SDKWSK_Net");
        
        // Exact, case-sensitive match; only an "asp" installation triggers the bridge DLL copy
        // during extraction.
        boolean isDotNetContainer = WebConfigCatalog.getCatalog().getInstallationType().equals("asp");
        
        // Both template roots present is taken as "already extracted", and the method returns true
        // without checking their contents or rewriting anything.
        if (sdkwsk_axis2.isDirectory() && sdkwsk_net.isDirectory()) {
            return true;
        }

        // If wsf directory does not exist, create it
        if (!wsfDir.isDirectory() && !wsfDir.mkdir()) {
            return false;
        }

        // Check for the container type directories. Create them if they're not there.
        outDir = new File(wsfDir.getAbsolutePath() + File.separator + "net");
        if (!outDir.isDirectory()) {
            outDir.mkdir();
        }
        outDir = new File(wsfDir.getAbsolutePath() + File.separator + "J2ee");
        if (!outDir.isDirectory()) {
            outDir.mkdir();
        }

        try {
            // The path is relative to the bundle root. FileLocator.find returns null when the
            // entry is absent, and openStream then throws NullPointerException, which the generic
            // catch turns into false.
            Path path = new Path("/wsf.jar");
            URL url = FileLocator.find(bundle, path, null);
            InputStream in = url.openStream();
            FileOutputStream fos = new FileOutputStream(wsfDir.getAbsolutePath() + File.separator + "wsf.jar");
            // Copies the jar byte by byte to wsf/wsf.jar, replacing any earlier copy, so that
            // JarFile can open it from disk.
            int b;
            while ((b = in.read()) != -1) {
                fos.write(b);
            }
            in.close();
            fos.close();

            // Extract each entry of the jar
            JarFile jar = new JarFile(wsfDir.getAbsolutePath() + File.separator + "wsf.jar");
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                JarEntry file = entries.nextElement();
                File outputFile = new File(wsfDir.getAbsolutePath() + File.separator + file.getName());
                // Directory entries use single-level mkdir, so a nested directory is created only
                // when its parent already exists on disk.
                if (file.isDirectory()) {
                    outputFile.mkdir();
                    continue;
                }
                // Runs each time a matching entry is reached, before that entry is written. An
                // IOException from the copy aborts the whole extraction with false.
                if (isDotNetContainer
                        && outputFile.getName().equalsIgnoreCase("WSFJNIBuilder.exe")) {
                    // Copy the bridge DLLs into the .NET template build and serviceroot/bin directories
                    copyBridgeDlls();
                }
                // Get input stream to the JarEntry
                InputStream is = jar.getInputStream(file);
                // write contents of 'is' to 'fos'
                fos = new FileOutputStream(outputFile);
                while (is.available() > 0) {
                    fos.write(is.read());
                }

                fos.close();
                is.close();
            }
            jar.close();

        } catch (IOException e) {
            // Any I/O failure returns false and leaves files already extracted in place.
            e.printStackTrace();
            return false;
        }
        catch (Exception e) {
            // Also catches runtime failures such as a missing bundle resource, so the caller only
            // ever sees false.
            e.printStackTrace();
            return false;
        }

        // Reached only after every entry is written and the jar is closed.
        return true;
    }
    
    /**
     * Scans antLocation/lib for a jar whose name starts with ant-contrib. If none is found, it
     * shows an error dialog and returns false.
     */
    private static boolean antContribFileExistsInAntLocation() {

        StringBuilder antLibDir = new StringBuilder(WebConfigPlugin.getDefault().getPreferenceStore()
                .getString("antLocation"));
        if (!antLibDir.toString().endsWith(File.separator)) {
            antLibDir.append(File.separator);
        }
        antLibDir.append("lib");

        File file = new File(antLibDir.toString());
        File[] contribFiles = null;

        // Names are lower-cased before matching, so Ant-Contrib.JAR also counts.
        contribFiles = file.listFiles(new FileFilter() {
            public boolean accept(File file) {
                String fileName = file.getName().toLowerCase();
                return (fileName.startsWith("ant-contrib") && fileName.endsWith(".jar"));
            }
        });

        if (contribFiles.length == 0) {
            MstrMessageDialog.openError(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.8030"));

            return false;
        }
        return true;
    }

    /**
     * The sense is the reverse of the other checks: it returns true, after showing an information
     * dialog, when a xerces*.jar is present in antLocation/lib. validateWebServicesPreferences
     * treats that as a failure.
     */
    private static boolean xercesFileExistsInAntLocation() {

        StringBuilder antLibDir = new StringBuilder(WebConfigPlugin.getDefault().getPreferenceStore()
                .getString("antLocation"));
        if (!antLibDir.toString().endsWith(File.separator)) {
            antLibDir.append(File.separator);
        }
        antLibDir.append("lib");

        File file = new File(antLibDir.toString());
        File[] xercesFiles = null;

        xercesFiles = file.listFiles(new FileFilter() {
            public boolean accept(File file) {
                String fileName = file.getName().toLowerCase();
                return (fileName.startsWith("xerces") && fileName.endsWith(".jar"));
            }
        });

        if (xercesFiles.length > 0) {
            String message = WebConfigPlugin.getResourceString("mstrWeb.7499");
            // Placeholders are replaced longest first. Replacing "##" first would eat parts of
            // "###" and "####" and leave stray "#" characters in the message.
            message = message.replace("####", "JDK 5");
            message = message.replace("###", antLibDir.toString());
            // Only the first matching jar is named, even if several are present.
            message = message.replace("##", xercesFiles[0].getName());
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6645"),
                    message);
            return true;
        }
        return false;
    }

    /**
     * antLocation must be non-empty and contain both bin/ant.bat and lib/ant.jar. Each failure
     * shows its own dialog and returns false.
     */
    private static boolean isValidAntLocation() {
        String antLocation = WebConfigPlugin.getDefault().getPreferenceStore()
                .getString("antLocation");

        if (StringUtils.isEmpty(antLocation)) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6630"));
            return false;
        }
        // Adds a separator so that "C:\ant" and "C:\ant\" build the same child paths.
        if (!antLocation.endsWith(File.separator)) {
            antLocation = antLocation.concat(File.separator);
        }
        File file = new File(antLocation + "bin" + File.separator + "ant.bat");
        File file1 = new File(antLocation + "lib" + File.separator + "ant.jar");
        if (!(file.exists() && file1.exists())) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6631"));
            return false;
        }
        return true;
    }


    /**
     * axis2Location must be non-empty and contain bin/axis2.bat, bin/wsdl2java.bat and
     * conf/axis2.xml; all three must exist.
     */
    private static boolean isValidAxisLocation() {
        String axisLocation = WebConfigPlugin.getDefault().getPreferenceStore()
                .getString("axis2Location");
        if (StringUtils.isEmpty(axisLocation)) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6634"));
            return false;
        }
        if (!axisLocation.endsWith(File.separator)) {
            axisLocation = axisLocation.concat(File.separator);
        }
        File file = new File(axisLocation + "bin" + File.separator + "axis2.bat");
        File file1 = new File(axisLocation + "bin" + File.separator + "wsdl2java.bat");
        File file2 = new File(axisLocation + "conf" + File.separator + "axis2.xml");
        if (!(file.exists() && file1.exists() && file2.exists())) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6635"));
            return false;
        }
        return true;
    }

    /**
     * kernelJar holds a file path, not a directory. The file must exist, and its name must start
     * with axis2-kernel and end with .jar, compared case-sensitively, unlike the lib scans.
     */
    private static boolean isValidAxis2KernelJar() {
        File file = new File(WebConfigPlugin.getDefault().getPreferenceStore()
                .getString("kernelJar"));
        // new File("") has an empty path, so an unset preference is caught here before the
        // existence check.
        if (StringUtils.isEmpty(file.getPath())) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6636"));
            return false;
        }

        if (!(file.exists() &&
                file.getName().startsWith("axis2-kernel")
                && file.getName().endsWith(".jar"))) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6637"));
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees at most one
     * error dialog. WebServiceWizard.WEB_SERVICE_CLIENT_STUB_MODE skips the ant-contrib check. Axis2
     * location and kernel jar are checked only for the Axis2 container.
     */
    public static boolean validateWebServicesPreferences(int mode) {

        if (!isValidAntLocation()) {
            return false;
        }

        if (mode != WebServiceWizard.WEB_SERVICE_CLIENT_STUB_MODE
                && !antContribFileExistsInAntLocation()) {
            return false;
        }

        // The xerces check returns true when the jar is found, so true here means "stop".
        if (xercesFileExistsInAntLocation()) {
            return false;
        }

        // The deploy location is checked for both container types and must be an existing
        // directory.
        File file = new File(WebConfigPlugin.getDefault().getPreferenceStore()
                .getString("deployLocation"));

        if (StringUtils.isEmpty(file.getPath())) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6632"));
            return false;
        }

        if (!file.isDirectory()) {
            MstrMessageDialog.openInformation(
                    WebConfigPlugin.getShell(),
                    WebConfigPlugin.getResourceString("mstrWeb.6629"),
                    WebConfigPlugin.getResourceString("mstrWeb.6633"));
            return false;
        } else
            if (WebServicesPreferencePage.isContainerTypeAxis2()) {
                if (!isValidAxisLocation()) {
                    return false;
                }

                if (!isValidAxis2KernelJar()) {
                    return false;
                }
            }

        return true;
    }

    /**
     * Ant's working directory and the location of build.properties. It exists only after the
     * template has been copied into the working directory.
     */
    public String getBuildFolder() {
        return this.getWebServicesWorkingDirectory() + File.separator + "build";
    }

    /**
     * The project folder that createProjectDirectory renames from Wsfdemo to the service name,
     * plus its server subfolder.
     */
    public String getEndPointXMLPath() {
        return this.getWebServicesWorkingDirectory() + File.separator + "projects" + File.separator
                + this.wizard.getWebServiceObject().getWebServiceName()
                + File.separator + "server";
    }

    /**
     * This method writes the build.properties file in the build folder of the project.
     */
    public void updateBuildProperties() throws IOException, Throwable {
        // Overwritten on every build. Properties.store also writes an empty "#" comment line and a
        // timestamp comment before the keys.
        File file = new File(this.getBuildFolder() + File.separator + "build.properties");
        Properties buildProp = new Properties();

        // The Axis2 build gets the kernel jar and DEPLOYED_SERVICES_DIR. The .NET build gets
        // DEPLOYED_NET_SERVICES_DIR and always gets MSTR_CLASSPATH, while Axis2 gets MSTR_JARS
        // only for an "asp" installation.
        if (WebServicesPreferencePage.isContainerTypeAxis2()) {
            buildProp.setProperty("AXIS2_HOME",
                    WebConfigPlugin.getDefault().getPreferenceStore().getString("axis2Location"));
            buildProp.setProperty("SERVCTXT_JAR",
                    WebConfigPlugin.getDefault().getPreferenceStore().getString("kernelJar"));
            buildProp.setProperty("DEPLOYED_SERVICES_DIR", WebConfigPlugin.getDefault().getPreferenceStore()
                    .getString("deployLocation"));
            buildProp.setProperty("explode.dir",
                    WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference"));

            if (WebConfigCatalog.getCatalog().getInstallationType().equalsIgnoreCase("asp")) {
                buildProp.setProperty("MSTR_JARS", WebConfigUtils.getEnvVars().getProperty("MSTR_CLASSPATH"));
            }

        } else {
            buildProp.setProperty("AXIS2_HOME",
                    WebConfigPlugin.getDefault().getPreferenceStore().getString("axis2Location"));
            buildProp.setProperty("DEPLOYED_NET_SERVICES_DIR", WebConfigPlugin.getDefault().getPreferenceStore()
                    .getString("deployLocation"));
            buildProp.setProperty("explode.dir",
                    WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference"));

            buildProp.setProperty("MSTR_CLASSPATH", WebConfigUtils.getEnvVars().getProperty("MSTR_CLASSPATH"));
        }

        FileOutputStream output = new FileOutputStream(file);
        buildProp.store(output, "");
        output.close();
    }

    /**
     * Copies the bridge DLLs from the installation's bin folder into the build and serviceroot/bin folders of the
     * .NET template directory.
     * 
     * @throws IOException if a file cannot be copied
     */
    public void copyBridgeDlls() throws IOException {
        // Fixed list of bridge DLLs, read from pathPreference/bin.
        String bridgeDllFileNames[] = { "MBBRIBASLib.dll",
                "MLJBRINF.dll", "MLMGDINF.DLL" };

        // Both targets sit in the .NET template, so the DLLs are inherited by every .NET project
        // copied from it afterwards.
        File targetBuildDir = new File(getDotNetWebServicesTemplateDirectory() +
                File.separator + "build");
        File targetServiceRootDir = new File(getDotNetWebServicesTemplateDirectory()
                + File.separator + "serviceroot" + File.separator + "bin");
        String sourceDir = WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference") + File.separator + "bin"
                + File.separator;

        for (int i = 0; i < bridgeDllFileNames.length; i++) {
            File sourceFile = new File(sourceDir + bridgeDllFileNames[i]);
            // Each DLL goes to two directories; a failed copy stops the loop with an IOException.
            WebConfigUtils.copyFile(sourceFile, targetBuildDir, true);
            WebConfigUtils.copyFile(sourceFile, targetServiceRootDir, true);
        }
    }

    /**
     * Copies the custom plugin folder into the static plugins folder of the project's server directory.
     * 
     * @throws IOException if the directory cannot be copied
     */
    public void copyPluginsFolder() throws IOException {
        // Source is pathPreference/plugins/<customFolderPreference>. The target is the same folder
        // name under server/static/plugins of this service's project, so the project folder must
        // already carry the service name.
        String source = WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference")
                + File.separator + "plugins" + File.separator + WebConfigPlugin.getDefault().getPreferenceStore().getString("customFolderPreference");
        String target = this.getWebServicesWorkingDirectory() + File.separator + "projects" + File.separator
                + this.wizard.getWebServiceObject().getWebServiceName()
                + File.separator + "server" + File.separator + "static" + File.separator
                + "plugins" + File.separator + WebConfigPlugin.getDefault().getPreferenceStore().getString("customFolderPreference");
        File sourceDir = new File(source);
        File targetDir = new File(target);

        WebConfigUtils.copyDirectory(sourceDir, targetDir);
    }

    /**
     * Copies the template directory into the working directory and renames the demo project folder after the web
     * service.
     * 
     * @return whether the project folder was renamed
     * @throws IOException if the directory cannot be copied
     */
    public boolean createProjectDirectory() throws IOException {
        // Copies the whole container template into the per-service working directory.
        String source = this.getWebServicesTemplateDirectory();
        String target = this.getWebServicesWorkingDirectory();
        File sourceDir = new File(source);
        File targetDir = new File(target);
        WebConfigUtils.copyDirectory(sourceDir, targetDir);

        // Rename project folder
        source = this.getWebServicesWorkingDirectory() + File.separator + "projects"
                + File.separator + "Wsfdemo";
        target = this.getWebServicesWorkingDirectory() + File.separator + "projects"
                + File.separator + this.wizard.getWebServiceObject().getWebServiceName();
        sourceDir = new File(source);
        targetDir = new File(target);
        // The template ships its project as projects/Wsfdemo. renameTo returns false, for example
        // when that folder is missing, and the copied files are then left in place.
        if (!sourceDir.renameTo(targetDir)) {
            return false;
        }

        return true;
    }
}
