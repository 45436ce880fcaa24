/*
 * Builds the configuration tree shown in a JFace tree viewer and answers lookups into it for
 * pages, menus, toolbars, tasks and CSS rules. The first getElements call runs initialize. It
 * reads styles, pages, menus, toolbars, tasks, event handlers and ribbons from the
 * WebConfigCatalog singleton, plus further sections when advanced mode and matching preferences
 * allow, and wraps each item in a tree object under one visible root. The section nodes are kept
 * in fields so the getters, getElementList and the CSS lookups reach them directly instead of
 * searching from the root. getElementList flattens one section into the shared _list buffer, while
 * getCSSFileTreeObject and getCSSRule walk a page's or the global CSS subtree.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.config.preferences.PreferenceConfig;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties.PropertyFilesUtils;
import com.ralrerix.sdk.tools.WebConfiguration.utils.LayoutFileUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.ContextInfo;
import com.ralrerix.web.app.DynamicMenus;
import com.ralrerix.web.app.ObjBrowserFolderLinks;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageInfoList;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.RibbonList;
import com.ralrerix.web.app.RibbonListSet;
import com.ralrerix.web.app.ShortcutList;
import com.ralrerix.web.app.ShortcutListSet;
import com.ralrerix.web.app.SystemPickerList;
import com.ralrerix.web.app.ToolbarInfoList;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;
import com.ralrerix.web.beans.EventHandlerInfo;
import com.ralrerix.web.beans.EventHandlersCatalog;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.tasks.config.TaskInfo;
import com.ralrerix.web.transform.StyleMapImpl;
import com.ralrerix.web.transform.StyleMaps;
import com.ralrerix.web.transform.Styles;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This is ViewContentProvider implements IStructuredContentProvider and ITreeContentProvider
 */
public class ViewContentProvider implements IStructuredContentProvider, ITreeContentProvider
{

    // root node of the tree
    private GenericTreeObject invisibleRoot;
    /**
     * Section nodes kept from initialize; each is null until initialize builds it, and
     * adminPagesNode, styleMapsNode, visualizationSettingsNode and sysPickersNode stay null when
     * advanced mode or their preference is off.
     */
    private GenericTreeObject stylesNodes;
    private GenericTreeObject pagesNode;
    private GenericTreeObject adminPagesNode;
    private GenericTreeObject styleMapsNode;
    /**
     * The single visible top node: every section is added to it, and it is the only child of
     * invisibleRoot.
     */
    private GenericTreeObject styleRoot;
    private GenericTreeObject visualizationSettingsNode;
    private CSSTreeObject cssNode;
    private TaskFactorySettingsTreeObject taskFactorySettingsNode;
    private GenericTreeObject toolbarsNode;
    private GenericTreeObject menusNode;
    private GenericTreeObject sysPickersNode;
    /**
     * Passed to the catalog's getStyles in initialize, so it decides which styles fill the styles
     * section.
     */
    private String beanType = null;
    /**
     * Reused buffer for getElementList; each call clears and refills it, so callers must keep the
     * returned array rather than the list itself.
     */
    private ArrayList<TreeObject> _list = new ArrayList<TreeObject>();
    
