/*
 * Eclipse "new project" wizard that either imports a Java project already described by a .project
 * file at a chosen folder or creates a new Java project there. Its one page supplies a title and
 * location; performFinish runs doFinish inside the wizard container, and doFinish calls
 * createMstrProject on the display thread. The new-project path adds the Java nature and a src
 * folder, then builds a classpath from environment-located libraries, detected or default JRE
 * entries, and Javadoc attributes. Workspace auto-building is switched off during setup and
 * restored afterwards. init must run before addPages, because the page is built from the stored
 * selection.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.wizards.ClassPathDetector;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class NewRalreRixProjectWizard extends Wizard implements INewWizard
{

    /**
     * Created in addPages; canFinish and doFinish read it, so neither may be called before the
     * page exists.
     */
    NewRalreRixProjectBasicPage basicPage;
    public ISelection selection;
    /**
     * Shared between importProject and the anonymous operation it runs, which creates the project
     * from this description on the container's worker thread.
     */
    private IProjectDescription description;
    public static final String FILENAME_PROJECT = ".project";
    public static final String FILENAME_CLASSPATH = ".classpath";
    public static final String MSTR_CLASSPATH = "MSTR_CLASSPATH";
    /**
     * Static, so it is shared by every wizard instance in the JVM and only ever grows; it drives
     * the "(n)" suffix given to clashing project titles.
     */
    private static int projectCount = 1;
    /**
     * Resolved once when the class loads and appended to each error dialog shown by importProject
     * and createMstrProject.
     */
    private static String PROJECT_ERROR_MESSAGE = WebConfigPlugin.getResourceString("mstrWeb.7148");

    /**
     * Constructor for NewRalreRixProjectWizard.
     */
    public NewRalreRixProjectWizard()
    {
        super();
        // The container only shows a progress bar when this is set before the pages are created.
        setNeedsProgressMonitor(true);
        setWindowTitle(WebConfigPlugin.getResourceString("mstrWeb.7149"));

    }

    /**
     * Delegates to the single page, so it relies on addPages having already run.
     */
    public boolean canFinish()
    {
        return basicPage.canFinish();

    }

    /**
     * @see IWizard#addPages
     */
    @Override
    public void addPages()
    {
        // Uses the selection stored by init, so the workbench must call init first.
        basicPage = new NewRalreRixProjectBasicPage(selection);
        addPage(basicPage);
    }

    /**
     * @see Wizard#performFinish
     */
    @Override
    public boolean performFinish()
    {
        // Wraps any exception from doFinish in InvocationTargetException, which is how
        // IRunnableContext passes failures back to the caller below.
        IRunnableWithProgress op = new IRunnableWithProgress()
        {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException
            {
                try
                {
                    doFinish(monitor);
                }
                catch (Exception e)
                {
                    throw new InvocationTargetException(e);
                }
                finally
                {
                    monitor.done();
                }

            }

        };

        try
        {
            // Runs forked and not cancelable. doFinish catches its own exceptions, so the error
            // dialog below shows only what escapes it.
            getContainer().run(true, false, op);
        }
        catch (InterruptedException e)
        {
            return false;
        }
        catch (InvocationTargetException e)
        {
            // Shows the cause's message rather than the wrapper's, which would only repeat the
            // cause's class name.
            Throwable realException = e.getTargetException();
            MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.96"),
                    realException.getMessage());
            return false;

        }
        return true;
    }

    /**
     * Returns "asp" when a subfolder named asp exists directly under the location and "jsp"
     * otherwise; for example, "/work/app" with "/work/app/asp" present gives "asp".
     */
    private String getInstallationType(String projectLocation)
    {
        String installationType = "jsp";
        File plf = new File(projectLocation + "/" + "asp");
        if (plf.exists())
        {
            installationType = "asp";
        }

        return installationType;
    }

    /**
     * Builds the folder and its .project path and lets WebConfigUtils.ifExists decide; the result
     * chooses between importing and creating a new project.
     */
    private boolean checkIfProjectExists(String location)
    {
        File destDir = new File(location);
        File srcFile = new File(location + "/" + FILENAME_PROJECT);
        return WebConfigUtils.ifExists(srcFile, destDir);
    }

    /**
     * Matches only entries named exactly ".project", with no case folding.
     */
    private FileFilter projectFilter = new FileFilter()
    {
        public boolean accept(File pathName)
        {
            return pathName.getName().equals(FILENAME_PROJECT);
        }
    };

    /**
     * Returns null when the location is a plain file, when listFiles returns null because the path
     * is not a readable directory, or when the match count is not exactly one.
     */
    private File getProjectFile(String locationFieldContents)
    {
        File directory = new File(locationFieldContents);
        if (directory.isFile())
        {
            return null;
        }
        File[] files = directory.listFiles(projectFilter);
        if (files != null && files.length == 1)
        {
            return files[0];
        }
        return null;
    }

    /**
     * Loads the .project description, opens an existing workspace project of that name, or creates
     * and opens a new one. With fromWizard set it reports success and failure in dialogs;
     * otherwise failures are only printed and null is returned.
     */
    private IProject importProject(String location, boolean fromWizard)
    {

        File projectFile = getProjectFile(location);

        String projectName = null;
        try
        {
            if (projectFile == null)
            {
                // The localized text thrown here becomes part of the error dialog in the catch
                // block below.
                throw new Exception(WebConfigPlugin.getResourceString("mstrWeb.7150"));
            }
            IPath path = new Path(projectFile.getPath());
            IProjectDescription newDescription = null;
            // Reads the name, natures and other settings from the .project file; the result is
            // kept in the description field for the create step.
            newDescription = WebConfigPlugin.getWorkspace().loadProjectDescription(path);

            if (newDescription == null)
            {
                description = null;
                projectName = "";
            }
            else
            {
                description = newDescription;
                projectName = description.getName();
            }

            IProject project = WebConfigPlugin.getWorkspace().getRoot().getProject(projectName);
            // A project of the same name is only opened and returned; its on-disk location is not
            // compared with the requested one.
            if (project.exists())
            {
                project.open(null);
                if (fromWizard)
                {
                    String msgStr = WebConfigPlugin.getResourceString("mstrWeb.7152");
                    // The "##" placeholder takes the project name; quoteReplacement stops a "$" or
                    // "\" in the name from being read as a group reference.
                    msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(projectName));
                    MstrMessageDialog.openInformation(getShell(),
                            WebConfigPlugin.getResourceString("mstrWeb.7151"), msgStr);
                }

                return project;
            }

            // Reached only when loadProjectDescription gave null, so a fresh description has to be
            // made.
            if (description == null)
            {
                description = WebConfigPlugin.getWorkspace().newProjectDescription(projectName);
                IPath locationPath = new Path(location);
                // A folder under the workspace root gets a null location, which Eclipse treats as
                // the default place inside the workspace; any other folder is stored as an
                // explicit location.
                if (Platform.getLocation().isPrefixOf(locationPath))
                    description.setLocation(null);
                else
                    description.setLocation(locationPath);
            }
            else
            {
                description.setName(projectName);
            }

            // The non-wizard path creates and opens the project synchronously on the calling
            // thread, with no progress reporting.
            if (!fromWizard)
            {
                project.create(description, null);
                project.open(IResource.BACKGROUND_REFRESH, null);
                return project;
            }

            WorkspaceModifyOperation op = new WorkspaceModifyOperation()
            {
                @Override
                protected void execute(IProgressMonitor monitor) throws CoreException
                {
                    // Total work of 2000 is split evenly between create and open, 1000 sub-units
                    // each.
                    monitor.beginTask("", 2000); //$NON-NLS-1$
                    project.create(description, new SubProgressMonitor(monitor, 1000));
                    if (monitor.isCanceled())
                        throw new OperationCanceledException();
                    project.open(IResource.BACKGROUND_REFRESH, new SubProgressMonitor(monitor, 1000));
                }
            };

            try
            {
                // Forked and cancelable, unlike the run in performFinish.
                getContainer().run(true, true, op);
            }
            catch (InterruptedException e)
            {
                // A cancelled run still returns the project handle, even though the project may
                // not have been created.
                return project;
            }
            catch (InvocationTargetException e)
            {
                // The cause is replaced by a localized message, so only that text reaches the
                // dialog below.
                throw new Exception(WebConfigPlugin.getResourceString("mstrWeb.7153"));

            }

            if (fromWizard)
            {
                String msgStr = WebConfigPlugin.getResourceString("mstrWeb.7152");
                msgStr = msgStr.replaceFirst("##", Matcher.quoteReplacement(projectName));
                MstrMessageDialog.openInformation(getShell(), WebConfigPlugin.getResourceString("mstrWeb.7151"),
                        msgStr);
            }
            return project;
        }
        catch (Exception ex)
        {
            // On the non-wizard path the trace is the only report, and control falls through to
            // the final null return.
            ex.printStackTrace();
            if (fromWizard)
            {
                if (StringUtils.isNotEmpty(ex.getMessage()))
                {
                    MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.7154"),
                            WebConfigPlugin.getResourceString("mstrWeb.6828") + " " + ex.getMessage()
                                    + "\n\n" + PROJECT_ERROR_MESSAGE);
                }
                else
                {
                    MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.7154"),
                            PROJECT_ERROR_MESSAGE);
                }
                return null;
            }

        }
        return null;

    }

    /**
     * Returns the imported or newly created project. Errors are caught, logged and, when
     * fromWizard is set, shown in a dialog; the handle is still returned even if setup stopped
     * part way.
     */
    public IProject createMstrProject(String projectTitle, String projectLocation, IProgressMonitor monitor, boolean fromWizard)
    {
        IProject project = null;
        boolean oldState = false;
        try
        {
            WebConfigUtils.beginTask(monitor, WebConfigPlugin.getResourceString("mstrWeb.7155") + "...", 5);
            // An existing .project at the location switches to the import path, which returns
            // early and never touches auto-building or the classpath.
            boolean exists = checkIfProjectExists(projectLocation);
            if (exists)
            {
                project = importProject(projectLocation, fromWizard);
                IJavaProject javaProject = JavaCore.create(project);
                // For imports the output folder is always the plug-in's relative classes folder,
                // whatever fromWizard says.
                javaProject.setOutputLocation(new Path("/" + project.getName() + WebConfigCatalog.getCatalog().getPlugIn().getPluginRelativeClassesFolder()), null);


                // Refreshing the plug-in root folder to full depth lets the workspace see files
                // already on disk.
                if (!StringUtils.isEmpty(WebConfigCatalog.getCatalog().getPlugIn().getPluginRelativeRootFolder())) {
                    IFolder folder = project.getFolder(new Path(WebConfigCatalog.getCatalog().getPlugIn().getPluginRelativeRootFolder()));
                    folder.refreshLocal(IResource.DEPTH_INFINITE, null);
                }
                return javaProject.getProject();

            }

            WebConfigUtils.subTask(monitor, WebConfigPlugin.getResourceString("mstrWeb.7156") + "...");

            // Lets get a reference to the project.
            project = WebConfigPlugin.getWorkspace().getRoot().getProject(projectTitle);

            // If a project with this name already exists, delete it when it points at the same location,
            // otherwise give the new one a unique name.
            while (project.exists())
            {
                // Compares OS-native path strings ignoring case, so "C:\Web" and "c:\web" count as
                // the same location.
                if (project.getLocation().toOSString().equalsIgnoreCase(projectLocation))
                {
                    // Removes the workspace entry only: deleteContent is false and force is true,
                    // so files on disk stay and the next create can reuse the folder.
                    project.delete(false, true, null);
                }
                else
                {
                    // Renames on a clash elsewhere. With projectCount at 1, "Web" becomes
                    // "Web(2)"; if "Web(2)" is also taken, its "(2)" is swapped for "(3)". Because
                    // the counter is static, a later wizard may start at a higher number.
                    if (projectTitle.contains("(" + Integer.toString(projectCount) + ")"))
                        projectTitle = projectTitle.replace("(" + Integer.toString(projectCount) + ")", "(" + Integer.toString(++projectCount) + ")");
                    else
                        projectTitle += "(" + Integer.toString(++projectCount) + ")";
                }
                project = WebConfigPlugin.getWorkspace().getRoot().getProject(projectTitle);
            }
            IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());

            IWorkspaceDescription workSpaceDescription = project.getWorkspace().getDescription();

            // The previous auto-build setting is saved so it can be restored at the end or in the
            // catch block; the builder stays off while natures and classpath are changed.
            oldState = workSpaceDescription.isAutoBuilding();
            if (oldState)
            {
                workSpaceDescription.setAutoBuilding(false);
                project.getWorkspace().setDescription(workSpaceDescription);
            }

            // Sets the location before create, so the project points at the user's folder rather
            // than a default one inside the workspace.
            description.setLocation(Path.fromOSString(projectLocation));
            project.create(description, null);

            if (!project.isOpen())
            {
                project.open(null);
            }
            WebConfigUtils.worked(monitor, 1);

            WebConfigUtils.subTask(monitor, WebConfigPlugin.getResourceString("mstrWeb.7157") + "...");

            // Add the Java Nature.
            String[] natures = description.getNatureIds();
            // Copies the existing nature ids into an array one slot longer, so the Java nature is
            // appended without dropping any nature already present.
            String[] newNatures = new String[natures.length + 1];
            System.arraycopy(natures, 0, newNatures, 0, natures.length);
            newNatures[natures.length] = JavaCore.NATURE_ID;
            description.setNatureIds(newNatures);

            // Commit the changes to the project.
            project.setDescription(description, null);

            // Get a reference to the Java project.
            IJavaProject javaProject = JavaCore.create(project);
            if (javaProject.exists() && !javaProject.isOpen())
            {
                javaProject.open(null);
            }

            WebConfigUtils.worked(monitor, 2);
            WebConfigUtils.subTask(monitor, WebConfigPlugin.getResourceString("mstrWeb.7158") + "...");
            // Create the source folder.
            String srcLocation = projectLocation + File.separator + "src";
            // The src directory is made on disk first; the refresh that follows then makes the
            // workspace see it.
            File srcDir = new File(srcLocation);
            if (!srcDir.exists())
            {
                srcDir.mkdirs();
            }
            IFolder srcFolder = project.getFolder(new Path(File.separator + "src"));
            srcFolder.refreshLocal(IResource.DEPTH_ZERO, null);
            WebConfigUtils.worked(monitor, 3);
            WebConfigUtils.subTask(monitor, WebConfigPlugin.getResourceString("mstrWeb.7159") + "...");
            IClasspathEntry[] classPathEntries = null;

            List<IClasspathEntry> cpEntries = new ArrayList<IClasspathEntry>();
            // Decides both whether libraries named in the ASP resource bundle are added and which
            // Javadoc location is attached later.
            String installType = getInstallationType(projectLocation);
            boolean isAspProject = false;
            if (installType.equalsIgnoreCase("asp"))
            {

                ArrayList<IClasspathEntry> aspLibs = getASPLibraries();
                cpEntries.addAll(aspLibs);
                isAspProject = true;
            }
            try
            {
                // Detection runs only when there is no .classpath file, so an existing classpath
                // file is not scanned again.
                if (!project.getFile(FILENAME_CLASSPATH).exists())
                {
                    ClassPathDetector detector = new ClassPathDetector(project, null);
                    classPathEntries = detector.getClasspath();
                    cpEntries.addAll(Arrays.asList(classPathEntries));
                }
            }
            catch(Exception ex)
            {
                // Classpath detection failed, fall back to the default JRE library.
                IClasspathEntry[] jreEntries = PreferenceConstants.getDefaultJRELibrary();
                // Entries are added to whatever is already in cpEntries, such as the ASP
                // libraries, rather than replacing them.
                for (int i = 0; i < jreEntries.length; i++)
                {
                    cpEntries.add(jreEntries[i]);
                }
            }
            // drop webhelp.jar entries and check whether the source folder is already on the classpath
            boolean needsAddSource = true;
            // Walks backwards so that removing an entry never shifts an index that has not been
            // visited yet.
            for (int i = cpEntries.size() - 1; i >= 0; i--)
            {
                Object obj = cpEntries.get(i);
                String jarPath = ((IClasspathEntry) obj).getPath().toString();
                if (jarPath.endsWith("webhelp.jar"))
                    cpEntries.remove(i);
                else if (jarPath.equals("/" + projectTitle + "/src"))
                    needsAddSource = false;
            }
            // add the source directory only if it not already exists
            if (needsAddSource)
                cpEntries.add(JavaCore.newSourceEntry(new Path("/" + projectTitle + "/src")));

            // first, get a list of all relevant jarfiles we want to give jdoc-jar-libs to
            ArrayList<String> reqJars = getRequiredJarNames();
            // second, find out where the jdoc lib is located, dependent of what type of project we want
            String javaDocLib = getJavaDocLibLocation(isAspProject);

            // construct a new entry in the classpathlist for every relevant jar, which has the javadoc-lib attached
            for (int i = 0; i < cpEntries.size(); i++)
            {
                IClasspathEntry currentEntry = cpEntries.get(i);
                String jarName = currentEntry.getPath().toString();
                // Only paths containing "/" are considered; "/lib/WebApp.jar" yields "WebApp.jar",
                // which is then checked against the required names.
                if (jarName.contains("/"))
                {
                    jarName = jarName.substring(jarName.lastIndexOf("/") + 1);
                    // if we meet a relevant jar, replace its current entry with the new one with the jdoc-lib attached
                    if (reqJars.contains(jarName))
                    {
                        IClasspathAttribute attr = JavaCore.newClasspathAttribute(
                                IClasspathAttribute.JAVADOC_LOCATION_ATTRIBUTE_NAME, javaDocLib);
                        // Rebuilds the entry as a library entry that keeps its path, access rules
                        // and export flag but drops any existing source attachment and extra
                        // attributes, keeping only the Javadoc attribute.
                        IClasspathEntry newEntry = JavaCore.newLibraryEntry(currentEntry.getPath(), null, null,
                                currentEntry.getAccessRules(), new IClasspathAttribute[] { attr },
                                currentEntry.isExported());
                        // Removing and then inserting at the same index keeps the list size and
                        // the loop index in step.
                        cpEntries.remove(i);
                        cpEntries.add(i, newEntry);
                    }
                }
            }

            // create the final classpath entries
            classPathEntries = cpEntries.toArray(new IClasspathEntry[] {});
            WebConfigUtils.worked(monitor, 4);
            WebConfigUtils.subTask(monitor, WebConfigPlugin.getResourceString("mstrWeb.7160") + "...");
            // Set the class path.
            if (!fromWizard)
            {
                // Outside the wizard, the output folder comes from the catalog's plug-in settings.
                javaProject.setRawClasspath(classPathEntries, new Path("/" + projectTitle
                        + WebConfigCatalog.getCatalog().getPlugIn().getPluginRelativeClassesFolder()),
                        null);
            }
            else
            {
                // Wizard-created projects always compile into WEB-INF/classes under the project.
                javaProject.setRawClasspath(classPathEntries, new Path("/" + projectTitle + "/WEB-INF/classes"), null);
            }
            // Refreshes the output folder at depth zero so the workspace registers it after the
            // classpath change.
            project.getWorkspace().getRoot().getFolder(javaProject.getOutputLocation()).refreshLocal(IResource.DEPTH_ZERO, null);

            // With IGNORE, a full build leaves existing files in the output folder alone instead
            // of scrubbing it first.
            javaProject.setOption(JavaCore.CORE_JAVA_BUILD_CLEAN_OUTPUT_FOLDER, JavaCore.IGNORE);

            // Restores the setting saved before creation, which turns auto-building back on if it
            // was on.
            workSpaceDescription.setAutoBuilding(oldState);
            project.getWorkspace().setDescription(workSpaceDescription);

        }

        // Catch and log all errors.
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Restores auto-building only when it was on at the start; if the failure came before
            // the setting was read, oldState is still false and nothing is restored.
            if (oldState)
            {
                try
                {
                    IWorkspaceDescription restoreDescription = project.getWorkspace().getDescription();
                    restoreDescription.setAutoBuilding(true);
                    project.getWorkspace().setDescription(restoreDescription);
                }
                catch (CoreException e)
                {
                    e.printStackTrace();
                }
            }
            // Logs through the JFace policy log under the "org.eclipse.jface" plug-in id, with the
            // exception attached.
            Policy.getLog().log(
                    new Status(org.eclipse.core.runtime.IStatus.ERROR,
                            "org.eclipse.jface", ex.getMessage(), ex));
            if (fromWizard)
            {
                if (StringUtils.isNotEmpty(ex.getMessage()))
                {
                    MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.7161"),
                            WebConfigPlugin.getResourceString("mstrWeb.6828") + ": " + ex.getMessage()
                                    + "\n\n" + PROJECT_ERROR_MESSAGE);
                }
                else
                {
                    MstrMessageDialog.openError(getShell(), WebConfigPlugin.getResourceString("mstrWeb.7161"),
                            PROJECT_ERROR_MESSAGE);
                }
            }
            WebConfigUtils.worked(monitor, 5);

        }

        return project;
    }

    /**
     * Perform the actual work and create the project with the given name,
     * description and path.
     */
    private void doFinish(final IProgressMonitor monitor)
    {
        try
        {
            // syncExec runs the body on the display thread and blocks until it ends, so the page
            // fields are read and the whole project set-up runs on that thread.
            WebConfigPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable()
            {
                public void run()
                {
                    String projectTitle = basicPage.getProjectTitle();
                    String projectLocation = basicPage.getProjectLocation();
                    createMstrProject(projectTitle, projectLocation, monitor, true);

                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Each key of the ASP library bundle is taken as a jar file name and joined to the
     * MSTR_CLASSPATH environment folder. A missing bundle yields an empty list; a missing variable
     * makes the first concat throw, and the list built so far, still empty, is returned.
     */
    protected ArrayList<IClasspathEntry> getASPLibraries()
    {
        ArrayList<IClasspathEntry> aspLibs = new ArrayList<IClasspathEntry>();
        try
        {
            String aspLibraryPath = WebConfigUtils.getEnvVars().getProperty(MSTR_CLASSPATH);
            String jarFile = null;
            ResourceBundle aspBundle = WebConfigPlugin.getDefault().getASPLibraryResourceBundle();
            if (aspBundle == null)
                return aspLibs;

            Enumeration<String> jars = aspBundle.getKeys();
            while (jars.hasMoreElements())
            {
                jarFile = jars.nextElement();
                jarFile = aspLibraryPath.concat(File.separator + jarFile);
                aspLibs.add(JavaCore.newLibraryEntry(new Path(jarFile), null, null));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }
        return aspLibs;
    }

    /**
     * @see IWorkbenchWizard#performCancel()
     */
    @Override
    public boolean performCancel()
    {
        return true;
    }

    /**
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        this.selection = selection;
    }

    public NewRalreRixProjectBasicPage getBasicPage()
    {
        return basicPage;
    }

    /**
     * Only classpath entries whose last path segment equals one of these names receive the Javadoc
     * attribute in createMstrProject.
     */
    private ArrayList<String> getRequiredJarNames()
    {
        ArrayList<String> jars = new ArrayList<String>();
        jars.add("WebApp.jar");
        jars.add("WebAppAddons.jar");
        jars.add("WebAppAdmin.jar");
        jars.add("WebAppBeans.jar");
        jars.add("WebAppGui.jar");
        jars.add("WebAppServant.jar");
        jars.add("WebAppTaglibs.jar");
        jars.add("WebAppTransforms.jar");
        jars.add("WebBeans.jar");
        jars.add("WebBlocks.jar");
        jars.add("WebObjects.jar");
        jars.add("WebTags.jar");
        jars.add("WebTasks.jar");
        jars.add("WebTransform.jar");
        jars.add("WebUtils.jar");
        jars.add("WebXMLUtils.jar");
        return jars;
    }

    /**
     * Builds a jar URL pointing inside WebAppDocs.jar. For example, an MSTR_CLASSPATH of
     * "C:\X\lib" gives "jar:file:/C:/X/lib/WebAppDocs.jar!/".
     */
    private String getJavaDocLibLocation(boolean isAspProject)
    {
        String basePath;
        StringBuilder libLocation = new StringBuilder("jar:file:/");
        if (isAspProject)
        {
            try
            {
                // If the variable is absent, getProperty yields null and replace throws; the catch
                // below handles that.
                basePath = WebConfigUtils.getEnvVars().getProperty(NewRalreRixProjectWizard.MSTR_CLASSPATH);
                libLocation.append(basePath.replace("\\", "/"));
                libLocation.append("/WebAppDocs.jar!/");
            }
            // Property may not exist, so fall back to a default location
            catch(Throwable e)
            {
                // Catching Throwable also covers a failure inside getEnvVars, so any error here
                // ends with the fixed fallback path.
                libLocation.append("C:/Program Files/Common Files/RalreRix/WebAppDocs.jar!/");
            }
        }
        else
        {
            // Non-ASP projects take the Javadoc jar from WEB-INF/lib under the FileLoader base
            // path, with backslashes turned into forward slashes for the URL.
            basePath = FileLoader.getInstance().getBasePath().replace("\\", "/");
            libLocation.append(basePath);
            libLocation.append("/WEB-INF/lib/WebAppDocs.jar!/");
        }
        return libLocation.toString();
    }
}
