package com.ralrerix.sdk.tools.WebConfiguration;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.config.BlockFrameWorkConfig;
import com.ralrerix.sdk.tools.WebConfiguration.config.BlockMenuDependencyAnalyzer;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferencesConfig;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.WebConfigLocationDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.CustomizationPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebXmlParser;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewRalreRixProjectWizard;
import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.DAG;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.web.app.DynamicMenus;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.Shortcut;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;
import com.ralrerix.web.app.SystemPickerList;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;
import com.ralrerix.web.app.ToolbarInfoList;
import com.ralrerix.web.app.WebGuiComponent;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.EventHandlersCatalog;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockRegistry;
import com.ralrerix.web.blocks.config.Assignments;
import com.ralrerix.web.blocks.config.BlockConfig;
import com.ralrerix.web.blocks.config.BlockListConfig;
import com.ralrerix.web.blocks.config.Property;
import com.ralrerix.web.platform.AppGlobalContextImpl;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.DisconnectedContainerServicesImpl;
import com.ralrerix.web.tasks.config.AggregatingTaskFactoryConfig;
import com.ralrerix.web.tasks.config.TaskFactoryInfo;
import com.ralrerix.web.tasks.config.TaskInfo;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.ActualParameters;
import com.ralrerix.web.transform.BeanDefns;
import com.ralrerix.web.transform.LayoutSourceDefns;
import com.ralrerix.web.transform.MapperDefnsImpl;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleCatalogImpl;
import com.ralrerix.web.transform.StyleMapsImpl;
import com.ralrerix.web.transform.Styles;
import com.ralrerix.web.transform.StylesImpl;
import com.ralrerix.web.transform.TransformDefn;
import com.ralrerix.web.transform.TransformDefns;
import com.ralrerix.web.transform.TransformDefnsImpl;
import com.ralrerix.web.transform.WebTransformException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.Policy;

/**
 * Represents the entire Web Configuration Catalog and maintains other
 * catalog/configs within itself.
 * It is a singleton for each jvm.
 */
public class WebConfigCatalog
{
	// ---------------------------------------------------------------------------
	// private datamemebrs
	// ---------------------------------------------------------------------------
	/** Singleton */
	private static WebConfigCatalog catalog;
	/** Page config manager */
	private PageManager pm;

	private PageManager adminPm;
	
	/** StyleCatalog config manager */
	private StyleCatalog sc;

	/** Aggregating task factory  manager */
	private AggregatingTaskFactoryConfig taskFactoryManager;
	
	private ArrayList<BeanTaskConfig> beanTaskManager;

	private ArrayList<String> beanTaskFileNames;

	private BlockRegistry blockRegistry;
	
	private BlockFrameWorkConfig blockFrameWorkConfig;

	private HashList<String, BlockConfig> blockConfigs;

	private int listElementKeyValue = -1;
	
	private String listElemementKeyPrefix = "C";
	
	private IProject project;

	private EventHandlersCatalog eventHandlerFactory;

	/** Styles config manager. Editable. */
	private Styles styles;

	/** Styles config manager to hold the edited list of styles. */
	private Styles editableStyles;

	private PreferencesConfig sysDefaults;
	
	private PreferencesConfig sysDefinitions;
	
	/** app version, jsp, asp or unknown. */
	private String app_version = JSP_VERSION;
	
	private ArrayList<String> contextMenuPaths;
	
	private ArrayList<ShortcutListSet> contextMenus;
	
	/** The global CSS Customization tree object */
	private CSSFileTreeObject _globalTreeObject = null;
	
	/** The plugin manager. */
	private CustomizationPlugin plugIn = null;
	
	private CSSFileTreeObject mstrCssFileObject = null;
	
	private volatile int isMstrCssTreeLoading = -1;
	
	private boolean success = false;

	private boolean appRootChanged = false;
	
	private WebXmlParser reader;
	
	private Random random = new Random();
	
	private MstrCssLoader mstrCssLoader;

	/** NonOOB deprecated transform lists */
	private Hashtable<String, String> deprecatedTransforms;
	private Hashtable<String, String> nonDeprecatedTransforms;

	private BlockMenuDependencyAnalyzer blockMenuDependecyAnalyzer;

	private DisconnectedContainerServicesImpl dcs;
	
	// ---------------------------------------------------------------------------
	// constants
	// ---------------------------------------------------------------------------
	/** Browser identifier. */
	public static final String BROWSER_ID = "mstr";
	/** Default project name. */
	public static final String DEFAULT_PROJECT = "Web_Mstr";
	/** supported app version, jsp. */
	public static final String JSP_VERSION = "jsp";
	/** supported app version, asp. */
	public static final String ASP_VERSION = "asp";
	/** supported app version, unknown. */
	public static final String UNKNOWN_VERSION = "unknown";

	public static final String PROPERTY_NAME_ITEMS = "items";

	// ---------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------
	/** private constructor. */
	private WebConfigCatalog()
	{
		// Set the preference search default. 
		WebConfigPlugin.getDefault().getPreferenceStore().setDefault("searchCountPreference", 10);
	}

	/**
	 * Reloads configuration files by calling loadConfigFiles().
	 * Makes related instances null, so that they can be refreshed too.
	 * @return true if successful.
	 */
	public boolean reloadConfigFiles()
	{
		// Caches are cleared before loading so the reload reads the files again instead of reusing
		// earlier results.
		resetBasics();
		// eliminate references from FileLoader
		FileLoader.getInstance().clearCaches();
		
		return loadConfigFiles();		
	}

	/**
	 * Makes related instances null, so that they can be reloaded.
	 */
	private void resetBasics()
	{
		// Every cached config goes back to null, so lazy getters reload from disk. The CSS tree,
		// its loader, the list element counter and appRootChanged are not reset here.
		pm = null;
		adminPm = null;
		sc = null;
		reader = null;
		taskFactoryManager = null;
		beanTaskManager = null;
		beanTaskFileNames = null;
		editableStyles = null;
		styles = null;
		_globalTreeObject = null;
		eventHandlerFactory  = null;
		contextMenuPaths = null;
		contextMenus = null;
		blockRegistry = null;
		blockFrameWorkConfig = null;
		blockConfigs = null;
		project = null;
		plugIn = null;
		success = false;
		blockMenuDependecyAnalyzer = null;
		sysDefaults = null;
		sysDefinitions = null;
		dcs = null;
		deprecatedTransforms = null;
		nonDeprecatedTransforms = null;
		
		//reset the copied tree object
		WebConfigUtils.setCopiedTreeObject( null );
	}
	
