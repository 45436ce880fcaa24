/*
 * Loads a web application's XML configuration into an ApplicationParameters object and derives the
 * paths and controller names the configuration tool needs. initFromXML must run before the
 * getters, which all read the loaded parameters. When the catalog's plugin preference is on, the
 * plugin customization is applied during loading. The base folder lives in the shared FileLoader
 * singleton, so setting it here affects every FileLoader user. Deployment names ending in .aspx or
 * .asp are mapped to controller names, and page config lookups fall back to a fixed controller
 * name when none is found.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.platform.ApplicationParameters;
import com.ralrerix.web.platform.ControllerInfo;
import com.ralrerix.web.platform.ControllerInfoList;
import com.ralrerix.web.platform.ParameterInfoList;

import java.io.File;
import java.util.ArrayList;

public class WebXmlParser {

    /**
     * Holds all parsed state; the getters return its lists and parameter objects directly.
     */
    private ApplicationParameters _appParameters = new ApplicationParameters( false );

    public static final String PlUGINS_FOLDER = "/plugins/";
    public static final String CSS_FOLDER = "/style/";
    public static final String JSP_FOLDER = "/jsp/";
    public static final String ASP_FOLDER = "/asp/";
    public static final String WEBINF_FOLDER = "/WEB-INF/";
    public static final String IMAGES_FOLDER = "images";
    /**
     * Derived folders sit under WEB-INF, e.g. DEFAULT_FOLDER is "/WEB-INF/xml/"; IMAGES_FOLDER
     * alone has no slashes.
     */
    public static final String LAYOUTS_FOLDER = WebXmlParser.WEBINF_FOLDER + "xml/layouts/";
    public static final String CLASSES_FOLDER = WebXmlParser.WEBINF_FOLDER + "classes/";
    public static final String DEFAULT_FOLDER = WebXmlParser.WEBINF_FOLDER + "xml/";

    public ApplicationParameters getApplicationParameters()
    {
        return _appParameters;
    }

    /**
     * On a ConfigException from loading or customizing, the stack trace is printed and a new
     * ConfigException wrapping it is thrown.
     */
    public void initFromXML( String filePath ) throws ConfigException
    {
        try
        {
            _appParameters.load( filePath );
             
            if( WebConfigCatalog.getCatalog().isPlugInPreferenceEnabled() )
            {
            	_appParameters.applyCustomization(WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());
            }
        }
        catch( ConfigException e )
        {
            e.printStackTrace();
            throw new ConfigException( e );
        }
    }

    public void setBaseFolder( String baseFolder )
    {
        FileLoader.getInstance().setBasePath( baseFolder );
    }

    public String getBaseFolder()
    {
        return FileLoader.getInstance().getBasePath();
    }

    public String getPluginsPath()
    {
        return PlUGINS_FOLDER;
    }

    public File getGlobalCSSFile()
    {
        return getCSSFile( "global" );
    }

    /**
     * Builds base folder + "/plugins/" + customization + "/style/" + name + ".css" with forward
     * slashes, e.g. customization "MyPlugin" and name "global" give
     * ".../plugins/MyPlugin/style/global.css". It creates the style folder on disk but not the
     * file, and returns null if an exception occurs.
     */
    public File getCSSFile( String name )
    {
        File file = null;
        try
        {
            String _styleFolder = getBaseFolder() + getPluginsPath() + WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo() + CSS_FOLDER;
            _styleFolder = _styleFolder.replace( '\\', '/');
            final String _pageFile = _styleFolder + name + ".css";
            File baseDir = new File( _styleFolder );
            baseDir.mkdirs();

            file = new File( _pageFile );

        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        return file;
    }

    public String getStyleCatalog()
    {
        return _appParameters.getStyleCatalogPath();
    }

    public String getEventsCatalog()
    {
        return _appParameters.getEventsCatalogPath();
    }

    /**
     * For an .aspx or .asp deployment name, returns the name of the first controller whose
     * servletDeploymentName equals it, e.g. "Main.aspx" maps to controller "Main" if that
     * controller declares it. With no match, or for any other suffix, the deployment name is
     * returned unchanged.
     */
    public String getServletControllerName()
    {
        String servletName = _appParameters.getGlobalParameters().getParameterValue( "webServletDeploymentName" );

        if( servletName.endsWith( ".aspx" ) || servletName.endsWith( ".asp" ) )
        {
            ControllerInfoList _infoList = _appParameters.getControllers();
            for( int i = 0; i < _infoList.size(); i++ )
                {
                    ControllerInfo cInfo = (ControllerInfo) _infoList.get( i );
                    if( servletName.equals( cInfo
                            .getParameterValue( "servletDeploymentName" ) ) )
                    {
                        servletName = cInfo.getName();
                        return servletName;
                    }
                }
            return servletName;
        }
        else
            return servletName;
    }

    /**
     * Uses the page config of the resolved controller; an empty result falls back to a fixed
     * controller name's page config.
     */
    public String getPageConfig()
    {
    	String controllerName = getServletControllerName();
    	String _path = _appParameters.getPageConfigPath( controllerName );
    	if( StringUtils.isEmpty( _path ) )
    		return _appParameters.getPageConfigPath( "mstrWeb"  );
    	else
        	return _path;
    }

    /**
     * Resolves like getServletControllerName but reads the admin deployment parameter.
     */
    public String getAdminServletControllerName()
    {
        String servletName = _appParameters.getGlobalParameters().getParameterValue( "adminServletDeploymentName" );
        if( servletName.endsWith( ".aspx" ) || servletName.endsWith( ".asp" ) )
        {
            ControllerInfoList _infoList = _appParameters.getControllers();
            for( int i = 0; i < _infoList.size(); i++ )
                {
                    ControllerInfo cInfo = (ControllerInfo) _infoList.get( i );
                    if( servletName.equals( cInfo
                            .getParameterValue( "servletDeploymentName" ) ) )
                    {
                        servletName = cInfo.getName();
                        return servletName;
                    }
                }
            return servletName;
        }
        else
            return servletName;
    }
    
    /**
     * Same fallback as getPageConfig, with the admin controller name as default.
     */
    public String getAdminPageConfig()
    {
    	String controllerName = getAdminServletControllerName();    	
    	String _path = _appParameters.getPageConfigPath( controllerName );
    	if( StringUtils.isEmpty( _path ) )
    		return _appParameters.getPageConfigPath( "mstrWebAdmin" );
    	else
    		return _path;
    }
    
    /**
     * Reads the parameter from the TaskProcessorServlet controller and prefixes DEFAULT_FOLDER,
     * e.g. "tasks.xml" becomes "/WEB-INF/xml/tasks.xml".
     */
    public String getAggregatingTaskFactory(){
    	return DEFAULT_FOLDER + 
    		_appParameters.getParameter( "aggregatingTaskFactoryConfig", "TaskProcessorServlet" );
    }
    
    public String getBeanTasksDirectory(){
    	return DEFAULT_FOLDER + _appParameters.getParameter( "beanTaskDir", "TaskProcessorServlet" );
    }

    public String getBlockLibraryPath()
    {
        return DEFAULT_FOLDER + _appParameters.getGlobalParameters().getParameterValue( "blockLibrary" );
    }

    /**
     * Builds a new list of controller names in controller order; both array getters below return
     * this same list.
     */
    public ArrayList<String> getControllerNameList()
    {
        ArrayList<String> _list = new ArrayList<String>();
        ControllerInfoList _infoList = _appParameters.getControllers();
        for( int i = 0; i < _infoList.size(); i++ )
            {
                _list.add( ( (ControllerInfo) _infoList.get( i ) ).getName() );
            }
        return _list;
    }

    public ControllerInfoList getControllerInfoList()
    {
        return _appParameters.getControllers();
    }
    
    public ParameterInfoList getGlobalParameters()
    {
        return _appParameters.getGlobalParameters();
    }

    public Object[] getPageConfigServletArray()
    {
        return getControllerNameList().toArray();
    }

    public Object[] getStyleCatalogServletArray()
    {
        return getControllerNameList().toArray();
    }

    /**
     * Values starting with "/plugins" or '@' are returned as they are; any other value is
     * prefixed, e.g. "defaults.xml" becomes "/WEB-INF/xml/defaults.xml".
     */
    public String getSysDefaults()
    {
    	String sysDefPath = _appParameters.getGlobalParameters().getParameterValue( "sysServerDefaultsFile" );
    	if( sysDefPath.startsWith( "/plugins" ) || sysDefPath.charAt( 0 ) == '@')
    	{
    		return sysDefPath;
    	}
    	else
    	{
    		return DEFAULT_FOLDER + sysDefPath;
    	}
        
    }

    /**
     * Same prefixing rule as getSysDefaults, applied to the preference definition file parameter.
     */
    public String getSysDefinitions()
    {
    	String sysDefPath = _appParameters.getGlobalParameters().getParameterValue( "sysPreferenceDefinitionFile" );
    	if( sysDefPath.startsWith( "/plugins" ) || sysDefPath.charAt( 0 ) == '@')
    	{
    		return sysDefPath;
    	}
    	else
    	{
    		return DEFAULT_FOLDER + sysDefPath;
    	}
        
    }

    /**
     * Resolves like getServletControllerName but reads the server admin deployment parameter.
     */
    public String getAdminServerServletControllerName()
    {
        String servletName = _appParameters.getGlobalParameters().getParameterValue( "serverAdminServletDeploymentName" );
        if( servletName.endsWith( ".aspx" ) || servletName.endsWith( ".asp" ) )
        {
            ControllerInfoList _infoList = _appParameters.getControllers();
            for( int i = 0; i < _infoList.size(); i++ )
                {
                    ControllerInfo cInfo = (ControllerInfo) _infoList.get( i );
                    if( servletName.equals( cInfo
                            .getParameterValue( "servletDeploymentName" ) ) )
                    {
                        servletName = cInfo.getName();
                        return servletName;
                    }
                }
            return servletName;
        }
        else
            return servletName;
    }

}
