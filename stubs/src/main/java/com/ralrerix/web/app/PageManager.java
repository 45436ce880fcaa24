/* Stand-in for the outside SDK class com.ralrerix.web.app.PageManager: the page configuration file, <page-config> with the default page, the pages and the application-wide lists (menus, toolbars, pickers, ribbons, errors, export formats, folder links and mappings, paper sizes, widgets, browser settings, visualizations). Written from its callers (not the vendor's code). */
package com.ralrerix.web.app;

import java.util.function.Supplier;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.config.Visualizations;

/**
 * The root of a page configuration file. Every list is created empty when the file has none.
 * <pre>
 * &lt;page-config&gt;
 *   &lt;default-page ...&gt;...&lt;/default-page&gt;
 *   &lt;pages&gt;&lt;page name="home" desc="Home"&gt;...&lt;/page&gt;&lt;/pages&gt;
 *   &lt;dynamic-menus/&gt; &lt;toolbars/&gt; &lt;system-pickers/&gt; &lt;ribbon-lists/&gt; &lt;errors/&gt; ...
 * &lt;/page-config&gt;
 * </pre>
 */
public class PageManager extends AbstractConfigurationElement
{
	private static final String NODE_DEFAULT_PAGE = "default-page";
	private static final String NODE_PAGES = "pages";
	private static final String NODE_DYNAMIC_MENUS = "dynamic-menus";
	private static final String NODE_TOOLBARS = "toolbars";
	private static final String NODE_PICKERS = new SystemPickerList().getNodeName();
	private static final String NODE_RIBBONS = new RibbonListSet().getNodeName();
	private static final String NODE_ERRORS = new ErrorInfoList().getNodeName();
	private static final String NODE_EXPORT_FORMATS = new ExportFormatList().getNodeName();
	private static final String NODE_FOLDER_LINKS = new ObjBrowserFolderLinks().getNodeName();
	private static final String NODE_FOLDER_MAPPINGS = new FolderMappingList().getNodeName();
	private static final String NODE_PAPER_SIZES = new PaperSizesList().getNodeName();
	private static final String NODE_WIDGETS = new Widgets().getNodeName();
	private static final String NODE_BROWSER_SETTINGS = new BrowserSettingDefinitionList().getNodeName();
	private static final String NODE_VISUALIZATIONS = new Visualizations().getNodeName();

	/**
	 * Creates an empty page configuration.
	 */
	public PageManager()
	{
		setNodeName("page-config");
		registerElement(NODE_DEFAULT_PAGE, PageInfo.class);
		registerElement(NODE_PAGES, PageInfoList.class);
		registerElement(NODE_DYNAMIC_MENUS, DynamicMenus.class);
		registerElement(NODE_TOOLBARS, ToolbarInfoList.class);
		registerElement(NODE_PICKERS, SystemPickerList.class);
		registerElement(NODE_RIBBONS, RibbonListSet.class);
		registerElement(NODE_ERRORS, ErrorInfoList.class);
		registerElement(NODE_EXPORT_FORMATS, ExportFormatList.class);
		registerElement(NODE_FOLDER_LINKS, ObjBrowserFolderLinks.class);
		registerElement(NODE_FOLDER_MAPPINGS, FolderMappingList.class);
		registerElement(NODE_PAPER_SIZES, PaperSizesList.class);
		registerElement(NODE_WIDGETS, Widgets.class);
		registerElement(NODE_BROWSER_SETTINGS, BrowserSettingDefinitionList.class);
		registerElement(NODE_VISUALIZATIONS, Visualizations.class);
	}

	/**
	 * The page of this name unless it is deleted, else null.
	 */
	public PageInfo getPage(String name)
	{
		PageInfo page = (PageInfo) getPageList().get(name);
		return page != null && page.isActive() ? page : null;
	}

	/**
	 * Adds a page under a name, replacing a page of that name.
	 */
	public void addPage(String name, PageInfo page)
	{
		getPageList().put(name, page);
	}

	/**
	 * Marks the page of this name deleted.
	 */
	public void deletePage(String name)
	{
		getPageList().delete(name);
	}