	/**
	 * Creates disconnected ContainerServices for styles to work with.
	 */
	private void createContainerServices()
	{
		// The global context must be set before initGlobalObjects. The base path comes from the
		// preference store, and the application path is relative to it.
		dcs = new DisconnectedContainerServicesImpl();
		dcs.setControllerName("TaskProcessorServlet");
		dcs.setGlobalContext(new AppGlobalContextImpl());		
 
		dcs.getGlobalContext().setBasePath(WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference"));
		dcs.getGlobalContext().setApplicationPath("WEB-INF" + File.separator
			   											+ "ralrerix.xml");  				
		dcs.initGlobalObjects();		
	}
	
	/**
	 * Returns disconnected ContainerServices.
	 * @return ContainerServices.
	 */
	public ContainerServices getContainerServices()
	{
		return dcs;
	}
	
	/**
	 * Loads the data and configs from XML files. This is called at the
	 * creation of the View.
	 * @return true if successful.
	 */
	public boolean loadConfigFiles()
	{
		// reload initial appRoot again, because it may have changed from preferences
		String _appRoot = WebConfigPlugin.getDefault().getPreferenceStore().getString("pathPreference").trim();
		// An empty preference becomes null, so the first pass shows the location dialog with a
		// message instead of giving up silently.
		if (_appRoot.equalsIgnoreCase("")) 
		{
			_appRoot = null;
		}
		
		// keep looping until success is true, or user cancels by pressing OK with empty path.
		while ( true )
		{		
			
			// Each pass starts as a failure. Any exception below reopens the location dialog, and
			// the path chosen there becomes _appRoot for the next pass. Cancel returns an empty
			// string, which ends the loop at the check below with success still false.
			success = false;
			try
			{
				if (_appRoot == null)
					throw new IllegalArgumentException(WebConfigPlugin.getResourceString("mstrWeb.6215"));
				if (_appRoot.equalsIgnoreCase(""))  // if still empty, then give up !
					break;
				
				// Set up base path for support files.
				createContainerServices();
				// All later "\WEB-INF\..." paths, including the ones from ralrerix.xml,
				// resolve against this base path, so it must be set before any of them is read.
				FileLoader.getInstance().setBasePath(_appRoot);			

				// The installation type must be known before the browserURL default below, which
				// depends on it.
				setInstallationType(findInstallationType());
				
				// Either way a plugin object is set. Later code calls getPlugIn() without a null
				// check; only its customization info may be null.
				if(isPlugInPreferenceEnabled())             		           										            		
            	{            		
            		setPlugIn( createCustomizationPlugin(getCustomization()) ); 
            		MainView.setCurrentPluginName(getPlugIn().getPlugInName());            		
            		CSSView.setCurrentPluginName(getPlugIn().getPlugInName());
            	}				
                else
                {                	
					setPlugIn( createCustomizationPlugin(null) ); 
					 MainView.disableCurrentPluginButton();
					 CSSView.disableCurrentPluginButton();					
                }    
				// and read the ralrerix.xml file.	// Hardcoded name for main file.
				String mstrPath = File.separator + "WEB-INF" + File.separator + "ralrerix.xml";    			
	    		
				if (FileLoader.getInstance().exists(mstrPath) == false)
				{				
					throw new IllegalArgumentException(WebConfigPlugin.getResourceString("mstrWeb.6216"));
				}
				getXMLReader().initFromXML(mstrPath);
				
				// Look for catalog file names.
				String catalogFile = getXMLReader().getStyleCatalog().trim();
				String pageConfig = getXMLReader().getPageConfig().trim();
				String adminPageConfig = getXMLReader().getAdminPageConfig().trim();
				String taskFactoryConfig = getXMLReader().getAggregatingTaskFactory();
				String sysDefaultsStr = getXMLReader().getSysDefaults();
				String sysDefinitionsStr = getXMLReader().getSysDefinitions();
				
				// These are required base files.
				if (StringUtils.isEmpty(catalogFile) || 
					StringUtils.isEmpty(pageConfig) || 
					StringUtils.isEmpty(taskFactoryConfig) ||
					StringUtils.isEmpty(adminPageConfig) || 
					StringUtils.isEmpty(sysDefaultsStr) || 
					StringUtils.isEmpty(sysDefinitionsStr))
				{
					throw new IllegalArgumentException(WebConfigPlugin.getResourceString("mstrWeb.6217"));
				}

			    sc = new StyleCatalogImpl();
				sc.load(catalogFile);
				
			    pm = new PageManager();
				pm.load(pageConfig);
				
				adminPm = new PageManager();
				adminPm.load(adminPageConfig);
				
				sysDefaults = new PreferencesConfig();
				sysDefinitions = new PreferencesConfig();
				sysDefaults.load(sysDefaultsStr);
				sysDefinitions.load(sysDefinitionsStr);
				
			    taskFactoryManager = new AggregatingTaskFactoryConfig();
			    taskFactoryManager.load(taskFactoryConfig);
			    
			    BeanFactory bf = BeanFactory.getInstance();
			    
			    // BeanFactory outlives a reload, so a configuration path set by an earlier load or
			    // elsewhere is kept.
			    if(StringUtils.isEmpty(bf.getConfigurationPath()))
			    {
			    	bf.setConfigurationPath(File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "config" + File.separator + "beanFactoryConfig.xml");	
			    }

				// Customizations are applied only after every base file has loaded. The test is
				// the same preference check that chose the plugin above.
				if(isPlugInPreferenceEnabled())
				{									
					sc.applyCustomization( getPlugIn().getCustomizationInfo() );
					pm.applyCustomization( getPlugIn().getCustomizationInfo() );
					adminPm.applyCustomization( getPlugIn().getCustomizationInfo() );
					taskFactoryManager.applyCustomization(getPlugIn().getCustomizationInfo());
					sysDefaults.applyCustomization(getPlugIn().getCustomizationInfo());
					sysDefinitions.applyCustomization(getPlugIn().getCustomizationInfo());
				}
			    
			    // This must run after the plugin is set, because task files from the customization
			    // folder are found through it.
			    initXMLBasedTasks();
			        
				String browserURL = WebConfigPlugin.getDefault().getPreferenceStore().getString("browserURL");
				String projectName = WebConfigUtils.getProjectName();
				
				if(StringUtils.isEmpty(browserURL))
				{					 
					if (ASP_VERSION.equalsIgnoreCase(getInstallationType()))
					{
						WebConfigPlugin.getDefault().getPreferenceStore().setValue("browserURL", "http://localhost/RalreRix/asp/Main.aspx");
					}
					else
					{
						WebConfigPlugin.getDefault().getPreferenceStore().setValue("browserURL", "http://localhost:8080/" + projectName  + "/servlet/mstrWeb");
					}	
				}
				
				// Failing to create the workspace project is only logged. project stays null from
				// resetBasics and loading goes on.
				try
				{
				    NewRalreRixProjectWizard page = new NewRalreRixProjectWizard();
				    project = page.createMstrProject(DEFAULT_PROJECT, getXMLReader().getBaseFolder(), null, false);
				}
				catch(Exception ex)
				{
					Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, ex.getMessage(), ex));
					ex.printStackTrace();
				}

				// Exceptions from the block library are not caught here, so they reopen the
				// location dialog like any other load failure.
				loadBlockFiles();
				
				success = true;
				
				populateDeprecatedTransforms();

				// -1 means no CSS load is running. A loader starts on the first load or when the
				// app root has changed; a plain reload keeps the existing CSS tree.
				if (this.isMstrCssTreeLoading == -1 || appRootChanged)
				{
					// A value other than -1 means a loader is still running, and it is stopped so
					// two loaders never fill the tree at once.
					if (isMstrCssTreeLoading != -1)
					{
						//kill any running mstrCssLoader before we create another mstrCssLoader
						mstrCssLoader.setKeepRunning(false);
						mstrCssLoader.stop();
					}
					
					//create a new mstrCssLoader and run it
					mstrCssLoader = new MstrCssLoader();
					mstrCssLoader.start();
				}
			}
			catch (ConfigException wte)
			{
				_appRoot = showWebXMLLocationDialog(true, wte.getMessage());
            	Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, wte.getMessage(), wte));
                wte.printStackTrace();
                continue;
			}
			catch (NullPointerException npe)
			{
				_appRoot = showWebXMLLocationDialog(true, npe.getMessage());
            	Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, npe.getMessage(), npe));
                npe.printStackTrace();
                continue;
			}
			catch (IllegalArgumentException iae)
			{
				_appRoot = showWebXMLLocationDialog(true, iae.getMessage());
            	Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, iae.getMessage(), iae));
            	continue;
			}
			catch (Exception ex)
			{
				_appRoot = showWebXMLLocationDialog(true, ex.getMessage());
            	Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, ex.getMessage(), ex));
                ex.printStackTrace();
                continue;
			}
			break; // get out of inifinite loop
		}
		return success;
	}

	/**
	 * Fill various lists with deprecated/Non deprecated transforms
	 */
	private void populateDeprecatedTransforms() 
	{
		deprecatedTransforms = new Hashtable<String,String>();
		nonDeprecatedTransforms = new Hashtable<String,String>();
		
		Styles allStyles = getStyles(null);
		for (int i=0;i<allStyles.getCount();i++)
		{
			checkDeprecatedTransformForStyle(allStyles.getStyle(i));
		}
	}

	/**
	 * Checks if a given Style contains a deprecated transform
	 * @param currStyle
	 */
	private void checkDeprecatedTransformForStyle(Style currStyle) 
	{
		String className = currStyle.getTransformDefn().getImplClassName();
		if (StringUtils.isEmpty(className)) return;
		String methodName;
		// The javadoc is looked up for a method named like the class. For example,
		// "a.b.FooTransform" is looked up as FooTransform. A name without dots is used as it is.
		if (className.contains(".")) methodName = className.substring(className.lastIndexOf('.')+1);
		else methodName = className;
		
		String methodDoc = WebConfigUtils.getMethodJavaDocComment(className, methodName);
		
		// A transform is treated as deprecated when its doc text contains "Deprecated.". Both
		// tables use the class name as key and value, which makes them work as sets.
		if (methodDoc.contains("Deprecated."))
		{
			deprecatedTransforms.put(className, className);
		}
		else
		{
			nonDeprecatedTransforms.put(className, className);
		}
	}
	
	/**
	 * Checks if a given style contains a deprecated transform.
	 * @param style
	 * @return
	 */
	public boolean isStyleTransformDeprecated(Style style)
	{
		boolean isDeprecated = false;
		
		String fqcn = style.getTransformDefn().getImplClassName();
		if (StringUtils.isEmpty(fqcn)) return false;
		
		// Results are cached by fully qualified class name. An empty class name is never
		// deprecated.
		if (deprecatedTransforms.containsKey(fqcn)) isDeprecated = true;
		else 
		{
			if (nonDeprecatedTransforms.containsKey(fqcn))
			{
				isDeprecated = false;
			}
			else
			{
				// strange condition. None of Hashes contain this element.
				// Populate those again and return recursively;
				
				checkDeprecatedTransformForStyle(style);
				
				// On a cache miss the style is classified first, and the recursion then ends at
				// the next level because the name is now in one of the two tables.
				// populateDeprecatedTransforms must have run, so that both tables exist.
				isDeprecated = isStyleTransformDeprecated(style);
			}
		}
		return isDeprecated;
	}

	/**
	 * Shows the Web.XML file location dialog
	 * @param color Whether or not to show a red-color icon in the dialog
	 * @param message 
	 * @return
	 */
	private String showWebXMLLocationDialog(boolean color, String message)
	{
		WebConfigLocationDialog dl = new WebConfigLocationDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), color, message);
		if (dl.open() == IDialogConstants.OK_ID)
		{
			return dl.getResult();
		}
		return "";
	}
	
	/**
	 * get method to fetch the plugin 
	 *
	 */
	public CustomizationPlugin getPlugIn()
	{
		return this.plugIn;
	}
	
	/**
	 * set method to set the member plugIn
	 *
	 */
	public void setPlugIn(CustomizationPlugin p_plugIn)
	{
		this.plugIn = p_plugIn;
	}
	
	/**
	 * This method is to Create the plugin out of CustomizationInfo
	 * 
	 */
	private CustomizationPlugin createCustomizationPlugin(CustomizationInfo info)
	{
		return new CustomizationPlugin(info);
	}
	
	/**
	 * This method is to check if plugin preference is enabled
	 * 
	 * @return
	 */
	public boolean isPlugInPreferenceEnabled()
	{
		// Customization defaults to on. It is off only when MSTR_DEVELOPER is set in the
		// environment and customPathPreference is "Default", ignoring case. Any error, even a
		// Throwable, leaves it on.
		boolean isCustom = true;
		
		try
		{
			if (WebConfigUtils.getEnvVars().getProperty("MSTR_DEVELOPER") != null)
			{				
				String saveTo = WebConfigPlugin.getDefault().getPreferenceStore().getString("customPathPreference");
				if(saveTo.equalsIgnoreCase("Default"))
				{
					isCustom = false;
				}
			}
    	}
		catch (Exception e)
		{
        	Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
			e.printStackTrace();
        }
		catch (Throwable te)
		{
        	Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, te.getMessage(), te));
			te.printStackTrace();
        }
		
		return isCustom;
		
	}
	
	/**
	 * Looks into the Base Folder and tries to find out the installation type.
	 * This is used in setting the app_version member.
	 * @return JSP, ASP or Unknown.
	 */
	private String findInstallationType() 
	{
		try
		{
			String baseFolder = getXMLReader().getBaseFolder();
			File baseDir = new File(baseFolder);
			File configFile = new File("web.config");
			File aspDir = new File("asp");
			// It counts as ASP only when both web.config and an asp directory sit in the base
			// folder. Anything else is JSP, and an exception gives unknown.
			if (WebConfigUtils.ifExists(configFile, baseDir) && WebConfigUtils.ifExists(aspDir, baseDir))
			{
				return ASP_VERSION;
			}
			else
			{
				return JSP_VERSION;
			}			
		}
		catch(Exception ex)
		{
			return UNKNOWN_VERSION;
		}
	}

	/**
	 * Returns the mstrWeb config file reader instance.
	 * @return WebXmlReader
	 */
	public WebXmlParser getXMLReader()
	{
		if (reader == null)
		{
			reader = new WebXmlParser();
		}
		return reader;
	}

	/**
	 * This method returns the saveTo folder
	 * @return
	 */
	private String getCustomizationName()
	{
		IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();
		String _folder = store.getString("customFolderPreference");
		if (StringUtils.isEmpty(_folder))
		{
			// An empty preference is written back as DefaultPlugIn, so this method never returns
			// an empty name.
			setCustomizationFolderName("DefaultPlugIn");
			_folder = "DefaultPlugIn";
		}
		return _folder;
	}

	/**
	 * This method sets the preference for the customization folder
	 * @param value
	 */
	private void setCustomizationFolderName(String value)
	{
		IPreferenceStore store = WebConfigPlugin.getDefault().getPreferenceStore();
		store.setValue("customFolderPreference", value);
	}

	/**
	 * Returns the CustomizationInfo based on the saved folder in preference.
	 * @return CustomizationInfo for the temporary C/I
	 */
	private CustomizationInfo getCustomization()
	{
		Customizations c = Customizations.getInstance();
		String saveToFolder = "";

		CustomizationInfo target = null;
		saveToFolder = getCustomizationName();
		if (StringUtils.isEmpty(saveToFolder))
		{
			if (c.hasCustomization("DefaultPlugIn"))
			{
				target = c.getCustomization("DefaultPlugIn");
			}
			else
			{
				target = c.newCustomization("DefaultPlugIn");
			}
		}
		else
		{
			// A customization that does not exist yet is created under the saved folder name.
			if (c.hasCustomization(saveToFolder))
			{
				target = c.getCustomization(saveToFolder);
			}
			else
			{
				target = c.newCustomization(saveToFolder);
			}
		}
		return target;
	}

	/**
	 * Returns the styles based on a bean type
	 * @param BeanType
	 * @return Styles
	 */
	public Styles getStyles(String BeanType)
	{
		// The styles field is overwritten by every call, so it always holds the result of the most
		// recent bean type asked for.
		styles = sc.listStylesForBean(BeanType, 1);
		return styles;
	}

	/**
	 * Returns Styles by Class Hierarchy of Transform Impl class. Will be used to
	 * implement Class Hierarchy.
	 * @param filteringTransforms
	 * @return
	 */
	public Styles getStylesByTransformHierarchy(String[] filteringTransforms)
	{
		return filterStylesByTransformHierachy(filteringTransforms);
	}
	
	/**
	 * Returns Transforms filtered by Transform Hierarchy of Transform Impl class.
	 * @param filteringTransforms
	 * @return
	 */
	public TransformDefns getTransformDefnsByHierarchy(String[] filteringTransforms)
	{
		return filterTransformsByHierarchy(filteringTransforms);
	}

	/**
	 * Filters Transforms based on the Transform Hierarchy
	 * @param filteringTransforms
	 * @return
	 */
	private TransformDefns filterTransformsByHierarchy(String[] filteringTransforms)
	{
		TransformDefns tfds = getTransformDefns();
		TransformDefnsImpl filteredTransformDefns = new TransformDefnsImpl();

		int count = tfds.getCount();
		for (int i=0;i<count;i++)
		{
			TransformDefn trDef = tfds.getTransformDefn(i);
			if (trDef != null)
			{
				// Transforms whose instance cannot be created or checked are left out of the
				// result without any message.
				try
				{
					Class subClass = trDef.getTransform().getClass();
					for (int j=0;j<filteringTransforms.length;j++)
					{
						if(isSuperClass(filteringTransforms[j], subClass)) 
						{
							filteredTransformDefns.put(trDef);
							break;
						}
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		}
		return filteredTransformDefns;			
	}
	/**
	 * Returns the styles based on Transform hierarchy.
	 * @param filteringTransforms
	 * @return
	 */
	private Styles filterStylesByTransformHierachy(String[] filteringTransforms)
	{
		// A null bean type lists styles for every bean. The same call is used for the deprecation
		// scan and isStyle.
		Styles styles = sc.listStylesForBean(null, 1);
		StylesImpl filteredList = new StylesImpl();

		int count = styles.getCount();
		for (int i=0;i<count;i++)
		{
			Style style = styles.getStyle(i);
			TransformDefn trDef = style.getTransformDefn();

			if (trDef != null)
			{
				try
				{
					Class subClass = trDef.getTransform().getClass();
					for (int j=0;j<filteringTransforms.length;j++)
					{
						if(isSuperClass(filteringTransforms[j], subClass)) 
						{
							filteredList.addStyle(style);
							break;
						}
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		}
		return filteredList;
	}
	
	/**
	 * This method is used to determine if the a class is a super class or
	 * the actual super class
	 * @param superClassName
	 * @param subClass
	 * @return
	 */
	private boolean isSuperClass(String superClassName, Class subClass)
	{
		// Walks up the class chain comparing exact fully qualified names, and stops at
		// java.lang.Object. Interfaces in the filter list never match, and a class matches its own
		// name.
		if (subClass.getName().equals("java.lang.Object"))
		{
			return false;
		}
		else if (subClass.getName().equals(superClassName))
		{
			return true;
		}
		else
		{		
			return isSuperClass(superClassName, subClass.getSuperclass());
		}
	}
	
	/**
	 * Returns true if the passed in string is a valid name for a style
	 * @param styleName
	 * @return
	 */
	public boolean isStyle(String styleName)
	{
		try
		{
			// A lookup that throws IllegalArgumentException is treated as "no such style".
			if(getStyles(null).getStyle(styleName)!=null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (IllegalArgumentException ex)
		{
			return false;
		}
	}
	
	/**
	 * Returns true if the passed in string is a valid name for a style from the 
	 * passed in stylesList
	 * @param styleName Style Name
	 * @param stylesList StyleList 
	 * @return true if the style with given name exists in the style catalog false otherwise
	 */
	public boolean isStyle(String styleName, Styles stylesList)
	{
		try
		{
			if (stylesList.getStyle(styleName) != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (IllegalArgumentException ex)
		{
			return false;
		}
	}
	
	/**
	 * EditMode: Returns the edited list of styles.
	 * @return Styles
	 */
	public Styles getStylesEditable()
	{
		if (editableStyles == null)
		{
			editableStyles = sc.getStyles();
		}
		return editableStyles;
	}

	/**
	 * Delete a style.
	 * @param style
	 */
	public void deleteStyleFromCatalog(Style style)
	{
		try
		{
			getStylesEditable().remove(style.getName());
			// TODO Find a way to delete mapper definitions that point to a
			// deleted style.
			saveStyleCatalog();
		}
		catch (Exception e)
		{
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
			e.printStackTrace();
        }
    }

	/**
	 * Saves the style catalog to the given file.
	 * @param fName
	 * @param overWrite
	 */
	public void saveStyleAs(String fName, boolean overWrite)
	{
		try
		{
			sc.saveAs(fName, overWrite);
		}
		catch (WebTransformException wte)
		{
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, wte.getMessage(), wte));
            wte.printStackTrace();
        }		
	}
	
	/**
	 * Persists the styles configuration to the file specified in mstrWeb.xml
	 */
	public void saveStyleCatalog()
	{
		CustomizationInfo target = null;
        try
        {
		    // Without a customization, deleted elements are cleaned up and the base file is
		    // written. With one, the model goes to save(target) without that cleanup. The other
		    // save methods follow the same rule.
		    target = getPlugIn().getCustomizationInfo();
        	if (target == null)
        	{
        		// Clean up deleted elements and write out the config file.
        		((AbstractConfigurationElement) sc).cleanUpDeletedElements();
        		sc.save();
        	}
        	else
			{
				sc.save(target);
			}
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }        
        catch (Exception ex)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
            ex.printStackTrace();
        }                
	}

	/**
	 * Returns the list of transforms. Unsortable.
	 * @return TransformDefns
	 */
	public TransformDefns getTransformDefns()
	{
		return sc.getTransformDefns();
	}
	
	/**
	 * Returns List of styleMaps.
	 * @return List of StyleMaps
	 */
	public StyleMapsImpl getStyleMaps()
	{
		return (StyleMapsImpl)sc.getStyleMaps();
	}

	/**
	 * Returns MapperDefns.
	 * @return MapperDefns
	 */
	public MapperDefnsImpl getMapperDefns()
	{
		return sc.getMapperDefns();
	}
	
	/**
	 * Returns the LayoutSources in the catalog.
	 * @return LayoutSourceDefns
	 */
	public LayoutSourceDefns getLayoutSourceDefns()
	{
		return sc.getLayoutSourceDefns();
	}
	
	/**
	 * Lists the TransformDefns in TransformDefns based on sort order
	 * @return TransformDefns
	 */
	public TransformDefns listTransformDefns(String order, int sortOrder)
	{
		return sc.listTransformDefns(order, sortOrder);
	}
	
	/**
	 * Returns the beans in the catalog. Unsortable.
	 * @return BeanDefns
	 */
	public BeanDefns getBeanDefns()
	{
		return sc.getBeanDefns();
	}

	/**
	 * Returns the named TransformDefn.
	 * @param transform
	 * @throws IllegalArgumentException
	 * @return TransformDefns
	 */
	public TransformDefn getTransformDefnByName(String transform)
	{
		TransformDefns trDefns = null;
		TransformDefn trDefn = null;
		try
		{
			trDefns = sc.getTransformDefns();
			trDefn = trDefns.getTransformDefn(transform);
		}
		catch (IllegalArgumentException ex)
		{
			throw ex;
		}
		return trDefn;
	}

	// ----------------------------------------------------------------------------------------
	// 
	// Static methods
	//
	// ----------------------------------------------------------------------------------------
	/**
	 * Singleton.
	 * @return WebConfigCatalog instance
	 */
	public static WebConfigCatalog getCatalog()
	{
		if (catalog == null)
		{
			catalog = new WebConfigCatalog();
		}
		return catalog;
	}

	/**
	 * Returns the page config manager.
	 * @return PageManager
	 */
	public PageManager getPageManager()
	{
		return pm;
	}
	
	/**
	 * Returns the admin page config manager.
	 * @return PageManager
	 */
	public PageManager getAdminPageManager()
	{
		return this.adminPm;
	}
	
	/**
	 * Saves the page config manager.
	 */
	public void savePageConfig()
	{
        try
        {
        	savePageConfigOrFail();
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }        
	}
	
	/**
	 * Saves the page config manager like savePageConfig, but throws a failed save to the caller.
	 */
	public void savePageConfigOrFail() throws ConfigException
	{
		CustomizationInfo target = getPlugIn().getCustomizationInfo();
		if (target == null)
		{
			// Clean up deleted elements and write out the config file.
			pm.cleanUpDeletedElements();
			pm.save();
		}
		else
		{
			pm.save(target);
		}
	}
	
	/**
	 * Saves the admin page config manager.
	 */
	public void saveAdminPageConfig()
	{
		CustomizationInfo target = null;
        try
        {
		    target = getPlugIn().getCustomizationInfo();
        	if (target == null)
        	{
        		// Clean up deleted elements and write out the config file.
        		adminPm.cleanUpDeletedElements();
        		adminPm.save();
        	}
        	else
			{
				adminPm.save(target);
			}
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }        
	}
	
	/**
	 * Returns the AggregatingTaskFactoryConfig.
	 * @return AggregatingTaskFactoryConfig
	 */
	public AggregatingTaskFactoryConfig getAggregatingTaskFactoryConfig()
	{
		return taskFactoryManager;
	}
	
	/**
	 * Saves the AggregatingTaskFactoryConfig to xml file.
	 */
	public void saveAggregatingTaskFactoryConfig()
	{
		CustomizationInfo target = null;
        try
        {
		    target = getPlugIn().getCustomizationInfo();
			if (target == null)
			{
				// Clean up deleted elements and write out the config file.
				taskFactoryManager.cleanUpDeletedElements();
				taskFactoryManager.save();
			}
			else
			{
				taskFactoryManager.save(target);
			}
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }                
	}
	
	/**
	 * This returns all the tasks registered
	 * @return List of tasks registered
	 */
	public List<TaskInfo> getRegisteredTasks()
	{
		// Returns a new list on each call, so adding to it or removing from it does not change the
		// factory config.
		ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
		tasks.addAll(taskFactoryManager.getTasksList().getList().values());
		// Tasks a customization deleted stay in the list, marked deleted, and are left out here.
		tasks.removeIf(task -> task.isDeleted());
		return tasks;
	}
	
	/**
	 * Returns a List of BeanTaskConfig instances
	 * 
	 */
	public List<BeanTaskConfig> getXMLBasedTasks()
	{
		return beanTaskManager;
	}
		
	/**
	 * This method returns the list of registered task factories
	 * @return
	 */
	public List<TaskFactoryInfo> getRegisteredTaskFactories()
	{
		ArrayList<TaskFactoryInfo> factories = new ArrayList<TaskFactoryInfo>();
		factories.addAll(taskFactoryManager.getTaskFactories().getList().values());
		return factories;
	}
	
	/**
	 * This method is to check if a task already exists
	 * @param taskName
	 * @return
	 */
	public boolean isTaskExist(String taskName)
	{
		// This checks the task tree in MainView, not the loaded config, so the view must already
		// be built.
		return (MainView.getViewContentProvider().getTasksTreeObject().getChild(taskName)!=null);
	}
	
	/**
	 * This method is used to initialize the tasks defined in the xml file
	 * 
	 */
	private void initXMLBasedTasks()
	{
		// Both lists are rebuilt from scratch on every load. beanTaskFileNames is what
		// saveBeanTask checks for name clashes.
		beanTaskManager = new ArrayList<BeanTaskConfig>();
		beanTaskFileNames = new ArrayList<String>();
		ArrayList<String> fileNames = new ArrayList<String>();
		ArrayList<File> fileList = new ArrayList<File>();
		ArrayList<String> customFileList = new ArrayList<String>();
		FileLoader fl = FileLoader.getInstance();
		
		String relFilePath = getXMLReader().getBeanTasksDirectory();
		String absFilePath = fl.getRealPath(relFilePath);  
		
		File tasksDir = new File(absFilePath);
		// listFiles returns null when the directory does not exist. The NullPointerException from
		// the loop below then reaches loadConfigFiles, which reopens the location dialog.
		File[] files = tasksDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) { return name.endsWith(".xml"); }});
		
		for(int i = 0; i < files.length; i++)
		{
			String fileName = files[i].getName();
			fileNames.add(fileName);
			fileList.add(files[i]);
		}
		
		CustomizationInfo c = getPlugIn().getCustomizationInfo();
		
		if(c!=null)
		{			
			String customPath = c.getCustomPath(relFilePath);
			
			String realPath = fl.getRealPath(customPath);
		
			File customFileDir = new File(realPath);

			File[] f2 = customFileDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) { return name.endsWith(".xml"); }});
			
			if(f2!=null)
			{
				for(int i = 0; i < f2.length; i++)
				{
					String currentFileName = f2[i].getName();
					// A customization file is added only when no base file has the same name. Such
					// files are loaded from their absolute location and not by relative path.
					if(!fileNames.contains(currentFileName))
					{
						fileNames.add(currentFileName);
						fileList.add(f2[i]);
						customFileList.add(currentFileName);					
					}
				}
			}
		}
	
		for(int i = 0; i < fileList.size(); i++)
		{
			String fileName = fileList.get(i).getName();
			BeanTaskConfig btc = new BeanTaskConfig();
			String filePath;
			// test if Plugin 
			if(customFileList.contains(fileName))
			{
				filePath = "ABSOLUTE:" + fileList.get(i).getAbsolutePath();
			}
			else
			{
				filePath = relFilePath + File.separator + fileName;
			}
			
			try
			{
		        btc.load(filePath);
			
		        if(c!=null)
		        {
		        	btc.applyCustomization(c);
		        }

	            // if customization is a delete, then don't add the BeanTaskConfig in the list
	            if(!btc.isDeleted())
	            {
				    this.beanTaskManager.add(btc);
	            }
			}
			catch (ConfigException e)
			{
                Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
				e.printStackTrace();
			}
			
			// Every file name is recorded, even when loading failed or the task is marked deleted.
			// This keeps saveBeanTask from giving a new task that file name.
			beanTaskFileNames.add(WebConfigUtils.extractFileNameWithoutExtension(fileName));
			
		}		
	}	
	
	/**
	 * This method is to save the bean task
	 * @param beanTaskConfig
	 * @param taskName
	 */
	public void saveBeanTask(BeanTaskConfig beanTaskConfig, String taskName)
	{
		CustomizationInfo target = getPlugIn().getCustomizationInfo();
		String selfInitPath = beanTaskConfig.getSelfInitPath();		
		FileLoader fl = FileLoader.getInstance();

		// this check is to take care of new tasks
		if(StringUtils.isEmpty(selfInitPath))
		{
			// this checks if there are 2 files with the same file name
			if(beanTaskFileNames.contains(taskName))
			{
				// this check is because there may be a case when a task with register as already exists and a new task is also being added with the same name
				if(StringUtils.isEmpty(beanTaskConfig.getRegisterAs()))
				{
					// The original name is kept as registerAs before the file name is renamed, so
					// the task still registers under the name the user typed.
					beanTaskConfig.setRegisterAs(taskName);
				}				
				
				// The first suffix tried is "(2)". For example, if "Sales" is taken the file
				// becomes "Sales(2)", and if that is also taken it becomes "Sales(3)", and so on
				// until the name is unused.
				int counter = 1;
				taskName = taskName + "(" + (++counter) + ")";
				
				while(beanTaskFileNames.contains(taskName))
				{					
					taskName = taskName.replace("(" + counter + ")", "(" + (++counter) + ")");					
				}				
			}
			
			// New task files go into the bean tasks directory. Under a customization the path is
			// mapped into the customization folder and stored as an "ABSOLUTE:" real path.
			selfInitPath = getXMLReader().getBeanTasksDirectory() + File.separator + taskName + ".xml";
			if(target!=null)
			{	
				selfInitPath = target.getCustomPath(selfInitPath);
				selfInitPath = "ABSOLUTE:" + fl.getRealPath(selfInitPath);
			}
			beanTaskConfig.setInitPath(selfInitPath);
			
			beanTaskManager.add(beanTaskConfig);
			beanTaskFileNames.add(taskName);
		}
		
        try
        {
        	// save(target) is used only for files still on a relative base path. New customization
        	// tasks carry an "ABSOLUTE:" path, so they go to the else branch and are written or
        	// deleted directly.
        	if( target!=null && !selfInitPath.startsWith("ABSOLUTE:") )
        	{
        		beanTaskConfig.save(target);
        	}
        	else
			{
        		// delete the task if it it is deleted
        		if(beanTaskConfig.isDeleted())
        		{
        			// Deleting removes the file itself and frees its name for later new tasks.
        			File file = new File(fl.getRealPath(selfInitPath));
        			file.delete();
        			beanTaskFileNames.remove(WebConfigUtils.extractFileNameWithoutExtension(file));
        		}
        		else
        		{
        			beanTaskConfig.cleanUpDeletedElements();
        			beanTaskConfig.save();
        		}				
			}
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }		
	}

	/**
	 * Returns the default shortcut list set
	 * @return ShortcutListSet object
	 */
	public ShortcutListSet getDefaultShortcutList(int status)
	{
		// status picks the template info on the default page. The returned set is the live object,
		// not a copy.
		return getCatalog().getPageManager().getDefaultPage().getTemplateInfoList().getTemplateInfo(status).getShortcutListSet();
	}
	
	/**
	 * Returns the default shortcut list set for an admin page
	 * @return ShortcutListSet object
	 */
	public ShortcutListSet getDefaultShortcutListForAdminPages(int status)
	{
		return getCatalog().getAdminPageManager().getDefaultPage().getTemplateInfoList().getTemplateInfo(status).getShortcutListSet();
	}
	
	/**
	 * Returns List of ShortcutListSet for the list of TemplateInfos passed
	 * @param list
	 * @return ShortcutListSet
	 */
	public ShortcutListSet getMenuListSet(TemplateInfoList list)
	{
		ShortcutListSet _result = null;
		WebGuiComponent __webComponent = null;
		// When several menu components match, the last one wins. The result is null when no
		// component has subtype "menu", which is matched ignoring case. The lookup always uses the
		// non-admin PageManager.
		for (int i = 0; i < list.size(); i++)
		{
			TemplateInfo __templateInfo = (TemplateInfo) list.get(i);
			for (int j = 0; j < __templateInfo.getWebGuiComponentList().size(); j++)
			{
				__webComponent = (WebGuiComponent) __templateInfo.getWebGuiComponentList().get(j);
				if (__webComponent.getSubtype() != null
					&& __webComponent.getSubtype().equalsIgnoreCase("menu"))
				{
					DynamicMenus __list = getPageManager().getDynamicMenus();
					_result =
						__list.getMenuSet(__webComponent.getPropertyList().getWebBeanProperty("dynamicMenuName").getValue());

				}
			}
		}
		return _result;
	}

	/**
	 * Returns true if there is a node of same name in the list within shortcut list set context 
	 * Not applicable for event handlers and icon files 
	 * @return boolean
	 */
	public boolean isShortcutRelatedNodeExisting(AbstractConfigurationElement parent, String name)
	{
		boolean exists = false;
		
		try
		{
			// Parents of unlisted types, and lookups that throw, both report false.
			if (parent instanceof Shortcut)
			{
				if (((Shortcut)parent).getSubitemList().getShortcut(name)!=null)
				{
					exists = true;
				}
			}
			else if (parent instanceof ShortcutList)
			{
				if (((ShortcutList)parent).getShortcut(name)!=null)
				{
					exists = true;
				}
			}
			else if (parent instanceof ShortcutListSet)
			{
				if (((ShortcutListSet)parent).getShortcutList(name)!=null)
				{
					exists = true;
				}
			}
			else if (parent instanceof DynamicMenus)
			{
				if (((DynamicMenus)parent).get(name)!=null)
				{
					exists = true;
				}
			}
			else if (parent instanceof ToolbarInfoList)
			{
				if (((ToolbarInfoList)parent).getToolbar(name)!=null)
				{
					exists = true;
				}
			}
			else if (parent instanceof SystemPickerList)
			{
				if (((SystemPickerList)parent).getPicker(name)!=null)
				{
					exists = true;
				}
			}
		}
		catch(Exception ex)
		{
			Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, ex.getMessage(), ex));
			ex.printStackTrace();
		}
		
		return exists;		
	}

	/**
	 * This method is to insert parameter 'node' in the List of parent 
	 * 
	 * @param parent
	 * @param child
	 */
	public void addShortcutRelatedNode(AbstractConfigurationElement parent, AbstractConfigurationElement child)
	{
		try
		{
			// A ShortcutList child becomes the Shortcut's list. Any other child is cast to
			// Shortcut, and a failed cast is only logged. Parents of other types are ignored.
			if (parent instanceof Shortcut)
			{
				// check if the child is an instance of ShortcutList
				if (child instanceof ShortcutList)
				{
					((Shortcut) parent).setShortcutList((ShortcutList) child);
				} 
				else
				{
					((Shortcut) parent).addSubItem((Shortcut) child);
				}
			} 
			else if (parent instanceof ShortcutList)
			{
				((ShortcutList) parent).put(child.getKey(), child);
			} 
			else if (parent instanceof ShortcutListSet)
			{
				((ShortcutListSet) parent).put(child.getKey(), child);
			} 
			else if (parent instanceof DynamicMenus)
			{
				((DynamicMenus) parent).put(child.getKey(), child);
			}
			else if (parent instanceof ToolbarInfoList)
			{
				((ToolbarInfoList) parent).put(child.getKey(), child);
			}
			else if (parent instanceof SystemPickerList)
			{
				((SystemPickerList) parent).put(child.getKey(), child);
			}
		}
		catch(Exception ex)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
			ex.printStackTrace();
		}		
	}

	/**
	 * Deletes the passed AbstractConfigurationElement Object from the List of the parent
	 * @param parent
	 * @param child
	 */
	public void deleteShortcutRelatedNode(AbstractConfigurationElement parent, AbstractConfigurationElement child)
	{
		try
		{
			if (parent instanceof Shortcut)
			{
				// check if the child is an instance of ShortcutList
				if (child instanceof ShortcutList)
				{
					((Shortcut) parent).removeShortcutList(child.getKey());
				} 
				else
				{
					((Shortcut) parent).removeSubItem(child.getKey());
				}
			}
			else if (parent instanceof ShortcutList)
			{
				((ShortcutList) parent).remove(child.getKey());
			} 
			else if (parent instanceof ShortcutListSet)
			{
				((ShortcutListSet) parent).remove(child.getKey());
			} 
			else if (parent instanceof DynamicMenus)
			{
				((DynamicMenus) parent).remove(child.getKey());
			} 
			else if (parent instanceof ToolbarInfoList)
			{
				((ToolbarInfoList) parent).remove(child.getKey());
			} 
			else if (parent instanceof SystemPickerList)
			{
				((SystemPickerList) parent).remove(child.getKey());
			}
		}
		catch(Exception ex)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ex.getMessage(), ex));
			ex.printStackTrace();
		}		
	}

	/**
	 * Persists the application parameters and the controller settings.
	 */
	public void saveRalreRixSettings()
	{
		CustomizationInfo target = null;		
        try
        {
		    target = getPlugIn().getCustomizationInfo();
			if (target == null)
			{
				getXMLReader().getApplicationParameters().save();
				getXMLReader().getControllerInfoList().save();
			}
			else
			{
				getXMLReader().getApplicationParameters().save(target);
				getXMLReader().getControllerInfoList().save(target);
			}
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }                
	}

	/**
	 * Returns true if the user selected the check-box indicating that
	 * user wants to view advanced options.
	 * @return boolean
	 */
	public boolean showAdvanced()
	{
		return WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("booleanPreference");
	}
	
	/**
	 * Simply returns a random int to be used as a unique key
	 * for the nodes and tree objects.
	 * @return
	 */
	public int generateKey()
	{
		// Any int can come back, negatives included. Nothing here checks for a repeat.
		return random.nextInt();
	}

	/**
	 * Returns the Event Handler Factory catalog. If it hasn't been loaded
	 * yet, then, loads it from xml.
	 * @return EventHandlerFactory
	 */
	public EventHandlersCatalog getEventHandlerFactory()
	{
		if (eventHandlerFactory == null)
		{
			try
			{
				eventHandlerFactory = new EventHandlersCatalog();
				eventHandlerFactory.load(getCatalog().getXMLReader().getEventsCatalog());
				if( isPlugInPreferenceEnabled() )
				{
					eventHandlerFactory.applyCustomization(getPlugIn().getCustomizationInfo());
				}
			}
	        catch (ConfigException ce)
	        {
	        	// The failed catalog is not cached, so saveEventHandler writes nothing, but readers get what was loaded.
	        	EventHandlersCatalog partial = eventHandlerFactory;
	        	eventHandlerFactory = null;
	        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
	            ce.printStackTrace();
	            return partial;
	        }
			
		}
		return eventHandlerFactory;
    }
	
	/**
	 * Saves the event handler catalog.
	 */
	public void saveEventHandler()
	{
		CustomizationInfo target = null;
		EventHandlersCatalog _catalog = getEventHandlerFactory();
		if (eventHandlerFactory == null)
		{
			return;
		}
        try
        {
		    target = getPlugIn().getCustomizationInfo();
			if (target == null)
			{
				_catalog.save();
			}
			else
			{
				_catalog.save(target);
			}
		
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }		
	}
		
	/**
	 * Looks into the catalog and collects the context menu paths that are 
	 * currently being used in Styles.
	 * @return List
	 */
	private List<String> getContextMenuPaths()
	{
		if (contextMenuPaths == null)
		{
			contextMenuPaths = new ArrayList<String>();
			// This shares editableStyles with getStylesEditable, so unsaved edits to styles affect
			// which paths are found.
			if (editableStyles == null)
			{
				editableStyles = sc.getStyles();
			}
			for (int i=0;i<editableStyles.getCount();i++)
			{
				ActualParameters aps = editableStyles.getStyle(i).getActualParams();
				if (aps != null)
				{
					ActualParameter ap = aps.getActualParameter("contextMenus");
					if (ap  != null)
					{
						String contextMenuPath = ap.getCatalogValue();
						// Only non-empty paths are kept, each once. This is why getContextMenus
						// can read the first character without a length check.
						if (StringUtils.isNotEmpty(contextMenuPath) && (!contextMenuPaths.contains(contextMenuPath)) )
						{
							contextMenuPaths.add(contextMenuPath);							
						}
					}
				}
			}
		}
		return contextMenuPaths;
	}
	
	/**
	 * Returns all the context menus in the multiple locations.
	 * @return List of ShortcutListSets.
	 */
	public List<ShortcutListSet> getContextMenus()
	{
		if (contextMenus == null)
		{
			contextMenus = new ArrayList<ShortcutListSet>();
			List<String> contextPaths = getContextMenuPaths();
		
			// get the CI
			CustomizationInfo custInfo = getPlugIn().getCustomizationInfo();
			
			for (String contextPath : contextPaths)
			{
				try 
				{				
					ShortcutListSet contextMenu = new ShortcutListSet();
					contextMenu.load(contextPath);
					// Paths under /plugins, or starting with '@', are marked as customized. Menus
					// that a customization marks as deleted are left out of the list.
					if (contextPath.startsWith("/plugins") || contextPath.charAt(0)=='@')
					{
						contextMenu.setCustomized(true);
					}
					if(custInfo!=null)
					{
						contextMenu.applyCustomization(custInfo);					
					}
					if(!contextMenu.isDeleted())
					{
						contextMenus.add(contextMenu);
					}				
				}
				catch (ConfigException e)
				{
                	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
					e.printStackTrace();
				}
			}
		}
		return contextMenus;
	}
	
	/**
	 * Loads the Global CSS file around the name.
	 * @return CSSFileTreeObject
	 */
	public CSSFileTreeObject getGlobalCSSTreeObject(CSSTreeObject parent)
	{
		// Construct Global CSS tree node
		if (_globalTreeObject == null)
		{
			File globalFile = getCatalog().getXMLReader().getGlobalCSSFile();
			// The result is cached. parent is used only when the node is first built. A missing
			// global CSS file leaves null, so the lookup is tried again on the next call.
			if (globalFile != null)
			{
				_globalTreeObject = new CSSFileTreeObject(
						globalFile.getName(),
						true, true, parent, globalFile, getCatalog().generateKey());				
			}
		}
		return _globalTreeObject;
	}
	
	/**
	 * Returns the tree object for a requested CSS.
	 * @param name Name
	 * @return CSSFileTreeObject
	 */
	public CSSFileTreeObject getCSSTreeObject(String name, CSSTreeObject treeObject)
	{
		CSSFileTreeObject object = null;
		// The file is looked up as name plus "Page"; for example, "report" becomes "reportPage". A
		// new node is built on each call.
		File pageFile = getCatalog().getXMLReader().getCSSFile(name+"Page");
		if (pageFile != null)
		{
			object =
				new CSSFileTreeObject(
						pageFile.getName(),
						true, false, treeObject, pageFile, getCatalog().generateKey());
		}
		return object;
	}
	
	/**
	 * Returns the installation type.
	 * @return
	 */
	public String getInstallationType()
	{
		return app_version;
	}
	
	/**
	 * Returns the installation type.
	 * @param appRoot 
	 * @return
	 */
	public String getInstallationType(String appRoot)
	{
		try
		{
			File baseDir = new File(appRoot);
			File configFile = new File("web.config");
			File aspDir = new File("asp");
			if (WebConfigUtils.ifExists(configFile, baseDir) && WebConfigUtils.ifExists(aspDir, baseDir))
			{
				return ASP_VERSION;
			}
			else
			{
				return JSP_VERSION;
			}			
		}
		catch(Exception ex)
		{
			return UNKNOWN_VERSION;
		}
	}
	
	/**
	 * Sets the installation type.
	 * @param type
	 */
	public void setInstallationType(String type)
	{
		// Matching ignores case. Any other value is stored as unknown, and a null type throws.
		if (type.equalsIgnoreCase(JSP_VERSION))
		{
			app_version = JSP_VERSION;
		}
		else if (type.equalsIgnoreCase(ASP_VERSION))
		{
			app_version = ASP_VERSION;
		}
		else
		{
			app_version = UNKNOWN_VERSION;
		}
	}
	
	/**
	 * Returns the IProject.
	 * @return
	 */
	public IProject getProject()
	{
		return project;
	}
	
	/**
	 * This method sets the IProject
	 * @param p_project
	 */
	public void setProject(IProject p_project)
	{
		this.project = p_project;
	}
	
	/**
	 * This method is to set the cssFileObject after the CSS Files have been parsed. This object would be
	 * accessed during search.
	 * @param cssTreeObject
	 */
	public synchronized void setCssFileObject(CSSFileTreeObject cssTreeObject) 
	{
		// Storing the tree also clears the loading flag, which releases callers waiting in
		// getMSTRCSSFileTreeObject.
		this.mstrCssFileObject = cssTreeObject;
		isMstrCssTreeLoading = -1;
	}
	
	/**
	 * This method is to set the cssTreeLoading object whether the CSS Files are loaded or not
	 * @param loading
	 */
	public synchronized void setMstrCssTreeLoadingIsLoading(boolean loading) 
	{
		if (loading)
			this.isMstrCssTreeLoading = 0;
		else
			this.isMstrCssTreeLoading = -1;
	}
	
	/**
	 * This method is to return the CSSFileTreeObject
	 * @return
	 */
	public CSSFileTreeObject getMSTRCSSFileTreeObject() 
	{
		// will sleep until the tree is loaded so that styles, layouts and components trees
		// can have load from the CSS tree
		while (isMstrCssTreeLoading == 0)
		{
			// This polls every two seconds while the CSS loader reports loading, and keeps polling
			// after an interrupt. The wait ends only when setCssFileObject or
			// setMstrCssTreeLoadingIsLoading(false) sets the flag back to -1.
			try 
			{
				Thread.sleep(2000);
			} 
			catch (InterruptedException e) 
			{
				// do nothing
			}
		}
		return this.mstrCssFileObject;
	}
	
	/**
	 * This method is to initialize the blocks framework 
	 * 
	 */
	private void loadBlockFiles() throws Exception
	{
		// Without a configured library, the default blockLibrary.xml under WEB-INF\xml\blocks is
		// used.
		String blockLibPath = getXMLReader().getBlockLibraryPath();
		
		if (StringUtils.isEmpty(blockLibPath))
		{
			blockLibPath = File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "blocks" + File.separator + "blockLibrary.xml";
		}
		
		CustomizationInfo customization = getPlugIn().getCustomizationInfo();

		blockRegistry = BlockRegistry.loadConfigurationFile(blockLibPath, new DefaultMessageRouter());
		
		blockConfigs = new HashList<String, BlockConfig>();
				
		List<File> fileList = blockRegistry.getIncludedBlockFiles();
		for (File file : fileList)
		{
			String absBlockFilePath = file.getAbsolutePath();
			String relativeFilePath = FileLoader.getInstance().getRelativePath(absBlockFilePath);
			BlockConfig bfc = new BlockConfig();
			// Block files that FileLoader cannot express relative to the base path are skipped. A
			// file that fails to load is logged and left out of blockConfigs.
			if(relativeFilePath!=null)
			{
				try
				{
					bfc.load(relativeFilePath);
			
			        if(customization!=null)
			        {
			        	bfc.applyCustomization(customization);
			        }
					this.blockConfigs.put(bfc.getName(), bfc);
				}
				catch (ConfigException e)
				{
	                Policy.getLog().log(new Status(IStatus.WARNING, Policy.JFACE, e.getMessage(), e));
					e.printStackTrace();
				}				
			}
		}

		BlockFactory blockFactory = BlockFactory.getInstance();
		// The block factory singleton is pointed at the new registry, so getBlock resolves names
		// against the files just loaded.
		blockFactory.setBlockRegistry(blockRegistry);
		
		//List customization info for list elements
		blockFrameWorkConfig = new BlockFrameWorkConfig();
		blockFrameWorkConfig.load(File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "config" + File.separator + "ToolbarBlockMappings.xml");		
		listElementKeyValue = blockFrameWorkConfig.getCustomListELementKeyConfig().getValue();
		listElemementKeyPrefix = blockFrameWorkConfig.getCustomListELementKeyConfig().getPrefix();
	}
	
	/**
	 * This method returns the BlockConfig for the provided block name
	 * @param blockName
	 * @return
	 */
	public BlockConfig getBlockConfig(String blockName)
	{
		return this.blockConfigs.get(blockName);
	}
	
	/**
	 * This method returns the Block instance for the provided block name
	 * @param blockName
	 * @return
	 * @throws Exception
	 */
	public Block getBlock(String blockName) throws Exception
	{
		return BlockFactory.getInstance().newBlock(blockName);
	}
	
	public String getBlockDirectoryPath()
	{
		String blockLibPath = getXMLReader().getBlockLibraryPath();
		
		if (StringUtils.isEmpty(blockLibPath))
		{
			blockLibPath = File.separator + "WEB-INF" + File.separator + "xml" + File.separator + "blocks";
		}
		else if (blockLibPath.endsWith("blockLibrary.xml"))
		{
			// The file name is cut off together with the separator before it. For example,
			// "\WEB-INF\xml\custom\blockLibrary.xml" gives "\WEB-INF\xml\custom".
			blockLibPath = blockLibPath.substring(0, blockLibPath.indexOf("blockLibrary.xml") - 1); 
		}
		
		return blockLibPath;
	}
		
	/**
	 * This method return the instances of those Blocks whose type is toolbar
	 * @return
	 */
	public ArrayList<String> getToolBarBlocks()
	{
		ArrayList<String> blockNames = new ArrayList<String>();
		
		for(int i=0; i < blockConfigs.size(); i++)
		{
			String blockName = blockConfigs.getKey(i);
			
			try
			{
				// Blocks that cannot be built fall back to the inherits check in the catch block.
				// The names are sorted before returning.
				Block block = getBlock(blockName);
				Iterator<String> iter = block.getBaseBlocks(true);
				while(iter.hasNext())
				{
					if("ToolbarModel".equals(iter.next()))
					{
						blockNames.add(blockName); 
						break;
					}
				}
			}
			catch (Exception e)
			{
				//Do nothing. the exception will be thrown when not all the
				// custom elements th that block are not there in the block xml
				// eg. if a custom block is added, it wthout the parent model i.e.
				// the MenuModel or the ToolbarModel, this exception would be thrown.
				// in such case , we have to scan the inherits attributes recursively
				// because some other blocks which may be inheriting from this block
				// maybe pointing to ToolbarModel or MenuModel
				
				BlockConfig bc = blockConfigs.get(blockName);
				if (bc != null)
				{
					if (isToolbarOrMenuBlock(bc, "ToolbarModel"))
					{
						blockNames.add(blockName);
					}					
				}				
			}
		}
		
		Collections.sort(blockNames);
		
		return blockNames;
	}
	
	/**
	 * This method is to save the blockConfig
	 * @param blockConfig
	 */
	public void saveBlockConfig(BlockConfig blockConfig)
	{
		// logic to handle if the init path is /plugins/ path

		String initPath = blockConfig.getSelfInitPath().replaceAll("\\\\", "/");
		// Backslashes were turned into "/" above, so this prefix test also works for Windows-style
		// paths.
		if (initPath.startsWith("/plugins"))
		{
			// create a new BlockConfig from the xml and set its self init path as absolute
			blockConfig.cleanUpDeletedElements();
			// A /plugins block is rebuilt from its XML and then saved to its real file location by
			// absolute path. From here on, the local variable refers to the rebuilt object.
			blockConfig = new BlockConfig(blockConfig.toXML());

			// Set the init path to ABSOLUTE
			initPath = "ABSOLUTE:" + FileLoader.getInstance().getRealPath(initPath);
			blockConfig.setInitPath(initPath);
		}
		if (initPath.startsWith("ABSOLUTE:"))
		{
		try
		{
			blockConfig.cleanUpDeletedElements();
			blockConfig.save();
		}
		catch (ConfigException e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
			e.printStackTrace();
		}
		}
		else
		{
			try
			{
		        CustomizationInfo target = getPlugIn().getCustomizationInfo();
		    	if (target == null)
		    	{
		    		// Clean up deleted elements and write out the config file.
		    		blockConfig.cleanUpDeletedElements();
		    		blockConfig.save();
		    	}
		    	else
				{
					blockConfig.save(target);
				}
		    }
		    catch (ConfigException ce)
		    {
		    	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
		        ce.printStackTrace();
		    }
		}
		
		String blockName = blockConfig.getName();
		
		// An entry is added only for a new name. An existing entry under the same name is not
		// replaced.
		if (!this.blockConfigs.containsKey(blockName))
		{
			this.blockConfigs.add(blockName, blockConfig);
		}
	}
	
	/**
	 * delete the blockConfig
	 * @param blockConfig
	 */
	public void deleteBlockConfig(BlockConfig blockConfig)
	{
		if(blockConfig == null)
		{
			return;
		}
		
		String selfInitPath = blockConfig.getSelfInitPath();
		
		if(StringUtils.isEmpty(selfInitPath))
		{
			return;
		}
		
		selfInitPath = selfInitPath.replaceAll("\\\\", "/");
		
		// Files are deleted only for customized, /plugins or absolute-path blocks. Blocks from the
		// base library keep their files and their cache entries.
		if (blockConfig.isCustomized() || selfInitPath.startsWith("/plugins") || selfInitPath.startsWith("ABSOLUTE:"))
		{
			File file = new File(FileLoader.getInstance().getRealPath(selfInitPath));
			file.delete();
			
			if(blockConfigs.containsKey(blockConfig.getName()))
			{
				blockConfigs.remove(blockConfig.getName());
			}
		}
	}
	
	/**
	 * returns the next element key for the list element
	 * @return
	 */
	public synchronized String getNextListElementKey()
	{
		// Returns the prefix followed by the current counter, then increments the counter. For
		// example, prefix "C" with value 5 gives "C5" and leaves 6. The values come from
		// ToolbarBlockMappings.xml in loadBlockFiles, and saveBlockFrameWorkConfig writes the
		// counter back so later sessions continue from it.
		return listElemementKeyPrefix + (listElementKeyValue++);
	}
	
	/**
	 * This method is to save the BlockFrameWorkConfig
	 *
	 */
	public void saveBlockFrameWorkConfig()
	{
		// The in-memory counter is copied into the config before saving, so keys already handed
		// out are not issued again after a restart.
		blockFrameWorkConfig.getCustomListELementKeyConfig().setValue(listElementKeyValue);
		
		try
		{
			blockFrameWorkConfig.save();
		}
		catch (ConfigException e)
		{
			Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getMessage(), e));
			e.printStackTrace();
		}
	}
	
	/**
	 * This method returns the arrayList of block names which are of the type menu
	 * 
	 * @return
	 */
	public ArrayList<String> getMenuBlocks()
	{
		ArrayList<String> blockNames = new ArrayList<String>();
		
		for(int i=0; i < blockConfigs.size(); i++)
		{
			String blockName = blockConfigs.getKey(i);
			try
			{
				Block block = getBlock(blockName);
				Iterator<String> iter = block.getBaseBlocks(true);
				while (iter.hasNext())
				{
					if ("MenuModel".equals(iter.next()))
					{
						blockNames.add(blockName);
						break;
					}
				}
			}
			catch (Exception e)
			{
				// do nothing. Same reason why this exception is thrown in getToolBarBlocks
				
				BlockConfig bc = blockConfigs.get(blockName);
				if (bc != null)
				{
					if (isToolbarOrMenuBlock(bc, "MenuModel"))
					{
						blockNames.add(blockName);
					}					
				}				
			}
		}
		
		Collections.sort(blockNames);
		
		return blockNames;
	}

	/**
	 * This method is called recursively to find if the inherits of any of the inherited blocks are inheriting from ToolbarModel/MenuModel
	 * @param blockConfig
	 * @param absoluteBlockName => ToolbarModel / MenuModel
	 * @return
	 */
	private boolean isToolbarOrMenuBlock(BlockConfig blockConfig, String absoluteBlockName)
	{
		boolean isMenuModel = false; 
		// Parent names are matched as a substring of the inherits string, then searched
		// recursively through the comma- or semicolon-separated parent names.
		String inheritStr = blockConfig.getInherits();
		
		if(StringUtils.isEmpty(inheritStr))
		{
			return false;
		}
		
		if(inheritStr.contains(absoluteBlockName))
		{
			return true;
		}
		
		String[] superBlocks = inheritStr.split("[,;]");
		
		for (String blockName : superBlocks)
		{
			BlockConfig bc = getBlockConfig(blockName);
			if(bc != null && isToolbarOrMenuBlock(bc, absoluteBlockName))
			{
				return true;
			}
		}
		
		return isMenuModel;
	}
	
	/**
	 * This method clones the blockConfig object, and checks for all the inherited properties
	 * and adds them at the corresponding levels.
	 * e.g For ToolbarModel, if there is an inherited block A which is at the 3rd level of inheritance, then the custom block B, which
	 * could be inheriting from A wold not be able to detect the list items of A beacause there is more levels of inheritance in between A & B
	 *  
	 * @param blockName
	 * @return
	 */
	public BlockConfig getBlockConfigWithInheritedLists(String blockName)
	{
		BlockConfig blockConfig = blockConfigs.get(blockName);
		if(blockConfig!=null)
		{
			blockConfig = (BlockConfig)blockConfig.clone();	
			mergeInheritedBlocks(blockConfig);
		}
		
		return blockConfig;
	}

	/**
	 * This method would set the app root changed to the value passed
	 * @param value
	 */
	public void setAppRootChanged(boolean value)
	{
		appRootChanged = value;
	}
	
	/**
	 * Add 2 blocks for the need of checking for a loop
	 * @param blockName
	 * @param dependentOnBlockName
	 */
	public void addDependentBlock(String blockName, String dependentOnBlockName) 
	{
		// initialize the analyzer if it is not already
		if (blockMenuDependecyAnalyzer == null) blockMenuDependecyAnalyzer = new BlockMenuDependencyAnalyzer();
		
		// add the dependent blocks
		blockMenuDependecyAnalyzer.addDependentBlock(blockName, dependentOnBlockName);
	}
	
	/**
	 * Collects the given menu and, recursively, the blocks that depend on it.
	 * @param currentMenuName
	 * @param parentBlocks
	 * @throws IllegalStateException when the menu's have incomprehensible dependencies
	 */
	public void getDependentBlocks(String currentMenuName, ArrayList<String> parentBlocks) throws IllegalStateException
	{
		// blockMenuDependecyAnalyzer must already exist, so addDependentBlock has to be called at
		// least once after the last reset. The loop check runs first, because the walk below would
		// not end on a cyclic graph.
		if (blockMenuDependecyAnalyzer.checkForLoop()) throw new IllegalStateException(WebConfigPlugin.getResourceString("mstrWeb.6218"));

		// parentBlocks is both the result and the visited set. A name already in it is never
		// walked again, which also stops diamond-shaped dependencies from being added twice.
		parentBlocks.add(currentMenuName);
		Iterator<DAG.Vertex> vertices = blockMenuDependecyAnalyzer.getVertices();
		String currentVertexName = "";
		while (vertices.hasNext())
		{
			DAG.Vertex vertex = vertices.next();
			currentVertexName = vertex.getKey();
			if (currentMenuName.equals(currentVertexName))
			{
				for (int i=0;i<vertex.getIncomingEdgeCount();i++)
				{
					Iterator<DAG.Edge> edges = vertex.getIncomingEdges();
					while (edges.hasNext())
					{
						DAG.Vertex currentVertex = edges.next().getFromVertex();
						// Only vertices on incoming edges of the current menu are followed. Each
						// one is added before its own edges are walked.
						if (!parentBlocks.contains(currentVertex.getKey()))
						{
							getDependentBlocks(currentVertex.getKey(), parentBlocks);
						}
					}
				}
			}
		}
	}
	
	/**
	 * This method checks for loops in the menu block dependencies
	 * @return
	 */
	public boolean checkForLoopInMenuBlocks() throws IllegalStateException
	{
		if (blockMenuDependecyAnalyzer!= null)
		{
			return blockMenuDependecyAnalyzer.checkForLoop();
		}
		return false;
	}
	
	/**
	 * Recursively traverse the inheritance hierarchy and collect the item lists
	 * Prerequisite : blockConfig shouldn't be deleted, tested before calling this.
	 * 
	 * Use top-level construct as :
	 * BlockConfig clone = (BlockConfig)blockConfig.clone();
	 * mergeInheritedBlocks(clone);
	 * return clone;
	 * 
	 * @param blockConfig
	 */
	private void mergeInheritedBlocks(BlockConfig blockConfig)
	{
		// Callers pass a clone, as the method comment shows, so the merge lands on that object and
		// not on the entry returned by blockConfigs.
		String inherits = blockConfig.getInherits(); 
		if (StringUtils.isEmpty(inherits))
		{
			return;			
		}
		else
		{
			// Each parent is cloned and fully merged with its own ancestors before being merged
			// into the child. This lets items from a block several levels up reach this one.
			// Parents are merged in the order they are listed, and names not in blockConfigs are
			// skipped.
			String[] inheritedBlockNames = inherits.split("[,;]"); //inherits attribute can have multiple values.
			for (String blockName : inheritedBlockNames)
			{
				BlockConfig superBlock = blockConfigs.get(blockName);
				if (superBlock != null)
				{
					BlockConfig superBlockCopy = (BlockConfig)superBlock.clone();
					mergeInheritedBlocks(superBlockCopy);
					mergeAssignments(blockConfig, superBlockCopy);
				}
			}			
		}
	}

	/**
	 * This method merges all assignments. Basically properties. Then on mergeBlockListConfigs, again is more fine-grained merging 
	 * @param childBlock
	 * @param parentBlock
	 */
	private void mergeAssignments(BlockConfig childBlock, BlockConfig parentBlock)
	{
		// Merging works only on the null-keyed assignment of each block. Other assignments are
		// left alone.
		Assignments childAssignment = childBlock.getAssignment(null);
		Assignments parentAssignment = parentBlock.getAssignment(null);
		
		if (parentAssignment == null)
		{
			return;
		}
		// When the child has no assignment at all, only the parent's items property is carried
		// over. It is carried only if it holds a block list; other parent properties are not
		// copied in this branch.
		if (childAssignment == null && parentAssignment != null)
		{
			Property property = parentAssignment.getProperty(PROPERTY_NAME_ITEMS);
			if (property != null && property.getBlockListConfig() != null)
			{
				childAssignment = new Assignments();
				childAssignment.put(property);
			childBlock.setAssignment(childAssignment);
			}
		}
		else
		{
			// When the child has an assignment, its items are merged into the parent's list. A
			// missing child items property is filled with a clone of the parent's.
			Property childProperty = childAssignment.getProperty(PROPERTY_NAME_ITEMS);
			Property parentProperty = parentAssignment.getProperty(PROPERTY_NAME_ITEMS);
			
			if (childProperty == null && parentProperty != null)
			{
				childAssignment.put((Property)parentProperty.clone());
			}
			else
			{
				mergeBlockListConfigs(childProperty, parentProperty);				
			}
			
			// Take non-standard properties also from parent
			for (int i=0;i<parentAssignment.size();i++)
			{
				// Non-items properties of the parent are copied only where the child lacks one of
				// the same name. The child's own value always wins.
				parentProperty = parentAssignment.getProperty(i);
				if (PROPERTY_NAME_ITEMS.equals(parentProperty.getName())) continue;
				
				if (childAssignment.getProperty(parentProperty.getName()) == null)
				{
					childAssignment.put((Property)parentProperty.clone());
				}
			}
		}
	}
	
	/**
	 * This method merges the outer property of the inherited blocks.(Which are the properties of the inherited blocks within the assignment
	 * tag of the child block
	 * 
	 * @param childProperty
	 * @param parentProperty
	 */
	private void mergeBlockListConfigs(Property childProperty, Property parentProperty)
	{
		// This null check must stay ahead of the childProperty.getName() call. mergeAssignments
		// reaches here with both properties null when neither side has an items property.
		if(parentProperty==null)
		{
			return;
		}
		
		if(!childProperty.getName().equals(parentProperty.getName()))
		{
			return;
		}
		
		BlockListConfig childBlockListConfig = childProperty.getBlockListConfig();
		BlockListConfig parentBlockListConfig = parentProperty.getBlockListConfig();
		
		// Hybrid Merging. If nothing to merge on child, just link it to parent.
		if (childBlockListConfig == null)
		{
			childProperty.addBlockListConfig(parentBlockListConfig);		
			return;
		}
		if (parentBlockListConfig == null)
		{
			return;
		}

		
		// Check for delete/replace elements in each list
		for (int i=0;i<childBlockListConfig.size();i++)
		{
			// Pass one: child entries that replace or delete name a parent entry by listItem, and
			// that entry is dropped from the parent list. The child entries themselves are still
			// put into the list by the second pass.
			BlockConfig bc = childBlockListConfig.getBlock(i);
			String listItemStr = bc.getListItem();
			if(StringUtils.isNotEmpty(listItemStr))
			{
				if ("replace".equals(bc.getListAction()) || "delete".equals(bc.getListAction()))
				{
					parentBlockListConfig.delete(listItemStr);
				}
			}
		}
		
		// Now, get rid of old ones. Important:AFTER deleting above items !
		for(int i = 0; i < childBlockListConfig.size(); i++)
		{
			// Pass two runs only after every delete. Otherwise a child entry put here could be
			// removed again by a sibling's delete or replace naming the same entry. A child entry
			// whose key already exists first takes the parent's missing nested data, then
			// overwrites the parent entry.
			BlockConfig childBlock = childBlockListConfig.get(i); 
			if(parentBlockListConfig.get(childBlock.getListElementKey()) != null)
			{
				mergeNestedBlocks(childBlock, (BlockConfig) parentBlockListConfig.get(childBlock.getListElementKey())); 
			}
			parentBlockListConfig.put(childBlock);
		}
		
		childProperty.addBlockListConfig(parentBlockListConfig);
	}
	
	/**
	 * This method recursively merges all the nested lists and properties
	 * 
	 * @param childBlock
	 * @param parentBlock
	 */
	private void mergeNestedBlocks(BlockConfig childBlock, BlockConfig parentBlock)
	{
		// Parent properties missing on the child are added as they are. Where both sides have one,
		// only nested block configs and block lists are merged deeper. A plain child value is kept
		// unchanged.
		List<Property> properties = parentBlock.getProperties();
		
		for (Property property : properties)
		{
			if(childBlock.getProperty(property.getName())==null)
			{
				childBlock.addProperty(property);
			}
			else
			{
				if( property.getBlockConfig()!=null )
				{					
					BlockConfig childBlockConfig = childBlock.getProperty(property.getName()).getBlockConfig();

					if( childBlockConfig==null )
					{
						childBlock.getProperty(property.getName()).addBlockConfig(property.getBlockConfig());
					}
					else
					{						
					    mergeNestedBlocks(childBlockConfig, property.getBlockConfig());
	
					}
				}
				else if( property.getBlockListConfig()!=null )
				{
					BlockListConfig childBlockListConfig = childBlock.getProperty(property.getName()).getBlockListConfig();

					if(childBlockListConfig==null)
					{
						childBlock.getProperty(property.getName()).addBlockListConfig(property.getBlockListConfig());
					}
					else
					{
						mergeBlockListConfigs(childBlock.getProperty(property.getName()), property);
					}					
				}
			}			
		}		
	}
	
	/** 
	 * 
	 * @return
	 */
	public PreferencesConfig getSysDefaults()
	{
		return this.sysDefaults;
	}
	
	/**
	 * 
	 * @return
	 */
	public PreferencesConfig getSysDefinitions()
	{
		return this.sysDefinitions;
	}

	/**
	 * Saves the system defaults.
	 */
	public void saveSystemDefaults()
	{
		CustomizationInfo target = null;
        try
        {
		    target = getPlugIn().getCustomizationInfo();
        	if (target == null)
        	{
        		// Clean up deleted elements and write out the config file.
        		sysDefaults.cleanUpDeletedElements();
        		sysDefaults.save();
        	}
        	else
			{
        		sysDefaults.save(target);
			}
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }        		
	}
	
	/**
	 * Saves the system definitions.
	 */
	public void saveSystemDefinitions()
	{
		CustomizationInfo target = null;
        try
        {
		    target = getPlugIn().getCustomizationInfo();
        	if (target == null)
        	{
        		// Clean up deleted elements and write out the config file.
        		sysDefinitions.cleanUpDeletedElements();
        		sysDefinitions.save();
        	}
        	else
			{
        		sysDefinitions.save(target);
			}
        }
        catch (ConfigException ce)
        {
        	Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, ce.getMessage(), ce));
            ce.printStackTrace();
        }        		
	}
}
