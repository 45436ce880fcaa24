package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.FileLoader;

import java.io.File;

/**
 * Entity class that represents the customization plugin as defined in the web
 * configuration file
 */
public class CustomizationPlugin
{
    /**
     * Folder constants begin and end with '/' so they append straight onto a root. IMAGES_FOLDER
     * has no slashes because it follows CSS_FOLDER: "<root>/style/images".
     */
    public final static String PlUGINS_FOLDER = "/plugins/";

    public final static String CSS_FOLDER = "/style/";

    public final static String JSP_FOLDER = "/jsp/";

    public final static String ASP_FOLDER = "/asp/";

    public final static String WEBINF_FOLDER = "/WEB-INF/";

    public final static String IMAGES_FOLDER = "images";

    public final static String LAYOUTS_FOLDER = "/WEB-INF/xml/layouts/";

    public final static String CLASSES_FOLDER = "/WEB-INF/classes/";
    
    public final static String CLIENT_SIDE_LAYOUTS_FOLDER = "/WEB-INF/xml/layoutsCS/";

    private String plugInName;

    private CustomizationInfo info;

    /**
     * If this property is true, then the plugin represents the Customization
     * plugin for out of the box style
     */
    private boolean isOOTB = false;

    /**
     * A null info means the out-of-the-box style, and no folders are created. A non-null info
     * creates the plugin's folder tree on disk immediately.
     */
    public CustomizationPlugin(CustomizationInfo info)
    {
        this.info = info;
        if (info != null)
        {
            isOOTB = false;
            this.plugInName = info.getName();
            initialize();
        }
        else
        {
            // this is the out of the box style
            isOOTB = true;
            this.plugInName = null;
            // it will hold the information for the base folder
        }
    }

    private void initialize()
    {
        makeDirs();
    }

    private void makeDirs()
    {
        // mkdirs creates missing parent folders and returns false without throwing when a folder
        // already exists.
        makeDir(getPluginWEBINFFolder());
        makeDir(getPluginJSPASPFolder());
        makeDir(getPluginImagesFolder());
        makeDir(getPluginClassesFolder());
        makeDir(getPluginLayoutsFolder());
    }

    private void makeDir(String path)
    {
        File folder = new File(path);
        folder.mkdirs();
    }

    /**
     * @return the info
     */
    public CustomizationInfo getCustomizationInfo()
    {
        return info;
    }

    /**
     * @param p_info the info to set
     */
    public void setCustomizationInfo(CustomizationInfo p_info)
    {
        this.info = p_info;
    }

    /**
     * Sets the base folder that this plugin will search to for every resource.
     * 
     * @param baseFolder
     */
    public void setBaseFolder(String baseFolder)
    {
        // The base folder lives in the FileLoader singleton, so it is shared by every
        // CustomizationPlugin instance rather than stored per plugin.
        FileLoader.getInstance().setBasePath(baseFolder);
    }

    /**
     * Gets the base folder that this plugin will search to for every resource.
     * 
     * @return
     */
    public String getBaseFolder()
    {
        return FileLoader.getInstance().getBasePath();
    }

    /**
     * @return the plugInName
     */
    public String getPlugInName()
    {
        return plugInName;
    }

    /**
     * @param p_plugInName the plugInName to set
     */
    public void setPlugInName(String p_plugInName)
    {
        this.plugInName = p_plugInName;
    }

    public String getPluginsPath()
    {
        return CustomizationPlugin.PlUGINS_FOLDER;
    }

    /**
     * For base "C:/web" and name "myPlugin" this gives "C:/web/plugins/myPlugin". The
     * out-of-the-box style returns the base folder itself.
     */
    public String getPluginRootFolder()
    {
        String rootFolder;

        if (isOOTB)
        {
            // represents the root folder for the out of the box style
            rootFolder = getBaseFolder();
        }
        else
        {
            rootFolder = getBaseFolder() + this.getPluginsPath()
                    + getPlugInName();
        }

        return rootFolder;
    }

    /**
     * Gives "/plugins/myPlugin" for a plugin and "" for the out-of-the-box style.
     */
    public String getPluginRelativeRootFolder()
    {
        String rootFolder;

        if (isOOTB)
        {
            // represents the root folder for the out of the box style
            rootFolder = "";
        }
        else
        {
            rootFolder = this.getPluginsPath() + getPlugInName();
        }

        return rootFolder;
    }

    public String getPluginImagesFolder()
    {
        String _imagesFolder = getPluginRootFolder().concat(
                CustomizationPlugin.CSS_FOLDER).concat(
                CustomizationPlugin.IMAGES_FOLDER);

        return _imagesFolder;
    }

    public String getPluginWEBINFFolder()
    {

        String _folder = getPluginRootFolder().concat(
                CustomizationPlugin.WEBINF_FOLDER);
        return _folder;
    }

    public String getPluginClassesFolder()
    {
        String _folder = getPluginRootFolder().concat(
                CustomizationPlugin.CLASSES_FOLDER);
        return _folder;
    }

    public String getPluginRelativeClassesFolder()
    {
        String _folder;
        // The out-of-the-box style gives "/WEB-INF/classes/".
        if (isOOTB)
        {
            _folder = CustomizationPlugin.CLASSES_FOLDER;
        }
        else
        {
            _folder = this.getPluginsPath() + getPlugInName()
                    + CustomizationPlugin.CLASSES_FOLDER;
        }
        return _folder;
    }

    public String getPluginLayoutsFolder()
    {
        String _folder = getPluginRootFolder().concat(
                CustomizationPlugin.LAYOUTS_FOLDER);
        return _folder;

    }
    
    public String getPluginClientSideLayoutsFolder()
    {
        String _folder = getPluginRootFolder().concat(
            CustomizationPlugin.CLIENT_SIDE_LAYOUTS_FOLDER);
        return _folder;

    }
    

    public String getPluginJSPASPFolder()
    {
        String _jspFolder = getPluginRootFolder();
        // An installation type of "asp" in any case picks /asp/; anything else picks /jsp/.
        // getInstallationType must not return null.
        if (WebConfigCatalog.getCatalog().getInstallationType()
                .equalsIgnoreCase("asp"))
        {
            _jspFolder = _jspFolder.concat(CustomizationPlugin.ASP_FOLDER);
        }
        else
        {
            _jspFolder = _jspFolder.concat(CustomizationPlugin.JSP_FOLDER);
        }

        return _jspFolder;
    }

    public boolean exists(String path)
    {
        if (isOOTB)
            return true;
        // it is not an out of the box style so it must be a RalreRix
        // Plugin
        if (!path.startsWith(Character.toString('@')))
        {
            // invalid mstrplugin expression hence return false
            return false;
        }

        // now check if the current plugin is the one that matches the
        // plugin name
        int index = path.indexOf(":");
        if (index > 0)
        {
            String plugin = path.substring(1, index);
            if (plugin.equalsIgnoreCase(this.getPlugInName()))
            { // plugin matches
                return true;
            }
        }

        return false;
    }

}