	/** The page that pages without a prototype take what they do not set from. */
	public PageInfo getDefaultPage() { return (PageInfo) child(NODE_DEFAULT_PAGE, () -> new PageInfo(NODE_DEFAULT_PAGE)); }
	/** The pages. */
	public PageInfoList getPageList() { return (PageInfoList) child(NODE_PAGES, PageInfoList::new); }
	/** The menus. */
	public DynamicMenus getDynamicMenus() { return (DynamicMenus) child(NODE_DYNAMIC_MENUS, DynamicMenus::new); }
	/** The toolbars. */
	public ToolbarInfoList getToolbarInfoList() { return (ToolbarInfoList) child(NODE_TOOLBARS, ToolbarInfoList::new); }
	/** The system pickers. */
	public SystemPickerList getSystemPickerList() { return (SystemPickerList) child(NODE_PICKERS, SystemPickerList::new); }
	/** The ribbon lists. */
	public RibbonListSet getRibbonListSet() { return (RibbonListSet) child(NODE_RIBBONS, RibbonListSet::new); }
	/** The error definitions. */
	public ErrorInfoList getErrorInfoList() { return (ErrorInfoList) child(NODE_ERRORS, ErrorInfoList::new); }
	/** Replaces the error definitions. */
	public void setErrorInfoList(ErrorInfoList v) { addElement(NODE_ERRORS, v); }
	/** The export formats. */
	public ExportFormatList getExportFormatList() { return (ExportFormatList) child(NODE_EXPORT_FORMATS, ExportFormatList::new); }
	/** Replaces the export formats. */
	public void setExportFormatList(ExportFormatList v) { addElement(NODE_EXPORT_FORMATS, v); }
	/** The object browser's folder links. */
	public ObjBrowserFolderLinks getFolderLinkList() { return (ObjBrowserFolderLinks) child(NODE_FOLDER_LINKS, ObjBrowserFolderLinks::new); }
	/** The folder mappings. */
	public FolderMappingList getFolderMapList() { return (FolderMappingList) child(NODE_FOLDER_MAPPINGS, FolderMappingList::new); }
	/** Replaces the folder mappings. */
	public void setFolderMapList(FolderMappingList v) { addElement(NODE_FOLDER_MAPPINGS, v); }
	/** The paper sizes. */
	public PaperSizesList getPaperSizesList() { return (PaperSizesList) child(NODE_PAPER_SIZES, PaperSizesList::new); }
	/** Replaces the paper sizes. */
	public void setPaperSizesList(PaperSizesList v) { addElement(NODE_PAPER_SIZES, v); }
	/** The widgets. */
	public Widgets getWidgets() { return (Widgets) child(NODE_WIDGETS, Widgets::new); }
	/** Replaces the widgets. */
	public void setWidgets(Widgets v) { addElement(NODE_WIDGETS, v); }
	/** The browser settings. */
	public BrowserSettingDefinitionList getBrowserSettingDefinitionList() { return (BrowserSettingDefinitionList) child(NODE_BROWSER_SETTINGS, BrowserSettingDefinitionList::new); }
	/** Replaces the browser settings. */
	public void setBrowserSettingDefinitionList(BrowserSettingDefinitionList v) { addElement(NODE_BROWSER_SETTINGS, v); }
	/** The visualizations. */
	public Visualizations getVisualizations() { return (Visualizations) child(NODE_VISUALIZATIONS, Visualizations::new); }

	/**
	 * Overlays a customization, then drops the entries it deletes from the lists that their editors replace as a
	 * whole; saving a customization writes those deletions again from the loaded file.
	 */
	public void applyCustomization(CustomizationInfo ci) throws ConfigException
	{
		super.applyCustomization(ci);
		for (String node : new String[] { NODE_ERRORS, NODE_EXPORT_FORMATS, NODE_FOLDER_LINKS, NODE_FOLDER_MAPPINGS, NODE_PAPER_SIZES,
				NODE_WIDGETS, NODE_BROWSER_SETTINGS })
		{
			if (getElement(node) != null)
			{
				((AbstractConfigurationElement) getElement(node)).cleanUpDeletedElements();
			}
		}
	}

	/**
	 * Writes the file, and the context menus held by the menus to their own files.
	 */
	public void save() throws ConfigException
	{
		super.save();
		getDynamicMenus().saveHeld(null);
	}

	/**
	 * Writes the customization of the file, and of the context menus held by the menus.
	 */
	public void save(CustomizationInfo ci) throws ConfigException
	{
		super.save(ci);
		getDynamicMenus().saveHeld(ci);
	}

	/** The child of this name, created empty when the file has none. */
	private AbstractConfigurationElement child(String node, Supplier<AbstractConfigurationElement> empty)
	{
		if (getElement(node) == null)
		{
			addElement(node, empty.get());
		}
		return (AbstractConfigurationElement) getElement(node);
	}
}
