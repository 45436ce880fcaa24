/*
 * Eclipse UI plugin singleton for the web configuration tools. The constructor publishes the
 * instance that getDefault and the static helpers read, so those helpers work only after the
 * platform has created the plugin. It lazily loads and caches resource bundles for UI strings, CSS
 * text and help pages, and builds help URLs from the documentation location in the preference
 * store. initializeImageRegistry binds every icon key declared here to a file in the icons folder,
 * and getImage and getImageDescriptor look images up by the same key. It also owns a shared
 * FormColors that stop disposes, and two in-memory search histories that each keep a string only
 * once.
 */
package com.ralrerix.sdk.tools.WebConfiguration;

import com.ralrerix.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.ui.actions.OpenJavaPerspectiveAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class 
 *
 */
public class WebConfigPlugin extends AbstractUIPlugin
{
	// The shared instance.
	private static WebConfigPlugin plugin;
	
	/**
	 * Set by start and returned by getBundleContext; it is null until start has run.
	 */
	private BundleContext context;
	
	// Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * Stays null when the CSS bundle is missing, so getCSSResourceBundle repeats the lookup on
	 * every call until one succeeds.
	 */
	private ResourceBundle cssBundle;
	
	/**
	 * Loaded with the English locale. If loading fails it stays null and each
	 * getHelpResourceBundle call tries again.
	 */
	private ResourceBundle helpFileBundle;
	
	/**
	 * Created on the first getFormColors call and disposed in stop.
	 */
	private FormColors formColors;
	
	/**
	 * Search strings in the order they were added, oldest first, with no duplicates.
	 */
	private ArrayList<String> previousSearchStringList = new ArrayList<String>();
	
	// Kept separate from the general search history.
	private ArrayList<String> previousCSSSearchStringList = new ArrayList<String>();
	
	// Constants for image registry keys
	public static final String IMG_FORM_BG = "formBg";
	
	public static final String IMG_LARGE = "large";
	
	public static final String IMG_HORIZONTAL = "horizontal";
	
	public static final String IMG_VERTICAL = "vertical";
	
	public static final String IMG_SAMPLE = "sample";
	
	public static final String IMG_WIZBAN = "wizban";
	
	public static final String IMG_LINKTO_HELP = "linkto_help";
	
	public static final String IMG_HELP_TOPIC = "help_topic";
	
	public static final String IMG_CLOSE = "close";
	
	public static final String IMG_HELP_CONTAINER = "container_obj";
	
	public static final String IMG_HELP_TOC_OPEN = "toc_open";
	
	public static final String IMG_HELP_TOC_CLOSED = "toc_closed";
	
	public static final String IMG_HELP_SEARCH = "e_search_menu";
	
	public static final String IMG_CLEAR = "clear";
	
	public static final String IMG_NW = "nw";
	
	public static final String IMG_FILE_OBJ = "file_obj";
	
	public static final String CSS_RULE = "cssrule";
	
	public static final String CSS_PROP = "cssprop";
	
	public static final String CSS_FILE = "cssfile";
	
	public static final String ICON_PAGE = "icon_page";
	
	public static final String ICON_STYLE = "icon_style";
	
	public static final String ICON_STYLE_DEPRECATED = "icon_style_deprecated";
	
	public static final String ICON_STYLE_MAP = "icon_styleMap";
	
	public static final String ICON_CASE = "icon_case";
	
	public static final String ICON_CSS = "icon_css";
	
	public static final String ICON_BEAN = "icon_bean";
	
	public static final String ICON_FILTER = "icon_filter";
	
	public static final String ICON_UP_ARROW = "icon_uparrow";
	
	public static final String ICON_DOWN_ARROW = "icon_downarrow";
	
	public static final String ICON_BROWSER = "icon_browser";
	
	public static final String ICON_COLOR = "icon_color";

	public static final String ICON_FONT = "icon_font";
	
	public static final String ICON_FILE_PICK = "icon_filepick";
	
	public static final String ICON_SETTINGS = "settings";
	
	public static final String ICON_LEFT = "icon_left";
	
	public static final String ICON_RIGHT = "icon_right";
	
	public static final String ICON_STOP = "icon_stop";
	
	public static final String ICON_REFRESH = "icon_refresh";
	