    /**
     * deafult constructor, one parameter to distinguish visible plug-ins and support plug-ins
     * @param beanType String containing the name of the currently selected plug-in
     */
    public ViewContentProvider(String beanType)
    {
        // Only stored here; nothing is built until the first getElements call.
        this.beanType = beanType;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer v, Object oldInput, Object newInput)
    {
    	//nothing to do
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose()
    {
        // garbage collection
        invisibleRoot = null;
        stylesNodes = null;
        styleMapsNode = null;
        pagesNode = null;
        adminPagesNode = null;
        styleRoot = null;
        visualizationSettingsNode = null;
        cssNode = null;
        taskFactorySettingsNode = null;
        toolbarsNode = null;
        menusNode = null;
        sysPickersNode = null;
        // Clearing beanType means any later initialize, triggered by getElements seeing
        // invisibleRoot null, passes null to getStyles.
        beanType = null;
        // getElementList allocates a new list when it finds this one null.
        _list = null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object parent)
    {
        // Builds the tree lazily on first request; initialize assigns invisibleRoot only as its
        // last step, so it stays null if any exception was caught, and the next call attempts the
        // whole build again.
        if (invisibleRoot == null)
            initialize();
        // After a failed build the viewer gets an empty array instead of a NullPointerException
        // from getChildren.
        if (invisibleRoot == null)
            return new Object[0];
        // invisibleRoot holds only styleRoot, so the viewer shows one top-level node and the
        // invisible root itself is never displayed.
        return getChildren(invisibleRoot);
    }
    
    /**
     * Helper method to create a list of TreeObjects
     */
    public void createElementList(TreeObject root)
    {
        // A null root covers sections that were never built, such as system pickers with the
        // preference off, and leaves _list unchanged.
        if(root == null || !root.hasChildren())
            return;
        // Descendants of each child are added before the child itself, and root itself is never
        // added; for root R with child A whose child is B, the list gains B then A.
        for (int i = 0; i < root.getChildren().length; i++)
        {
            createElementList(root.getTreeChildObject(i));
            _list.add(root.getTreeChildObject(i));
        }
    }
    
    /**
     * Mehothd to return the child tree objects of the parent passed in
     * @param parent String value of the parent node
     * @return Object[] containing the child tree objects
     */
    public Object[] getElementList(String parent)
    {
        // After dispose _list is null, so a fresh list is created; otherwise the previous result
        // is cleared so results from two calls never mix.
        if(_list!=null)
            _list.clear();
        else
            _list = new ArrayList<TreeObject>();
        // The parent label is compared with localized resource strings; each match picks one
        // section node, and a label matching none of them flattens styleRoot, which spans every
        // section.
        if (WebConfigPlugin.getResourceString("mstrWeb.210").equals(parent))
        {
            createElementList(getPageObject());
        }
        else if (WebConfigPlugin.getResourceString("mstrWeb.4157").equals(parent))
        {
            // This key is the same one used for the styles node label in initialize.
            createElementList(getStyleObject());
        }
        else if(WebConfigPlugin.getResourceString("mstrWeb.1909").equals(parent))
        {
            createElementList(getToolBarsTreeObject());
        }
        else if(WebConfigPlugin.getResourceString("mstrWeb.4161").equals(parent))
        {
            createElementList(getMenusTreeObject());
        }
        else if(WebConfigPlugin.getResourceString("mstrWeb.4162").equals(parent))
        {
            // sysPickersNode is null unless the advanced SystemPicker section was built, in which
            // case the result is an empty array.
            createElementList(getSystemPickersTreeObject());
        }
        else if(WebConfigPlugin.getResourceString("mstrWeb.6552").equals(parent))
        {
            createElementList(getTasksTreeObject());
        }
        else
        {
            createElementList(getRootObject());
        }
        
        // toArray copies the current contents, so the returned array survives the next call
        // clearing _list.
        return _list.toArray();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object child)
    {
        // Every element handed to the viewer is a TreeObject; anything else fails with a
        // ClassCastException here and in the two methods below.
        return ((TreeObject) child).getParent();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object parent)
    {
        return ((TreeObject) parent).getChildren();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object parent)
    {
        return ((TreeObject) parent).hasChildren();
    }

    /**
     * Helper method to set up all properties
     */
    private void initialize()
    {
        Styles styles = null;
        PageManager pm = null;
        // All data comes from the catalog singleton; sc also supplies a key for every tree object
        // created below, in creation order.
        WebConfigCatalog sc = WebConfigCatalog.getCatalog();

        try
        {
            // Menu goes on top of Toolbar and the CSS node at the very
            // bottom, so create the nodes here first and add them in
            // that order later
            menusNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4161"), sc.generateKey());
            toolbarsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.1909"),sc.generateKey());

            // Created now but filled later: its first child is the settings tree object, and with
            // advanced preferences the system defaults and definitions sections are nested under
            // it rather than under styleRoot.
            GenericTreeObject mstrSettingsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6957"), sc.generateKey());

            GenericTreeObject eventHandlersNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6395"), sc.generateKey());
            GenericTreeObject contextMenusNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6958"), sc.generateKey());

            GenericTreeObject ribbonsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.401"), sc.generateKey());
            GenericTreeObject clientSideLayoutNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.7093"), sc.generateKey());

            // tasks node built from the aggregating task factory configuration
            taskFactorySettingsNode = new TaskFactorySettingsTreeObject(sc.getAggregatingTaskFactoryConfig(), sc.generateKey());
            // Kept in cssNode so getCSSFileTreeObject and getCSSRule can reach the global CSS
            // files; its children are loaded only by populate.
            cssNode = new CSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6944"), true, null, sc.generateKey(), true);

            // Both calls must succeed here; a failure in either lands in the catch block and
            // leaves the tree unbuilt.
            styles = sc.getStyles(beanType);
            pm = sc.getPageManager();

            // get the list of styles available....
            stylesNodes = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4157"),sc.generateKey());
            // One StyleTreeObject per style, in the catalog's index order.
            for (int i = 0; i < styles.getCount(); i++)
            {
                StyleTreeObject so = new StyleTreeObject(styles.getStyle(i), sc.generateKey());
                stylesNodes.addChild(so);
            }

            // get the list of associated pages
            this.pagesNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.3123"), sc.generateKey());
            
            PageInfoList pageInfoList = pm.getPageList();
            
            // Pages keep the page manager's list order; getPageTreeObject later relies on every
            // child of pagesNode being a PageTreeObject.
            for (int i = 0; i < pageInfoList.size(); i++)
            {
                PageInfo page = (PageInfo) pageInfoList.get(i);
                PageTreeObject to = new PageTreeObject(page, sc.generateKey());
                this.pagesNode.addChild(to);
            }

            // get Settings
            MstrSettingsTreeObject mstrSettingsChild = new MstrSettingsTreeObject(sc.generateKey());
            // The settings section always has this settings child; its other children depend on
            // preferences further down.
            mstrSettingsNode.addChild(mstrSettingsChild);

            // dynamic menus
            DynamicMenus dms = pm.getDynamicMenus();

            for (int i = 0; i < dms.size(); i++)
            {
                ShortcutListSet sListSet = (ShortcutListSet) dms.get(i);
                // Only active shortcut list sets get a tree node, but each node is handed the
                // whole dms collection, inactive entries included.
                if (sListSet.isActive())
                {
                    ShortcutListSetTreeObject sListSetChild = new ShortcutListSetTreeObject(sListSet, dms, sc.generateKey());
                    menusNode.addChild(sListSetChild);
                }
            }
            
            //adding the WHOLE BLOCK menu customizations
            ArrayList<String> menuBlocks = sc.getMenuBlocks();
            // Whole-block menu customizations are listed by name after the dynamic menus, each as
            // its own child of the menus section.
            for(String menuName : menuBlocks)
            {
                BlockMenuTreeObject blockMenuChild = new BlockMenuTreeObject(menuName, sc.generateKey());
                menusNode.addChild(blockMenuChild);                    	
            }
            //adding the CONTEXT MENUS
            List<ShortcutListSet> contextMenus = sc.getContextMenus();
            for(ShortcutListSet sListSet : contextMenus)
            {
                // Each context menu is registered in dms under its self-init path before its node
                // is built, so the node sees a collection that contains it; because this runs
                // after the dynamic-menus loop, these entries appear only under the context menus
                // section, not under the menus section.
                dms.put(sListSet.getSelfInitPath(), sListSet);
                ShortcutListSetTreeObject sListSetChild = new ShortcutListSetTreeObject(sListSet, dms, sc.generateKey());
                contextMenusNode.addChild(sListSetChild);
            }

            // toolbar information
            ToolbarInfoList toolbarInfoList = pm.getToolbarInfoList();
            // Same rule as for menus: only active toolbar sets appear, each given the full
            // toolbarInfoList.
            for (int i = 0; i < pm.getToolbarInfoList().size(); i++)
            {
                ShortcutListSet sListSet = (ShortcutListSet) toolbarInfoList.get(i);
                if (sListSet.isActive())
                {
                    ShortcutListSetTreeObject sListSetChild = new ShortcutListSetTreeObject(sListSet, toolbarInfoList, sc.generateKey());
                    toolbarsNode.addChild(sListSetChild);
                }
            }


            //adding the WHOLE BLOCK toolbar customizations
            ArrayList<String> blockToolbars = sc.getToolBarBlocks();
            // Whole-block toolbar customizations follow the regular toolbars as siblings.
            for(String toolbarName : blockToolbars)
            {
                BlockToolbarTreeObject blockToolbarChild = new BlockToolbarTreeObject(toolbarName, sc.generateKey());
                toolbarsNode.addChild(blockToolbarChild);                    	
            }

            // tasks
            List<TaskInfo> factoryList = sc.getRegisteredTasks();
            // Registered tasks come first, then XML-based tasks, all as direct children of the
            // tasks node.
            for(int i=0;i<factoryList.size();i++)
            {
                TaskInfo taskInfo = factoryList.get(i);
                TaskSettingsTreeObject taskTreeObject = new TaskSettingsTreeObject(taskInfo, sc.generateKey());
                taskFactorySettingsNode.addChild(taskTreeObject);
            }
            List<BeanTaskConfig> tasksList = sc.getXMLBasedTasks();
            for(int i=0;i<tasksList.size();i++)
            {
                BeanTaskConfig btc = tasksList.get(i);
                // The same TaskSettingsTreeObject type wraps a BeanTaskConfig here instead of a
                // TaskInfo.
                TaskSettingsTreeObject taskTreeObject = new TaskSettingsTreeObject(btc, sc.generateKey());
                taskFactorySettingsNode.addChild(taskTreeObject);
            }

            // Event Handler information
            EventHandlersCatalog _catalog = sc.getEventHandlerFactory();
            // Event handlers keep the catalog's index order.
            for (int i = 0; i < _catalog.size(); i++)
            {
                EventHandlerInfo eventHandler = _catalog.get(i);
                EventHandlerTreeObject eventHandlerTreeObject = new EventHandlerTreeObject(eventHandler, sc.generateKey());
                eventHandlersNode.addChild(eventHandlerTreeObject);
            }

            // Ribbon definitions information            
            RibbonListSet ribbonListSet = pm.getRibbonListSet();
            // One node per ribbon list in the ribbon set.
            for (int i = 0; i < ribbonListSet.size(); i++)
            {
                RibbonList rList = (RibbonList) ribbonListSet.get(i);
                RibbonListTreeObject rListChild = new RibbonListTreeObject(rList, sc.generateKey());
                ribbonsNode.addChild(rListChild);
            }
            
            LayoutFileUtils fileUtils = new LayoutFileUtils();
            // LayoutFileUtils fills the client-side layout node with its own children.
            fileUtils.populateView(clientSideLayoutNode);

            // begin adding all the nodes to parent(s)....
            styleRoot = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4164"), sc.generateKey());

            // The order of these addChild calls is the order of the sections in the viewer; the
            // advanced sections follow, and cssNode is always added last.
            styleRoot.addChild(stylesNodes);
            styleRoot.addChild(pagesNode);
            styleRoot.addChild(mstrSettingsNode);

            styleRoot.addChild(menusNode);
            styleRoot.addChild(toolbarsNode);
            styleRoot.addChild(taskFactorySettingsNode);
            styleRoot.addChild(eventHandlersNode);
            styleRoot.addChild(contextMenusNode);
            styleRoot.addChild(ribbonsNode);
            styleRoot.addChild(clientSideLayoutNode);
            // Every section in this block appears only in advanced mode, and each also needs its
            // own boolean preference to be true; a section left out leaves its field, if any,
            // null.
            if (sc.showAdvanced())
            {
                if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("AdminErrorList"))
                {
                    GenericTreeObject adminErrorsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6320"), sc.generateKey());
                    // Admin errors come from a separate admin page manager, not from pm.
                    PageManager adminPm = sc.getAdminPageManager();
                    AdminErrorsTreeObject adminErrorsChild = new AdminErrorsTreeObject(adminPm.getErrorInfoList(), sc.generateKey());
                    adminErrorsNode.addChild(adminErrorsChild);

                    styleRoot.addChild(adminErrorsNode);
                }

                if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("AdminPages"))
                {
                    // adminPagesNode is assigned only here, so admin-page CSS lookups through
                    // getPageTreeObject need both advanced mode and the AdminPages preference.
                    this.adminPagesNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6753"), sc.generateKey());
                    PageManager adminPm = sc.getAdminPageManager();

                    // get the list of associated admin pages
                    pageInfoList = adminPm.getPageList();
                    for (int i = 0; i < pageInfoList.size(); i++)
                    {
                        PageInfo page = (PageInfo) pageInfoList.get(i);
                        AdminPageTreeObject adminPage = new AdminPageTreeObject(page, sc.generateKey());
                        this.adminPagesNode.addChild(adminPage);
                    }

                    styleRoot.addChild(this.adminPagesNode);
                }
                if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("BrowserSetting"))
                {
                    GenericTreeObject browserSettingsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4100"), sc.generateKey());
                    BrowserSettingsTreeObject bsettingsChild = new BrowserSettingsTreeObject(pm.getBrowserSettingDefinitionList(), sc.generateKey());
                    browserSettingsNode.addChild(bsettingsChild);

                    styleRoot.addChild(browserSettingsNode);
                }
                if(WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("ErrorList"))
               {
                    GenericTreeObject errorsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4108"), sc.generateKey());
                    ErrorsTreeObject errorsChild = new ErrorsTreeObject(pm.getErrorInfoList(), sc.generateKey());
                    errorsNode.addChild(errorsChild);

                    styleRoot.addChild(errorsNode);
               }
               if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("FolderLink"))
               {
                   GenericTreeObject folderLinksNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4160"), sc.generateKey());
                   ObjBrowserFolderLinks folderLinkList = pm.getFolderLinkList();
                   // One ContextTreeObject per folder link, in list order.
                   for(int i = 0; i < folderLinkList.size(); i++)
                   {
                       ContextInfo ctx = (ContextInfo)folderLinkList.get(i);
                       ContextTreeObject contextChild = new ContextTreeObject(ctx, sc.generateKey());
                       folderLinksNode.addChild(contextChild);
                   }
                   styleRoot.addChild(folderLinksNode);
               }
               if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("ExportFormat"))
               {
                   GenericTreeObject exportFormatsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4124"), sc.generateKey());
                   ExportFormatsTreeObject exportsChild = new ExportFormatsTreeObject(pm.getExportFormatList(), sc.generateKey());
                   exportFormatsNode.addChild(exportsChild);

                   styleRoot.addChild(exportFormatsNode);
               }
               if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("FolderMapping"))
               {
                   GenericTreeObject folderMappingNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4159"), sc.generateKey());
                   FolderMappingTreeObject folderChild = new FolderMappingTreeObject(pm.getFolderMapList(), sc.generateKey());
                   folderMappingNode.addChild(folderChild);

                   styleRoot.addChild(folderMappingNode);
               }
               if(WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("PropertyFile"))
               {
                   GenericTreeObject propertyFilesNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6754"), sc.generateKey());
                   PropertyFilesUtils propertyUtils = new PropertyFilesUtils();
                   // PropertyFilesUtils adds its own children to the property files node.
                   propertyUtils.populateView(propertyFilesNode);
                   
                   styleRoot.addChild(propertyFilesNode);
               }
               
               if(WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("VisualizationSetting"))
               {
                    visualizationSettingsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6700"), sc.generateKey());
                    // visualizationSettingsNode is the field returned by
                    // getVisualizationsTreeObject; it gets one child per visualization list.
                    for (int i = 0; i < pm.getVisualizations().size(); ++i)
                    {
                        VisualizationList visaulizationList = pm.getVisualizations().getVisualizationList(i);
                        
                        VisualizationSettingsTreeObject visualizationSettingsChild = new VisualizationSettingsTreeObject(visaulizationList, sc.generateKey());
                        visualizationSettingsNode.addChild(visualizationSettingsChild);
                    }
                    styleRoot.addChild(visualizationSettingsNode);
               }

               if(WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("WidgetSetting"))
               {
                   GenericTreeObject widgetSettingsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6726"), sc.generateKey());
                   WidgetSettingsTreeObject widgetSettingsChild = new WidgetSettingsTreeObject(pm.getWidgets(), sc.generateKey());
                   widgetSettingsNode.addChild(widgetSettingsChild);
                   
                   styleRoot.addChild(widgetSettingsNode);
                   
               }
               
               if (WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("StyleMaps"))
               {
                   // Style Maps
                   styleMapsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6755"), sc.generateKey());

                   StyleMaps styleMaps = sc.getStyleMaps();
                   
                   for(int i = 0; i < styleMaps.getCount(); ++i)
                   {
                       // The intermediate cast to Object lets the compiler accept a cast to
                       // StyleMapImpl whatever type getStyleMap declares; an element of another
                       // class fails with a ClassCastException at run time.
                       StyleMapImpl styleMap = (StyleMapImpl)(Object)styleMaps.getStyleMap(i);
                       StyleMapTreeObject smto = new StyleMapTreeObject(styleMap, sc.generateKey());
                       styleMapsNode.addChild(smto);
                   }

                   styleRoot.addChild(styleMapsNode);
               }
               
               if(WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("SystemPicker"))
               {
                   this.sysPickersNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.4162"), sc.generateKey());
                   SystemPickerList spl = pm.getSystemPickerList();
                   for(int i=0;i<spl.size();i++)
                   {
                       ShortcutList sList = (ShortcutList)spl.get(i);
                       // As with menus and toolbars, inactive shortcut lists are skipped, while
                       // each node gets the full spl list.
                       if (sList.isActive())
                       {
	                       ShortcutListTreeObject sListChild = new ShortcutListTreeObject(sList, spl, sc.generateKey());
	                       this.sysPickersNode.addChild(sListChild);
                       }
                   }
                   styleRoot.addChild(this.sysPickersNode);
               }
               
               if(WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("SysDefaults"))
               {
                   GenericTreeObject sysDefaultsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6756"), sc.generateKey());
                   // Read through a fresh getCatalog call rather than the local sc.
                   AbstractConfigurationElement.FilteredList sysDefaults = WebConfigCatalog.getCatalog().getSysDefaults().getPreferences();
                   
                   for (int i = 0; i < sysDefaults.size(); ++i)
                   {
                       PreferenceConfig preference = (PreferenceConfig)sysDefaults.get(i);
                       // true marks these as system defaults; the definitions below pass false.
                       PreferenceTreeObject preferenceNode = new PreferenceTreeObject(preference, true, sc.generateKey());
                       sysDefaultsNode.addChild(preferenceNode);
                   }
                   
                   // Nested under the settings node, not styleRoot.
                   mstrSettingsNode.addChild(sysDefaultsNode);
               }
               
               if(WebConfigPlugin.getDefault().getPreferenceStore().getBoolean("SysDefinitions"))
               {
                   GenericTreeObject sysDefinitionsNode = new GenericTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6757"), sc.generateKey());

                   AbstractConfigurationElement.FilteredList sysDefinitions = WebConfigCatalog.getCatalog().getSysDefinitions().getPreferences();
                   
                   for (int i = 0; i < sysDefinitions.size(); ++i)
                   {
                       PreferenceConfig preference = (PreferenceConfig)sysDefinitions.get(i);
                       PreferenceTreeObject preferenceNode = new PreferenceTreeObject(preference, false, sc.generateKey());
                       sysDefinitionsNode.addChild(preferenceNode);
                   }
                   
                   mstrSettingsNode.addChild(sysDefinitionsNode);
               }
            }

            // Added after every optional section, so the CSS node is always the last child of
            // styleRoot.
            styleRoot.addChild(cssNode);
            // Any value other than exactly "Default" loads the CSS files now; with "Default" they
            // load on the first getCSSFileTreeObject or getCSSRule call, since both call populate.
            String customPathMode = WebConfigPlugin.getDefault().getPreferenceStore().getString("customPathPreference");
            //pre-populate only when it is custom portal
            if(!"Default".equals(customPathMode))
                cssNode.populate();

            // now add these nodes to the invisibleRoot
            invisibleRoot = new GenericTreeObject("", sc.generateKey());
            invisibleRoot.addChild(styleRoot);

        } catch (Exception e)
        {
            // On any failure the user sees an error dialog and the trace is printed; section
            // fields set before the failure are kept, but invisibleRoot stays null.
            MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), WebConfigPlugin.getResourceString("mstrWeb.7094"), WebConfigPlugin.getResourceString("mstrWeb.7095"));
            e.printStackTrace();
        }

    }

    /**
     * Method to get the root object of the tree.
     * @return GenericTreeObject
     */
    public GenericTreeObject getRootObject()
    {
        // The visible top node that getElementList flattens for unmatched labels; null before
        // initialize has reached it.
        return styleRoot;
    }

    /**
     * Method to get the root object for the styles node
     * @return GenericTreeObject - stylesNodes
     */
    public GenericTreeObject getStyleObject()
    {
        return stylesNodes;
    }

    /**
     * Method to get the parent node for pages
     * @return GenericTreeObject - pagesNode
     */
    public GenericTreeObject getPageObject()
    {
        return pagesNode;
    }    

    /**
     * Method to get the parent node for admin pages
     * @return GenericTreeObject - adminPagesNode
     */
    public GenericTreeObject getAdminPageObject()
    {
        return adminPagesNode;
    }    
    
    /**
     * Method to get the parent node for StyleMaps
     * @return GenericTreeObject - styleMapsNode
     */
    public GenericTreeObject getStyleMapsObject()
    {
        return styleMapsNode;
    }

    /**
     * Null unless advanced mode and the VisualizationSetting preference were on during initialize.
     */
    public GenericTreeObject getVisualizationsTreeObject()
    {
        return visualizationSettingsNode;
    }
    
    /**
     * Method to get the parent CSS node
     * @return CSSTreeObject - cssNode
     */
    public CSSTreeObject getGlobalCSSObject()
    {
        return cssNode;
    }

    /**
     * Holds registered and XML-based tasks; set early in initialize, before any catalog data is
     * read.
     */
    public TaskFactorySettingsTreeObject getTasksTreeObject()
    {
        return taskFactorySettingsNode;
    }

    public GenericTreeObject getToolBarsTreeObject()
    {
        return toolbarsNode;
    }    
    
    public GenericTreeObject getMenusTreeObject()
    {
        return menusNode;
    }
    
    /**
     * Null unless advanced mode and the SystemPicker preference were on during initialize.
     */
    public GenericTreeObject getSystemPickersTreeObject() {
    		return sysPickersNode;
    }
    
    /* 
     * Return the CSS Files TreeObject
     */
    public TreeObject getCSSFileTreeObject(String pageName, boolean isCustom, boolean isGlobal, boolean isAdmin)
    {
        // Chooses the global CSS node or the named page's CSS node, loads it with populate, and
        // returns its custom or original files node depending on isCustom.
        TreeObject parent = null;
        
        if(isGlobal)  // Global
        {
            // populate runs on every call, so the files are loaded even when initialize skipped it
            // for the Default path mode.
            cssNode.populate();
            if(isCustom)
                parent = cssNode.getCustomFilesNode();
            else
                parent = cssNode.getOriginalFilesNode();
        }
        else
        {
            // pageName must name a page in the chosen section; with no match, page is null and the
            // getCSSTreeObject call fails with a NullPointerException.
            TreeObject page = this.getPageTreeObject(pageName, isAdmin);
            CSSTreeObject cssObject;
            // isAdmin decides the cast, so it must match the section the page was looked up in.
            if(isAdmin)
                cssObject = ((AdminPageTreeObject)page).getCSSTreeObject();
            else 
                cssObject = ((PageTreeObject)page).getCSSTreeObject();
            
            cssObject.populate();
            
            if(isCustom)
                parent = cssObject.getCustomFilesNode();
            else
                parent = cssObject.getOriginalFilesNode();
        }
        
        return parent;
    }
    
    /*
     * Given a CSS Path, return the corresponding Tree Object, if it exists
     */
    public TreeObject getCSSRule(String pageName, String[] path, boolean isCustom, boolean isGlobal, boolean isAdmin)
    {
        // Starts at the same files node that getCSSFileTreeObject would return, then descends one
        // level per path element.
        TreeObject parent = null;
        String name = "";
        
        try
        {
            if(isGlobal)  // Global
            {
                cssNode.populate();
                if(isCustom)
                    parent = cssNode.getCustomFilesNode();
                else
                    parent = cssNode.getOriginalFilesNode();
            }
            else
            {
                TreeObject page = this.getPageTreeObject(pageName, isAdmin);
                CSSTreeObject cssObject;
                if(isAdmin)
                    cssObject = ((AdminPageTreeObject)page).getCSSTreeObject();
                else 
                    cssObject = ((PageTreeObject)page).getCSSTreeObject();
                
                cssObject.populate();
                
                if(isCustom)
                    parent = cssObject.getCustomFilesNode();
                else
                    parent = cssObject.getOriginalFilesNode();
            }
           
            // previousObj is the last node found; it is used for the case-insensitive fallback
            // when an exact lookup fails.
            TreeObject previousObj = parent;
            
            // An empty path returns the files node itself. For path {" body", "div"}, "body" is
            // looked up among the files node's children and "div" among body's; if the child is
            // stored as "DIV", the exact lookup fails and the fallback matches it.
            for(int i=0; i<path.length; i++)
            {
                // Elements are trimmed, so surrounding spaces never prevent a match.
                name = path[i].trim();
                
                //actually query the tree to see if TreeObject exists for current element
                parent = parent.getChild(name);
                
                //if we could not find it, compare the name case-insensitively
                //with the children of the previous object and if there is a match
                //reassign parent, else return null
                if(null == parent)
                {
                	if(null != previousObj)
                	{
                        TreeObject[] objs = previousObj.getChildren();
                        for(TreeObject obj : objs)
                        {
                        	// The first child whose name matches ignoring case wins.
                        	if(name.equalsIgnoreCase(obj.getName()))
                        	{
                        		parent = obj;
                        		break;
                        	}
                        }	                		
                	}
                	
                	// A missing element at any depth ends the walk with null rather than a partial
                	// result.
                	if(null == parent)
                		return null;
                }
                
                previousObj = parent;
            }
        }
        catch(Exception ex)
        {
            // Exceptions, such as one caused by an unknown page name, are only printed; the method
            // then returns whatever parent held, which is the last node reached or null if the
            // failure came before a files node was chosen.
            ex.printStackTrace();
        }
        
        return parent;
    }

    /**
     * Linear scan of the pages or admin pages section for the first child whose page name equals
     * name by StringUtils.isEqual; returns null when nothing matches.
     */
    private TreeObject getPageTreeObject(String name, boolean isAdminPage)
    {
        TreeObject object = null;
        
        PageTreeObject temp = null;
        AdminPageTreeObject adminTemp = null;
        
        if(!isAdminPage)
        {
            // The cast assumes pagesNode holds only PageTreeObject children, as initialize builds
            // it.
            for(int i=0; i<this.pagesNode.getChildren().length; i++)
            {
                temp = (PageTreeObject)this.pagesNode.getChildren()[i];
                if(StringUtils.isEqual(temp.getPage().getName(), name))
                {
                    object = temp;
                    break;
                }
            }
        }
        else
        {
            // adminPagesNode exists only when initialize built the admin pages section.
            for(int i=0; i<this.adminPagesNode.getChildren().length; i++)
            {
                adminTemp = (AdminPageTreeObject)this.adminPagesNode.getChildren()[i];
                if(StringUtils.isEqual(adminTemp.getPage().getName(), name))
                {
                    object = adminTemp;
                    break;
                }
            }
        }
        
        return object;
    }
    
}
