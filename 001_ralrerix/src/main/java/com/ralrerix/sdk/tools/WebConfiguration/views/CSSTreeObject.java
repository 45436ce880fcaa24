/*
 * Builds a lazily filled tree node that groups stylesheets under two child nodes. The first holds
 * original CSS files, found by parsing a links file: Global_Links at the global level, or each
 * page template's "links" section otherwise. The second holds the customization file supplied by
 * the catalog. populate fills both once, guarded by the visited flag, and resolves each file
 * against the catalog's base folder plus "/style", hanging nested paths under folder nodes. The
 * constructor builds two context-menu actions, one opening an editor for the selected node and one
 * opening a help page. The selection they act on comes from a tree viewer chosen by whether the
 * node is global or tied to a page.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.GenericCSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class CSSTreeObject extends TreeObject {
	private GenericCSSTreeObject _mstrWeb;
	private GenericCSSTreeObject _custom;
	private CSSFileTreeObject _customTreeObject;
	/**
	 * Picks the global links file or the page's templates as the source of original files, and
	 * also picks the viewer in getTreeViewer.
	 */
	private boolean _globalLevel = false;
	/**
	 * Cast to PageTreeObject, or otherwise to AdminPageTreeObject, wherever it is used.
	 */
	private TreeObject _page;
	private static final String JSP_FOLDER = "/jsp/";
	private static final String CSS_FOLDER = "/style";
	private static final String ASP_FOLDER = "/asp/";
	public Action searchSelectors;
	public Action documentation;
	/**
	 * Created on the first documentation run and reused by later runs.
	 */
	private IWebBrowser browser;
	private boolean customNode;


	/**
	 * Actions are built here so that they already exist when fillContextMenu adds them.
	 */
	public CSSTreeObject(Object obj, boolean level, TreeObject info, int key, boolean customNode) {
		children = new ArrayList();
		name = obj.toString();
		_globalLevel = level;
		_page = info;
		this.key = key;
		this.customNode = customNode;
		makeActions();

	}

	public CSSFileTreeObject getCustomTreeObject(){
		return _customTreeObject;
	}

	public boolean isCustom(){
		return customNode;
	}

	/**
	 * The visited flag stops repeated calls from adding the group nodes again. The original group
	 * is added before the custom group. The flag is set even when the custom lookup fails, because
	 * populateCustomizationFiles catches its own exceptions.
	 */
	public void populate() {
		if (!isVisited()) {
			populateOriginalFiles();
			populateCustomizationFiles();
			setIsVisited(true);
		}
	}

	private void populateOriginalFiles() {
		// Keyed by file name, so a stylesheet linked by several templates is listed once.
		HashList _cssList = new HashList();		
		// Create a parent for Original files
		_mstrWeb = new GenericCSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.3610"),WebConfigCatalog.getCatalog().generateKey(),false);
		addChild(_mstrWeb);
		// Get all CSS files referenced from jsps or global_links based on the level
		if (_globalLevel) {
			// ASP installs keep the global links control under /asp/ rather than /jsp/. The type
			// check ignores case.
			if("asp".equalsIgnoreCase(WebConfigCatalog.getCatalog().getInstallationType()))
				createTreeObjectsForCSSFiles(ASP_FOLDER + "Global_Links.ascx",true,false);
			else
				createTreeObjectsForCSSFiles(JSP_FOLDER + "Global_Links.jsp",true,false);
		} else {
			// With no page, no original files are listed, and populateCustomizationFiles adds the
			// custom group without a child.
			if (_page == null) return;
			// Get the Page 
			TemplateInfoList _list = null;
			if (_page instanceof PageTreeObject) _list = ((PageTreeObject)_page).getPage().getTemplateInfoList();
			else _list = ((AdminPageTreeObject)_page).getPage().getTemplateInfoList();
			// Collect the CSS files referenced by the "links" section of each template
			for (int i = 0; i < _list.size(); i++) {
				String cssFile = ((TemplateInfo)_list.get(i)).getSection("links");
				// On ASP installs a template's path gets the /asp/ prefix unless it already
				// contains it, so "X_Links.ascx" becomes "/asp/X_Links.ascx".
				if("asp".equalsIgnoreCase(WebConfigCatalog.getCatalog().getInstallationType()) && StringUtils.isNotEmpty(cssFile))
					if(!cssFile.contains("/asp/"))
						cssFile = "/asp/"+ cssFile;
				// Existence is checked through FileLoader with the relative path, while the file
				// parsed is the base folder plus that path.
				if(StringUtils.isNotEmpty(cssFile) && FileLoader.getInstance().exists(cssFile)) {
					ArrayList _temp = WebConfigUtils.getCSSFileList(new File(WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder()+cssFile));
					if (_temp != null) {
						// Loop through the CSS files and add them to a list
						for (int j=0; j < _temp.size(); j++) {
							cssFile = _temp.get(j).toString();
							try {
								// Remove the "../style/" or "..\style\" from the beginning of the name
								if(cssFile.startsWith("..")&&(cssFile.startsWith("../style/")||cssFile.startsWith("..\\style\\"))) {
									// Nine is the length of both "../style/" and "..\style\", so
									// "../style/a/x.css" becomes "a/x.css". Other paths are kept
									// unchanged.
									cssFile = cssFile.substring(9);
									_cssList.add(cssFile,cssFile);
								}
								else {
									_cssList.add(cssFile,cssFile);
								}
							} catch (IllegalArgumentException iae) {
								// Ignore the duplicate files, if any.
							}
						}
					}
				}
			}
			// Loop through the list of CSS file names and create a CSS Tree object for each of them
			for (int i=0; i< _cssList.size(); i++) {
				String cssFile = ((String)_cssList.get(i)).toString();
				// Turns backslashes into slashes so createCSSTree can split the folder from the
				// file name on '/'.
				cssFile = cssFile.replace('\\','/');
				createCSSTree(cssFile, _mstrWeb,false,false);	
			}
		}
	}
	
	/**
	 * Called only for the global level. Each name in the list goes straight to createCSSTree under
	 * the original-files node.
	 */
	private void createTreeObjectsForCSSFiles(String file, boolean level,boolean isCustom){
		if(FileLoader.getInstance().exists(file)){
			ArrayList<String> _list = WebConfigUtils.getCSSFileList(new File(WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder()+file));
			if(_list!= null){
				for(int i=0;i<_list.size();i++){
					String cssFile = _list.get(i);
					cssFile = cssFile.replace('\\', '/');
					createCSSTree(cssFile, _mstrWeb, level, isCustom);
				}
			}
		}
		
	}

	/**
	 * Any exception from the catalog lookups is printed and swallowed. _customTreeObject then
	 * stays null, or keeps its earlier value.
	 */
	private void populateCustomizationFiles() {
		_custom = new GenericCSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6941"),WebConfigCatalog.getCatalog().generateKey(),true);
		addChild(_custom);
		try {
			if (_globalLevel) {
				_customTreeObject = WebConfigCatalog.getCatalog().getGlobalCSSTreeObject(this);
				_custom.addChild(_customTreeObject);
			} else {
				if(_page != null) {
					String pageName;
					if (_page instanceof PageTreeObject) pageName = ((PageTreeObject)_page).getPage().getName();
					else pageName = ((AdminPageTreeObject)_page).getPage().getName();
					_customTreeObject = WebConfigCatalog.getCatalog().getCSSTreeObject(pageName,this);
					_custom.addChild(_customTreeObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}



	private void createCSSTree(String location, TreeObject obj,boolean level,boolean isCustom) {
		String fileName = location;
		// For example, "a/x.css" resolves to the base folder followed by "/style/a/x.css".
		String absolutePath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder()+CSS_FOLDER+"/"+location;
		TreeObject parentNode = obj;
		CSSFileTreeObject fileObject = null;
		// For "a/b/c.css" the folder is "a/b" and fileName is "c.css". createFolderTree supplies
		// the node under obj that receives the file.
		if (location.indexOf("/") >= 0) {
			int index = location.lastIndexOf("/");
			String folder = location.substring(0,index);
			fileName = location.substring(index+1);
			parentNode = WebConfigUtils.createFolderTree(folder,obj,isCustom,true);
		} 
		File file = new File(absolutePath);
		// A missing path or a directory adds no file node, although folder nodes for the path have
		// already been requested above.
		if (file.isFile()) {
			// mstr.css is made through getCopy from the catalog's shared object when one exists.
			// Otherwise it is created like any other file.
			if(file.getName().equals("mstr.css")){
				CSSFileTreeObject mstrObj = WebConfigCatalog.getCatalog().getMSTRCSSFileTreeObject();
				if(mstrObj!=null)
					fileObject = mstrObj.getCopy(fileName, false, level, this, file, WebConfigCatalog.getCatalog().generateKey());
				else	
					fileObject = new CSSFileTreeObject(fileName, false, level, this, file, WebConfigCatalog.getCatalog().generateKey());
			}
			else
				fileObject = new CSSFileTreeObject(fileName, false, level, this, file, WebConfigCatalog.getCatalog().generateKey());
		}
		if (fileObject != null) {
			parentNode.addChild(fileObject);
		} 
	}


	/**
	 * Reports children even before populate has run.
	 */
	public boolean hasChildren() {
		return true;
	}

	public void fillContextMenu(IMenuManager manager) {
		// "additions" is the standard Eclipse group name where other contributions can be placed
		// in the menu.
		manager.add(new Separator("additions"));    
		manager.add(searchSelectors);
		manager.add(new Separator());
		manager.add(documentation);
		
	}

	public TreeObject getCustomFilesNode() {
		return _custom;
	}
	
	public TreeObject getOriginalFilesNode() {
		return _mstrWeb;
	}

	private void makeActions() {
		searchSelectors = new Action() {
			public void run() {
				// Only the first selected element is used. The casts assume a structured selection
				// of TreeObjects.
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				if (itr.hasNext()) {
					Object obj = itr.next();
					MainView.getView().openEditorForMstrObject((TreeObject)obj);
				}
			}
		};
		searchSelectors.setText(WebConfigPlugin.getResourceString("mstrWeb.6229"));
		searchSelectors.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6230"));
		searchSelectors.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("e_search_menu"));
              
        /**
         * Set Action for the browser
         */
		
		documentation = new Action(){
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				if (itr.hasNext()) {
					try {
						// The browser id is fixed, and the instance is kept in the field for later
						// runs.
						if(browser == null) {
							browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
						}
						// The help page is chosen from the selected element, not from this node.
						browser.openURL(new URL(getHelpURL(itr.next())));
					} catch (PartInitException e) {
						e.printStackTrace();
					} 
					catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		};
		documentation.setText(WebConfigPlugin.getResourceString("mstrWeb.6942"));
		documentation.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6943"));
		documentation.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_launchDevLibrary"));
	}
	
	private String getHelpURL(Object obj){
		
		// A CSSTreeObject whose name matches either localized resource string, ignoring case, gets
		// WCEHelp.25 or WCEHelp.48.
		if(obj instanceof CSSTreeObject) {
			if(((CSSTreeObject) obj).getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6944")) )
			{
				return WebConfigPlugin.getHelpURL("WCEHelp.25");
			}
			else if(((CSSTreeObject) obj).getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6945")) ) {
				return WebConfigPlugin.getHelpURL("WCEHelp.48");
			}
		}
		
		// A custom CSSTreeObject whose parent is not a PageTreeObject gets WCEHelp.47. Everything
		// else falls back to WCEHelp.48.
		if(obj instanceof CSSTreeObject && ((CSSTreeObject) obj).isCustom() && !(((CSSTreeObject) obj).getParent() instanceof PageTreeObject)) {
			
			return WebConfigPlugin.getHelpURL("WCEHelp.47");
		}
		
		return WebConfigPlugin.getHelpURL("WCEHelp.48");
	
	}
	
	private TreeViewer getTreeViewer() {
		TreeViewer viewer = null;
		// Global nodes and nodes attached to a page use MainView's tree. All other nodes use
		// CSSView's tree.
		if (_globalLevel  || _page != null) {
			viewer = MainView.getTreeViewer();
		} else {
			viewer = CSSView.getTreeViewer();
		}
		return viewer;
	}

	
	
}