	public static final String ICON_GO = "icon_go";
	
	public static final String ICON_EMPTY = "icon_empty";
	
	public static final String ICON_LOGO = "icon_logo"; //MSTR logo icon
	
	public static final String ABOUT_LOGO = "logo"; //MSTR logo image
	
	public static final String ICON_JAVA_TASK = "java_task";
	
	public static final String ICON_XML_TASK = "xml_task";

	public static final String ICON_RIBBON_LIST  = "ribbonList";
	
	public static final String ICON_RIBBON  = "ribbon";
	
	public static final String SHORTCUTS_BAR = "shortcuts_bar"; //shortcuts bar image
	
	public static final String ECLIPSE_01 = "eclipse01";
	
	public static final String ECLIPSE_02 = "eclipse02";
	
	public static final String ECLIPSE_03 = "eclipse03";
	
	public static final String ECLIPSE_04 = "eclipse04";
	
	public static final String ECLIPSE_05 = "eclipse05";
	
	public static final String ECLIPSE_06 = "eclipse06";
	
	public static final String ECLIPSE_07 = "eclipse07";
	
	public static final String ECLIPSE_08 = "eclipse08";
	
	public static final String ECLIPSE_09 = "eclipse09";
	
	public static final String ECLIPSE_10 = "eclipse10";
	
	public static final String ECLIPSE_11 = "eclipse11";
	
	public static final String ECLIPSE_12 = "eclipse12";
	
	public static final String DOCUMENT = "document";

	public static final String ICON_PROPERTY_FILE = "property_file";
	
	public static final String ICON_PROPERTY_KEY = "property_key";
	
	public static final String ICON_PROPERTY_KEY_COMMENTED = "property_key_commented";
	
	public static final String ICON_PROPERTY_KEY_CUSTOM = "property_key_custom";
	
	public static final String IMG_MSDL_DOCUMENTATION = "icon_launchDevLibrary";
	
	/**
	 * Unlike the other keys, this key ends in a file extension; registerImage treats it only as a
	 * registry key, so lookups must use exactly this string.
	 */
	public static final String IMG_TASK_TO_WEB_SERVICES = "icon_webServices.gif";
	
	public static final String IMG_NEW_JAVASCRIPT_WIZARD = "newjscript_wiz";
	
	public static final String ICON_RENAME = "rename";
	
	public static final String ICON_BLOCK_TOOLBAR = "toolbar_dhtml";
    
	public static final String ICON_TOOLBAR = "toolbar";
	
	public static final String ICON_TOOLBAR_ITEM ="toolbar_Item";
	
	/**
	 * The key contains a space, so callers should use this constant rather than retyping the
	 * string.
	 */
	public static final String ICON_BLOCK_TOOLBAR_ITEM ="toolbar dhtml_Item";
	
	public static final String ICON_MENU  ="menu";
	
	public static final String ICON_MENU_ITEM ="menu_Item";
	
	public static final String ICON_BLOCK_MENU ="dhtml_menu";
	
	public static final String ICON_BLOCK_MENU_ITEM ="dhtml_menu_item";
	
	public static final String ICON_PLUGIN_CHANGER = "PluginChanger";
	
	/**
	 * The relative path to the image folder
	 */
	private final static String IMG_PATH = "icons";

	/**
	 * Asks the catalog to load its configuration files. If loading reports failure, it closes
	 * every perspective on the active page and opens the Java perspective instead.
	 */
	private void initialize()
	{
		WebConfigCatalog catalog = WebConfigCatalog.getCatalog();
		boolean success = catalog.loadConfigFiles();
		if (!success)
		{
			// The first argument false closes editors without saving them, and the second argument
			// true closes the page as well.
			getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllPerspectives(false, true);
			OpenJavaPerspectiveAction action = new OpenJavaPerspectiveAction();
			action.run();
		}
	}

	public static IWorkspace getWorkspace()
	{
		return ResourcesPlugin.getWorkspace();
	}
	
	/**
	 * Needs a running workbench with an active window, because every step of the call chain is
	 * dereferenced directly.
	 */
	public static Shell getShell()
	{
		return getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
	}
	
	/**
	 * The constructor.
	 */
	public WebConfigPlugin()
	{
		super();
		// The singleton is published at construction, before start runs, so getDefault returns
		// this instance from then on.
		plugin = this;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		this.context = context;
	}
	
	public BundleContext getBundleContext()
	{
		return this.context;
	}

	public void stop(BundleContext context) throws Exception
	{
		// The finally block makes sure the superclass stop still runs if disposing the colors
		// throws.
		try
		{
			if (formColors != null)
			{
				formColors.dispose();
				formColors = null;
			}
		}
		finally
		{
			super.stop(context);
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static WebConfigPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not available.
	 */
	public static String getResourceString(String key)
	{
		 ResourceBundle bundle = WebConfigPlugin.getDefault().getResourceBundle();
		try
		{
			
			// A null bundle returns the key unchanged. Otherwise the value's ISO-8859-1 bytes are
			// re-decoded as UTF-8, which turns UTF-8 text that was read as Latin-1 characters back
			// into the intended text; for example the two characters of 'Ã©' become 'é'.
			return (bundle == null) ? key : new String(bundle.getString(key).getBytes("8859_1"),"UTF8");
		}
		catch (MissingResourceException e)
		{
			// A missing key is logged as an error under the JFace plugin id, and the key itself is
			// returned so that callers still have a displayable string.
			Policy.getLog().log(
					new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
			return key;
		}
		
		catch (UnsupportedEncodingException e1)
		{
			Policy.getLog().log(
					new Status(IStatus.ERROR, "org.eclipse.jface", e1.getMessage(), e1));
			return key;
		}
	}
	
	/**
	 * Returns an empty string when no help bundle could be loaded. It returns the key itself when
	 * the bundle has no entry for it, and logs nothing in that case.
	 */
	public static String getHelpPage(String key)
	{
		ResourceBundle bundle = getDefault().getHelpResourceBundle();
		StringBuilder page = new StringBuilder();
		try
		{
			if (bundle != null)
			{
				page.append(bundle.getString(key));
			}
		}
		catch (MissingResourceException e)
		{

			return key;
		}
		
		return page.toString();
	}
	
	public static String getMSDZLocation()
	{
		StringBuilder url = new StringBuilder();
		String location = getDefault().getPreferenceStore().getString("msdzLocation");
		if (StringUtils.isEmpty(location) || "MSDZ_ONLINE".equals(location))
		{
			url.append("https://resource.ralrerix.com/MSDZ/MSDL/901/docs"); //$NON-NLS-1$
		}
		else
		{
			if (!location.startsWith("http"))
			{
				url.append("file:"); //$NON-NLS-1$
				url.append(File.separator + File.separator);
			}
			url.append(location);
		}

		// A web address gets a forward slash and a file location gets the platform separator.
		if (url.toString().startsWith("http"))
		{
			url.append("/"); //$NON-NLS-1$
		}
		else
		{
			url.append(File.separator);
		}
		
		return url.toString();
	}
	
	
	/**
	 * Appends the help bundle entry for the key to the documentation base. With no bundle, only
	 * the base is returned. A missing key is logged as a warning, and the bare key is returned
	 * instead of a URL.
	 */
	public static String getHelpURL(String key)
	{
		
		ResourceBundle bundle = getDefault().getHelpResourceBundle();
		StringBuilder url = new StringBuilder();
		try
		{
			url.append(getMSDZLocation());
			if (bundle != null)
			{
				url.append(bundle.getString(key));
			}
		}
		catch (MissingResourceException e)
		{
			 Policy.getLog().log(
			 new Status(IStatus.WARNING, "org.eclipse.jface", e.getMessage(),
			 e));

			return key;
		}
		
		return url.toString();
	}

	public ResourceBundle getHelpResourceBundle()
	{
		// On failure the stack trace is printed and null is returned; the next call retries the
		// load.
		if (helpFileBundle == null)
		{
			try
			{
				helpFileBundle = ResourceBundle.getBundle("com.ralrerix.sdk.tools.WebConfiguration.WCEHelpFile",
						Locale.ENGLISH);
			}
			catch (MissingResourceException x)
			{
				x.printStackTrace();
			}
		}
		return helpFileBundle;
	}
	
	/**
	 * Drops the cached UI bundle so that the next getResourceBundle call loads it again, which
	 * lets a changed localePreference take effect.
	 */
	public void resetResourceBundle()
	{
		this.resourceBundle = null;
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle()
	{
		if (resourceBundle == null)
		{
			try
			{
				// The bundle name is the package prefix plus the localePreference value; for
				// example 'Messages_fr' loads com.ralrerix.sdk.tools.WebConfiguration.Messages_fr.
				resourceBundle = ResourceBundle
						.getBundle("com.ralrerix.sdk.tools.WebConfiguration."
								+ WebConfigPlugin.getDefault().getPreferenceStore()
										.getString("localePreference"));
			}
			catch (MissingResourceException x)
			{
				// Falls back to the default MessagesBundle. If that bundle is also missing, the
				// MissingResourceException reaches the caller.
				resourceBundle = ResourceBundle
						.getBundle("com.ralrerix.sdk.tools.WebConfiguration.MessagesBundle");
			}
		}
		return resourceBundle;
	}
	
	public ResourceBundle getCSSResourceBundle()
	{
		if (cssBundle == null)
		{
			try
			{
				cssBundle = ResourceBundle.getBundle("com.ralrerix.sdk.tools.WebConfiguration.CSSBundle");
			}
			catch (MissingResourceException x)
			{
				// Leaves the cache empty so the lookup is repeated on the next call.
				cssBundle = null;
			}
		}
		
		return cssBundle;
	}
	
	/**
	 * Unlike the other bundle getters, this method caches nothing in the plugin. Each call looks
	 * the bundle up again and returns null when it is missing.
	 */
	public ResourceBundle getASPLibraryResourceBundle()
	{
		ResourceBundle aspBundle = null;
		try
		{
			aspBundle = ResourceBundle.getBundle("com.ralrerix.sdk.tools.WebConfiguration.ASPProjectPath");
		}
		catch (MissingResourceException x)
		{
			aspBundle = null;
		}
		
		return aspBundle;
	}

	/* @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry */
	protected void initializeImageRegistry(ImageRegistry registry)
	{
		// web config editor images
		registerImage(registry, IMG_FORM_BG, "form_banner.gif");

		// AbstractUIPlugin calls this when the image registry is first needed. Any file not found
		// under the icons folder is silently skipped, so getImage returns null for that key.
		registerImage(registry, IMG_LARGE, "large_image.gif");
		registerImage(registry, IMG_HORIZONTAL, "th_horizontal.gif");
		registerImage(registry, IMG_VERTICAL, "th_vertical.gif");
		registerImage(registry, IMG_SAMPLE, "sample.gif");
		registerImage(registry, IMG_WIZBAN, "newprj_wiz.gif");
		registerImage(registry, IMG_LINKTO_HELP, "linkto_help.gif");
		registerImage(registry, IMG_HELP_TOPIC, "help_topic.gif");
		registerImage(registry, IMG_HELP_CONTAINER, "container_obj.gif");
		registerImage(registry, IMG_HELP_TOC_CLOSED, "toc_closed.gif");
		registerImage(registry, IMG_HELP_TOC_OPEN, "toc_open.gif");
		registerImage(registry, IMG_CLOSE, "close_view.gif");
		registerImage(registry, IMG_HELP_SEARCH, "e_search_menu.gif");
		registerImage(registry, IMG_CLEAR, "clear.gif");
		registerImage(registry,	IMG_NW, "nw.gif");
		registerImage(registry,	IMG_FILE_OBJ, "file_obj.gif");
		
		//CSS images
		registerImage(registry, CSS_RULE, "cssrule.gif");
		registerImage(registry, CSS_PROP, "cssprop.gif");
		registerImage(registry, CSS_FILE, "cssfile.gif");
		
		registerImage(registry, ICON_PAGE, "icon_page.gif");
		registerImage(registry, ICON_STYLE, "icon_style.gif");
		registerImage(registry, ICON_STYLE_DEPRECATED, "icon_style_deprecated.gif");
		registerImage(registry, ICON_STYLE_MAP, "icon_styleMap.gif");
		registerImage(registry, ICON_CASE, "icon_case.gif");
		registerImage(registry, ICON_CSS, "icon_css.gif");
		registerImage(registry, ICON_BEAN, "icon_bean.gif");
		registerImage(registry, ICON_FILTER, "icon_filter.gif");
		
		registerImage(registry, ICON_UP_ARROW, "icon_uparrow.gif");
		registerImage(registry, ICON_DOWN_ARROW, "icon_downarrow.gif");
		registerImage(registry, ICON_BROWSER, "icon_browser.gif");
		registerImage(registry, ICON_COLOR, "icon_color.gif");
		registerImage(registry, ICON_FONT, "icon_font.gif");
		registerImage(registry, ICON_FILE_PICK, "icon_filepick.gif");
		
		//COMMON images
		registerImage(registry, ICON_SETTINGS, "settings.gif");
		
		//web browser class icon
		registerImage(registry, ICON_LEFT, "icon_left.gif");
        registerImage(registry, ICON_RIGHT, "icon_right.gif");
        registerImage(registry, ICON_STOP, "icon_stop.gif");
        registerImage(registry, ICON_GO, "icon_go.gif");
        
		//logo images
		registerImage(registry, ICON_LOGO, "MSTRLogo.gif");
		
		registerImage(registry, ABOUT_LOGO, "logo.jpg");

		//common images
		registerImage(registry, ICON_JAVA_TASK, "java_task.gif");
		registerImage(registry, ICON_XML_TASK, "xml_task.gif");
		registerImage(registry, ICON_EMPTY, "icon_empty.gif");
		registerImage(registry, ICON_REFRESH, "icon_refresh.gif");
		
		// web widgets
		registerImage(registry, SHORTCUTS_BAR, "shortcuts_bar.gif");
		
		//web controls 
		registerImage(registry, ECLIPSE_01, "eclipse01.bmp");
		registerImage(registry, ECLIPSE_02, "eclipse02.bmp");
		registerImage(registry, ECLIPSE_03, "eclipse03.bmp");
		registerImage(registry, ECLIPSE_04, "eclipse04.bmp");
		registerImage(registry, ECLIPSE_05, "eclipse05.bmp");
		registerImage(registry, ECLIPSE_06, "eclipse06.bmp");
		registerImage(registry, ECLIPSE_07, "eclipse07.bmp");
		registerImage(registry, ECLIPSE_08, "eclipse08.bmp");
		registerImage(registry, ECLIPSE_09, "eclipse09.bmp");
		registerImage(registry, ECLIPSE_10, "eclipse10.bmp");
		registerImage(registry, ECLIPSE_11, "eclipse11.bmp");
		registerImage(registry, ECLIPSE_12, "eclipse12.bmp");
		
		registerImage(registry, DOCUMENT, "document.gif");

		//property icons
		registerImage(registry, ICON_PROPERTY_FILE, "property.ico");
		registerImage(registry, ICON_PROPERTY_KEY, "key.gif");
		registerImage(registry, ICON_PROPERTY_KEY_COMMENTED, "keyCommented.gif");
		registerImage(registry, ICON_PROPERTY_KEY_CUSTOM, "keyCustom.gif");
		
		//icon_launchDevLibrary
		registerImage(registry, IMG_MSDL_DOCUMENTATION, "icon_launchDevLibrary.gif");
		
		//icon_webServices
		registerImage(registry, IMG_TASK_TO_WEB_SERVICES, "icon_webServices.gif");
		
		//newjscript_wiz
		registerImage(registry, IMG_NEW_JAVASCRIPT_WIZARD, "newjscript_wiz.gif");
		
		registerImage(registry, ICON_RENAME, "rename.gif");
		
		//toolbar block in menu.xml
		registerImage(registry, ICON_BLOCK_TOOLBAR, "toolbar_dhtml.png");
		registerImage(registry, ICON_TOOLBAR, "toolbar.png");
		registerImage(registry, ICON_TOOLBAR_ITEM, "toolbar_Item.png");
		registerImage(registry, ICON_BLOCK_TOOLBAR_ITEM, "toolbar dhtml_Item.png");
		//menu block in menu.xml
		registerImage(registry, ICON_BLOCK_MENU, "dhtml_menu.png");
		registerImage(registry, ICON_BLOCK_MENU_ITEM, "dhtml_menu_item.png");
		registerImage(registry, ICON_MENU, "menu.png");
		registerImage(registry, ICON_MENU_ITEM, "menu_Item.png");

		registerImage(registry, ICON_RIBBON_LIST, "ribbonList.gif");
		registerImage(registry, ICON_RIBBON, "ribbon.gif");

		registerImage(registry, ICON_PLUGIN_CHANGER, "PluginChanger.gif");
	}

	/**
	 * Registers the image file from the icons folder under the given key; missing files are skipped.
	 */
	public void registerImage(ImageRegistry registry, String key, String fileName)
	{
		try
		{
			// find resolves this path inside the plugin bundle and returns null when there is no
			// such file, in which case nothing is registered. Any exception is also swallowed, so
			// one bad icon never stops the rest from registering.
			IPath path = new Path(IMG_PATH + File.separator + fileName);
			URL url = find(path);
			if (url != null)
			{
				ImageDescriptor desc = ImageDescriptor.createFromURL(url);
				registry.put(key, desc);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Created for the display passed on the first call and marked shared. Later calls return that
	 * same instance whatever display they pass, until stop disposes it.
	 */
	public FormColors getFormColors(Display display)
	{
		if (formColors == null)
		{
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}

	public Image getImage(String key)
	{
		return getImageRegistry().get(key);
	}

	public ImageDescriptor getImageDescriptor(String key)
	{
		return getImageRegistry().getDescriptor(key);
	}

	/**
	 * Appends only strings not already present, compared with equals. Nothing in this class
	 * removes entries, so the list grows for the plugin's lifetime.
	 */
	public void addSearchStringToHistory(String searchString)
	{
		if (!previousSearchStringList.contains(searchString))
		{
			previousSearchStringList.add(searchString);
		}
	}
	
	/**
	 * This method will add a String search value to the previously searched string values list.
	 * If that value already exists in the list, then return false, if it is a unique value, 
	 * then return true.
	 *
	 * @param searchString -- String value to be added for keeping a history string list.
	 * @return -- boolean
	 */
	public boolean addCSSSearchStringToHistory(String searchString)
	{
		boolean addedString = false;
		// contains compares with equals, so strings that differ only in case, such as 'Foo' and
		// 'foo', are both kept.
		if (!previousCSSSearchStringList.contains(searchString))
		{
			previousCSSSearchStringList.add(searchString);
			addedString = true;
		}
		
		return addedString;
	}

	/**
	 * Return an array of objects that are the the recently searched strings. If the number of max results is greater
	 * than the number of actual values in the list, then return all the values, else return the latest values, not the
	 * earliest.
	 * 
	 * @param maxResults
	 *            -- int object
	 * @return -- Object[]
	 */
	public Object[] getSearchHistory(int maxResults)
	{
		// When maxResults exceeds the list size, the whole list comes back oldest first. Otherwise
		// the newest maxResults entries come back newest first. For example, with [a,b,c],
		// maxResults 5 gives [a,b,c], 2 gives [c,b] and 3 gives [c,b,a]; zero or a negative value
		// gives an empty array.
		if (maxResults > previousSearchStringList.size())
		{
			return previousSearchStringList.toArray();
		}
		else
		{
			ArrayList<String> tempList = new ArrayList<String>();
			int i = 0;
			while(i < maxResults)
			{
				// The index size-1-i walks backwards from the most recently added string, so i=0
				// picks the last entry.
				tempList.add(previousSearchStringList.get((previousSearchStringList.size() - 1) - i));
				i++;				
			}
			
			return tempList.toArray();
		}
	}
	
	/**
	 * This list is a list of previous CSS search strings that were used while searching for css keywords in the css outline for the editor
	 *
	 * @param maxResults
	 * @return -- Object[]
	 */
	public Object[] getCSSSearchHistory(int maxResults)
	{
		// Selects and orders entries the same way as getSearchHistory, but from the CSS list,
		// which addCSSSearchStringToHistory fills.
		if (maxResults > previousCSSSearchStringList.size())
		{
			return previousCSSSearchStringList.toArray();
		}
		else
		{
			ArrayList<String> tempList = new ArrayList<String>();
			int i = 0;
			while(i < maxResults)
			{
				tempList.add(previousCSSSearchStringList.get((previousCSSSearchStringList.size() - 1) - i));
				i++;				
			}
			
			return tempList.toArray();
		}
	}
}
