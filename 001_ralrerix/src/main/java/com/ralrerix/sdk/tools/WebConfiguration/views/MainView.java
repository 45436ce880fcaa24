/*
 * Shows the web configuration catalog as a tree in an Eclipse view and handles the user's edits to
 * it. The constructor builds the toolbar actions and records itself as the static current view.
 * createPartControl then asks the catalog to load the configuration files, and only if that works
 * does it attach the content and label providers, the sorter, the listeners and the menus. The
 * viewer and content provider are static, so other code reaches them through getTreeViewer,
 * getViewContentProvider and getView. The public page, section, toolbar, menu and CSS methods
 * follow one pattern: resolve the page from the regular or admin page manager by comparing the
 * servlet name with the admin servlet controller name, select the matching tree node, then open a
 * wizard or change the model and save the matching page configuration.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSProperty;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRule;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRuleDialog;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSTreeViewListener;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSViewFilter;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.OpenSimpleFormEditorAction;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.SimplePageEditor;
import com.ralrerix.sdk.tools.WebConfiguration.preferences.PlugInDirectoryDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockElementsReorderWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuElementEditIndividualWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockMenuItemElementEditWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarAddElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarElementEditIndividualWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.BlockToolbarItemElementEditWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewRalreRixProjectWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.TemplateShortcutsWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.ToolbarElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.ToolbarWizard;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.RibbonInfo;
import com.ralrerix.web.app.RibbonList;
import com.ralrerix.web.app.RibbonListSet;
import com.ralrerix.web.app.SectionInfo;
import com.ralrerix.web.app.SectionInfoList;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;
import com.ralrerix.web.transform.BeanDefns;
import com.ralrerix.web.transform.StyleImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.ViewPart;

/**
 * The bean filter and the CSS filter exclude each other; at most one filter is installed on the
 * viewer at a time.
 */
public class MainView extends ViewPart {
	/**
	 * Static and replaced on every createPartControl call, so all callers share the viewer of the
	 * most recently created part.
	 */
	private static TreeViewer viewer;
	/**
	 * The bean-filter menu action chosen last; updateCSSFilter sets it back to null, so it is
	 * non-null only while a bean filter is the current choice.
	 */
	private Action currentAction=null;
	/**
	 * The CSS-filter menu action chosen last; updateFilter clears it, which keeps it and
	 * currentAction from both being set.
	 */
	private Action currentCSSAction=null;
	/**
	 * These four actions are static and created by makeActions in the constructor, so each new
	 * instance replaces them for every caller.
	 */
	public static Action launchBrowser;
	public static Action refreshView;
	public static Action launchProjectWizard;
	public static Action workingPlugin;
	/**
	 * Becomes true after the first successful wiring of providers, listeners and menus, so
	 * createPartControl does this wiring at most once per instance.
	 */
	private boolean _viewLoaded=false;
	/**
	 * Compared trimmed and case-insensitively against system bean names in hasHTMLToolbars.
	 */
	private String TOOLBAR = "ToolbarBean";
	private String CONTROL_TOOLBAR = "ControlToolbarBean";
	private String FORMAT_TOOLBAR = "FormatToolbarBean";

	/**
	 * Shared content provider; reloadView disposes it before making a new one, so code must fetch
	 * it through getViewContentProvider each time and not keep a reference.
	 */
	private static ViewContentProvider VCP;

	/**
	 * Calling setChecked in the constructor gives the action a checked state, so a menu shows it
	 * as a check item rather than a push item.
	 */
	class ViewFilterAction extends Action{
		ViewFilterAction(String text){
			super(text);
			this.setChecked(false);
		}
	}
	
	/**
	 * A static map from a tree object's integer key to the editor opened for it, shared by every
	 * view instance; two tree objects with the same key share one entry.
	 */
	public static class EditorHashMap {
		static Map<Integer, IEditorPart> itemMap = new HashMap<Integer, IEditorPart>();
        
        /**
         * Lookups use only obj.getKey(), so the entry follows the key, not the object identity.
         */
        public static boolean containsKey(TreeObject obj){
        	return itemMap.containsKey(new Integer(obj.getKey()));
        }
        
        public static void add(TreeObject obj, IEditorPart editor){
        	// The editor is stored exactly as given, including a null returned by the open action.
        	itemMap.put(new Integer(obj.getKey()), editor);
        }        
        
        public static void remove(TreeObject obj){
            itemMap.remove(new Integer(obj.getKey()));
        }
        
        public static IEditorPart get(TreeObject obj){
        	return itemMap.get(new Integer(obj.getKey()));
        }
        
        static int size() {
    	    return itemMap.size();
    	}
    	
    	static void clear() {
    	    itemMap.clear();
    	}
   
            
        /**
         * Moves the editor to newKey; get(obj) reads the old entry before remove deletes it, so
         * the order of these two calls matters.
         */
        public static void update(TreeObject obj, int newKey){
            itemMap.put(new Integer(newKey), get(obj));            
            remove(obj);
        }
		
	}
	
	/**
	 * Only the category is overridden: PropertyFileTreeObject nodes get 0 and all other nodes get
	 * 1, so property files sort first, and within a category the inherited comparison orders nodes
	 * by label.
	 */
	class NameSorter extends ViewerSorter {
		public int category(Object element) {
			if (element instanceof PropertyFileTreeObject)
				return 0;
			return 1;
		}
	}

	/**
	 * Created once and reused; only its filter name changes between selections.
	 */
	protected StyleFilter styleFilter;
	/**
	 * Replaced with a new CSSViewFilter each time a CSS filter is chosen.
	 */
	protected ViewerFilter cssFilter;
	private boolean linkingEnabled; 

	/**
	 * The actions must exist before createPartControl fills the toolbar, and construction is where
	 * they are built.
	 */
	public MainView() { 
		mstrView = this;
		makeActions();
	}

	// The most recently created instance of this view
	private static MainView mstrView = null;
	
	/**
	 * The content provider is built before the viewer, and the catalog loads its files before any
	 * provider is attached. If loading fails, the part stays empty: no providers, listeners,
	 * context menu or action-bar entries are added.
	 */
	public void createPartControl(Composite parent) {
		VCP = new ViewContentProvider(null);
		viewer = new MstrTreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		WebConfigCatalog sc=WebConfigCatalog.getCatalog();
		boolean success = sc.loadConfigFiles();
		
		if (success && !_viewLoaded){
			viewer.setContentProvider(VCP);
			viewer.setLabelProvider(new ViewLabelProvider());
			viewer.setSorter(new NameSorter());
			// The view site is the input object; the content provider works out the roots from it.
			viewer.setInput(getViewSite());
			addListeners();
			hookDoubleClickAction();
			hookKeyboardActions();
			contributeToActionBars();
			_viewLoaded=true;
		}
	}

		/**
		 * Disposes the old provider, makes a new one and asks the catalog to reload. On success it
		 * reattaches providers and sorter and resets the input; listeners stay on the same viewer,
		 * so they are not added again. On failure it removes every tree item. Filters already on
		 * the viewer are left as they are.
		 */
		public void reloadView(){
		getViewContentProvider().dispose();
		VCP = new ViewContentProvider(null);
		WebConfigCatalog sc=WebConfigCatalog.getCatalog();
		boolean success = sc.reloadConfigFiles();
		
		if (success){
			viewer.setContentProvider(VCP);
			viewer.setLabelProvider(new ViewLabelProvider());
			viewer.setSorter(new NameSorter());
			viewer.setInput(getViewSite());
		}
		else{
			// The old input stays set on the viewer; only the visible items are cleared.
			viewer.getTree().removeAll();
		}
	}
	
	public static ViewContentProvider getViewContentProvider(){
		return VCP;
	}
	
	public static TreeViewer getTreeViewer(){
		return viewer;
	}

	private void contributeToActionBars() { 
		IActionBars bars = getViewSite().getActionBars(); 
		fillLocalPullDown(bars.getMenuManager()); 
		fillLocalToolBar(bars.getToolBarManager());
	}


	/**
	 * Builds two submenus in the view's pull-down. The bean submenu gets an all-beans entry
	 * followed by one entry per bean definition, in index order. The CSS submenu gets two fixed
	 * entries. Each entry passes itself to updateFilter or updateCSSFilter, and the action's text
	 * becomes the filter name.
	 */
	private void fillLocalPullDown (IMenuManager manager) { 
		IMenuManager filterBeanSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.6964")); 		
		IMenuManager filterCSSSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.6965"));
		
		manager.add(new Separator()); 
		manager.add(filterBeanSubmenu);
		manager.add(new Separator());
		manager.add(filterCSSSubmenu);
	
		
		// Bean definitions are read once, when the menu is built; definitions the catalog gains
		// later do not get an entry until the view is created again.
		BeanDefns bnDefns = WebConfigCatalog.getCatalog().getBeanDefns();
		
		Action allBeanAction = new Action(WebConfigPlugin.getResourceString("mstrWeb.2461")){
			public void run(){
				updateFilter(this);
			}
		};
		// This anonymous action is not a ViewFilterAction, so it is given a checked state here to
		// make it behave as a check item too.
		allBeanAction.setChecked(false);
		filterBeanSubmenu.add(allBeanAction);
		for (int i=0; i<bnDefns.getCount();i++){
			// The entry label is the bean definition name, and updateFilter hands exactly this
			// text to StyleFilter.
			filterBeanSubmenu.add(new ViewFilterAction(bnDefns.getBeanDefn(i).getName()){
			public void run(){
				updateFilter(this);
			}});
		}
		
		filterCSSSubmenu.add(new ViewFilterAction(WebConfigPlugin.getResourceString("mstrWeb.6966")){
			public void run(){
				updateCSSFilter(this);
			}
		});
		filterCSSSubmenu.add(new ViewFilterAction(WebConfigPlugin.getResourceString("mstrWeb.6223")){
			public void run(){
				updateCSSFilter(this);
		}
		});
		manager.add(new Separator());
	}

	
	/**
	 * A check item's state is toggled before run is called, so the action normally arrives
	 * checked. Choosing the current action again forces it back to checked and returns, so a
	 * chosen filter cannot be switched off by clicking it again. Example: choose bean A, then bean
	 * B. A is unchecked, any CSS choice is cleared, the filter name becomes B's text, and the
	 * viewer's filters are replaced by styleFilter.
	 */
	protected void updateFilter(Action action) {
		if (currentAction==action){
			currentAction.setChecked(true);
			return;
		}
		
		if (currentAction != null)
			currentAction.setChecked(false);
		
		currentAction=action;

		// Clearing the CSS choice keeps only one filter type marked in the menus.
		if (currentCSSAction != null)
			currentCSSAction.setChecked(false);
		currentCSSAction=null;

		// The constructor already receives the text; the setFilterName call below covers the case
		// where the filter was built on an earlier choice.
		if (styleFilter==null)
			styleFilter=new StyleFilter(action.getText());
		styleFilter.setFilterName(action.getText());
		
		// resetFilters runs first in both branches, so the viewer never holds an old filter next
		// to the new one.
		if (action.isChecked()){
			viewer.resetFilters();
			viewer.addFilter(styleFilter);
		}
		else{
			viewer.resetFilters();
		}
	}

	/**
	 * Re-applies the last chosen bean filter, for use after the tree is rebuilt. It does nothing
	 * when no bean filter is current (none chosen yet, or a CSS filter chosen since).
	 */
	public void resetCurrentFilter(){
		if (currentAction==null)
			return;

		// The no-argument constructor is used here because the name is set on the next line
		// anyway.
		if (styleFilter==null){
			styleFilter=new StyleFilter();
		}
		
		styleFilter.setFilterName(currentAction.getText());
		// The action's checked state decides whether the filter is installed again or all filters
		// are removed.
		if (currentAction.isChecked()){
			viewer.resetFilters();
			viewer.addFilter(styleFilter);
		}
		else{
			viewer.resetFilters();
		}
	}
	
	/**
	 * Mirrors updateFilter for the CSS submenu. Choosing the current item again only re-checks it.
	 * Otherwise the bean choice is cleared and a new CSSViewFilter is built from the action's
	 * text, and then it replaces every filter on the viewer.
	 */
	protected void updateCSSFilter(Action action){
		if (currentCSSAction==action){
			currentCSSAction.setChecked(true);
			return;
		}
		
		if (currentCSSAction != null)
			currentCSSAction.setChecked(false);
		
		currentCSSAction=action;

		if (currentAction != null)
			currentAction.setChecked(false);
		currentAction=null;

		// The old filter is dropped and replaced by a new one built from this action's text on the
		// next line.
		cssFilter = null;
		
		cssFilter = new CSSViewFilter(action.getText());
		
		if (action.isChecked()){
			viewer.resetFilters();
			viewer.addFilter(cssFilter);
		}
		else{
			viewer.resetFilters();
		}
	}

	/**
	 * Creates the four static toolbar actions. Their texts and tooltips come from plug-in resource
	 * strings and their images from the plug-in's image registry.
	 */
	private void makeActions() { 
		workingPlugin = new Action() { 
			public void run() { 
				ModifyCurrentPlugin();
			} 
		}; 
		workingPlugin.setText(WebConfigPlugin.getResourceString("mstrWeb.6743")); 
		workingPlugin.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6743")); 
		workingPlugin.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("PluginChanger"));
		
		refreshView = new Action() { 
			public void run() { 
				// Every editor is closed before reloadView replaces the content provider and
				// rebuilds the tree.
				WebConfigUtils.closeAllEditors();
				reloadView();
			} 
		}; 
		refreshView.setText(WebConfigPlugin.getResourceString("mstrWeb.773")); 
		refreshView.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6967")); 
		refreshView.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_refresh"));
		
		launchBrowser = new Action() { 
			public void run() { 
				WebConfigUtils.openWebBrowser();
			} 
		}; 
		launchBrowser.setText(WebConfigPlugin.getResourceString("mstrWeb.6968")); 
		launchBrowser.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6968")); 
		launchBrowser.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_browser"));
		
		launchProjectWizard = new Action() {
			public void run() {
				// The wizard dialog is opened with the plug-in shell as its parent.
				NewRalreRixProjectWizard wizard = new NewRalreRixProjectWizard();
			    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			    	dialog.open();
		   }
		};
		launchProjectWizard.setText(WebConfigPlugin.getResourceString("mstrWeb.6969"));
		launchProjectWizard.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6969"));
		launchProjectWizard.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_case"));
	} 

	/**
	 * The toolbar order is refresh, working plug-in, project wizard and browser, with a separator
	 * between each.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(new Separator());
		manager.add(refreshView);
		manager.add(new Separator());
		manager.add(workingPlugin);
		manager.add(new Separator());
		manager.add(launchProjectWizard);
		manager.add(new Separator());
		manager.add(launchBrowser);
		manager.add(new Separator());
	}

	/**
	 * Reduces treePath to the folder path under the style root and appends selector and property.
	 * Example: "plugins/P/style/d/global.css" becomes custom and global; after dropping "plugins/"
	 * and "P/" it is "style/d/global.css", then "d/global.css", giving ["d", "global.css",
	 * selector, property]. The admin flag is always false here. A matching node is revealed and
	 * selected; if none matches, nothing changes.
	 */
	public void highlightNode(String selector, String property, String treePath, String pageName){
		boolean custom=false;
		boolean global=false;

		if (treePath.startsWith("plugins")){
			custom=true;
			String globalFile="";
			// Drops the eight characters of "plugins/", so a path that starts with "plugins" must
			// be at least eight characters long, or substring throws.
			treePath = treePath.substring(8);
			if (treePath.indexOf("/") >=0 ){
				treePath = treePath.substring(treePath.indexOf("/")+1);
			}
			int index =treePath.lastIndexOf("/");
			if (index>=0){
				globalFile=treePath.substring(index+1);
			}
			else{
				globalFile=treePath;
			}
			
			// Only the last path segment is compared, so "global.css" in any subfolder sets the
			// global flag.
			if (StringUtils.isEqual(globalFile, "global.css")){
				global=true;
			}
		}

		if (treePath.startsWith("style")){
			// After "style" is removed the path starts with "/", and the next step drops
			// everything up to and including that first slash.
			treePath = treePath.substring("style".length());
			if (treePath.indexOf("/") >=0 ){
				treePath = treePath.substring(treePath.indexOf("/")+1);
			}
		}
		
		String[] nodes=treePath.split("/");
		String[] allNodes=new String[nodes.length+2];
		
		
		for (int i=0; i<nodes.length; i++){
			allNodes[i]=nodes[i];
		}
		allNodes[nodes.length]=selector;
		allNodes[nodes.length+1]=property;
		
		TreeObject obj=getViewContentProvider().getCSSRule(pageName, allNodes, custom, global, false);
		if (obj!=null){
			// Level 0 reveals the node by expanding its ancestors without opening its own
			// children.
			getTreeViewer().expandToLevel(obj, 0);
			getTreeViewer().setSelection(new StructuredSelection(obj));
		}
	}


	/**
	 * Normalizes treePath as highlightNode does, but the node path ends with the selector, so the
	 * lookup finds the rule itself; here the admin flag comes from the servlet name. With no such
	 * rule, it creates the rule and property in the page's custom CSS file. With the rule but no
	 * such property, it adds the property; otherwise it edits the existing value. Returns true
	 * when a property came back from these calls.
	 */
	public boolean editCSSProperty(String selector, String property, String treePath, String pageName, String servletName){
		boolean custom=false;
		boolean global=false;
		CSSProperty cssProperty=null;

		if (treePath.startsWith("plugins")){
			custom=true;
			String globalFile="";
			treePath = treePath.substring(8);
			if (treePath.indexOf("/") >=0 ){
				treePath = treePath.substring(treePath.indexOf("/")+1);
			}
			int index =treePath.lastIndexOf("/");
			if (index>=0){
				globalFile=treePath.substring(index+1);
			}
			else{
				globalFile=treePath;
			}
			
			if (StringUtils.isEqual(globalFile, "global.css")){
				global=true;
			}
		}

		if (treePath.startsWith("style")){
			treePath = treePath.substring("style".length());
			if (treePath.indexOf("/") >=0 ){
				treePath = treePath.substring(treePath.indexOf("/")+1);
			}
		}
		
		String[] nodes=treePath.split("/");
		String[] allNodes=new String[nodes.length+1];
		
		
		for (int i=0; i<nodes.length; i++){
			allNodes[i]=nodes[i];
		}
		allNodes[nodes.length]=selector;

		boolean isAdminPage = servletName.equals(WebConfigCatalog.getCatalog()
				.getXMLReader().getAdminServletControllerName());
		// The node found here is cast to CSSRule below, so getCSSRule is expected to return a rule
		// node for this path.
		TreeObject treeObj=getViewContentProvider().getCSSRule(pageName, allNodes, custom, global, isAdminPage);
		if (treeObj==null){
			//create CSSRule and CSSProperty
			return createSelectorAndCSSProperty(pageName, selector, property, servletName);
		}
		else{
			if (treeObj.getChild(property)!=null){
				cssProperty=(CSSProperty)treeObj.getChild(property);
				WebConfigUtils.selectObjectInTree(cssProperty);
				// updatePropertyValue returns null when it gives no property, and the method then
				// returns false.
				cssProperty=cssProperty.updatePropertyValue(cssProperty);
			}
			else{
				//create CSSProperty
				WebConfigUtils.selectObjectInTree(treeObj);
				cssProperty=((CSSRule)treeObj).createNewProperty((CSSRule)treeObj, property);				
			}
			// Adding or changing background-image also sets background-position to "0 0
			// !important" on the property's parent rule.
			if (cssProperty!=null&&property.equals("background-image"))
				((CSSRule)cssProperty.getParent()).addOrUpdateProperty("background-position", "0 0 !important");
			return cssProperty!=null?true:false;
		}
	}
	
	/**
	 * Opens a form editor for obj if its key has none recorded and records it; otherwise it
	 * activates the recorded editor. In both cases the whole tree is refreshed, then obj is
	 * revealed and selected.
	 */
	public void openEditorForMstrObject(TreeObject obj){
		if (!EditorHashMap.containsKey(obj)){
	        OpenSimpleFormEditorAction Osfea = new OpenSimpleFormEditorAction();
	        // The returned editor is recorded even if null; a null entry still counts as open for
	        // containsKey, and linkToEditor then does nothing.
	        IEditorPart eP = Osfea.run(this.getSite().getWorkbenchWindow(), obj);
	        EditorHashMap.add(obj, eP);
	    }
	    else{
	        IEditorPart eP = EditorHashMap.get(obj);
	        linkToEditor(obj, eP);
	   }
    	refresh();
    	getTreeViewer().expandToLevel(obj, 0);
		getTreeViewer().setSelection(new StructuredSelection(obj));
	}

	/**
	 * Activates the editor in the window's active page; a null editor leaves the page unchanged.
	 */
	protected void linkToEditor(TreeObject obj, IEditorPart editor) {
		IWorkbenchPage page = this.getSite().getWorkbenchWindow().getActivePage();
	     	if (editor != null) {
	      		page.activate(editor);
	      	return;
	    	}
	}

	public boolean isLinkingEnabled() {
		return linkingEnabled;
	}

	/**
	 * Returns the instance most recently constructed, or null before any view has been created;
	 * the static plug-in button methods depend on it.
	 */
	public static MainView getView(){
		return mstrView;
	}
	
	private void hookKeyboardActions() {
		viewer.getControl().addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent event){
				handlekeyReleased(event);
			}
		});
	}

	/**
	 * Delete with no modifier keys removes every selected StyleTreeObject from the catalog and
	 * ignores other node types. F2 with no modifiers shows a popup for each selected node. The
	 * first matching instanceof branch wins, so if one listed type extends another listed earlier,
	 * the earlier branch handles it. Unlisted types show nothing.
	 */
	private void handlekeyReleased(KeyEvent event) {
		if (event.character==SWT.DEL && event.stateMask==0){
			ISelection selection = getTreeViewer().getSelection();
			Iterator itr = ((IStructuredSelection)selection).iterator();
			while (itr.hasNext()){
				Object obj = itr.next();
				if (obj instanceof StyleTreeObject){
					// The second argument is passed as true for every deletion started from the
					// keyboard.
					StyleTreeObject.deleteFromCatalog(((StyleTreeObject)obj), true);
				}
			}

		}

		else {
		if (event.keyCode==SWT.F2 && event.stateMask==0){
			ISelection selection = getTreeViewer().getSelection();
			Iterator itr = ((IStructuredSelection)selection).iterator();
			while(itr.hasNext()){
				Object obj = itr.next();
				if (obj instanceof StyleTreeObject){
					WebConfigUtils.popupContents(((StyleTreeObject)obj).getName(), (StyleImpl)((StyleTreeObject)obj).getStyle());
				}
				else if (obj instanceof StyleMapTreeObject){
					WebConfigUtils.popupContents(((StyleMapTreeObject)obj).getName(), ((StyleMapTreeObject)obj).getStyleMap());
				}
				else if (obj instanceof PageTreeObject){
					WebConfigUtils.popupContents(((PageTreeObject)obj).getName(), ((PageTreeObject)obj).getPage());
				}
				else if (obj instanceof AdminPageTreeObject){
					WebConfigUtils.popupContents(((AdminPageTreeObject)obj).getName(), ((AdminPageTreeObject)obj).getPage());
				}
				else if (obj instanceof ShortcutTreeObject){
					WebConfigUtils.popupContents(((ShortcutTreeObject)obj).getName(), ((ShortcutTreeObject)obj).getShortcut());
				}
				else if (obj instanceof ShortcutListTreeObject){
					WebConfigUtils.popupContents(((ShortcutListTreeObject)obj).getName(), ((ShortcutListTreeObject)obj).getShortcutList());
				}
				else if (obj instanceof ShortcutListSetTreeObject){
					WebConfigUtils.popupContents(((ShortcutListSetTreeObject)obj).getName(), ((ShortcutListSetTreeObject)obj).getShortcutListSet());
				}
				else if (obj instanceof PaperSizesTreeObject){
					WebConfigUtils.popupContents(((PaperSizesTreeObject)obj).getName(), ((PaperSizesTreeObject)obj).getPaperList());
				}
				else if (obj instanceof BrowserSettingsTreeObject){
					WebConfigUtils.popupContents(((BrowserSettingsTreeObject)obj).getName(), ((BrowserSettingsTreeObject)obj).getBSettingList());
				}
				else if (obj instanceof FolderMappingTreeObject){
					WebConfigUtils.popupContents(((FolderMappingTreeObject)obj).getName(), ((FolderMappingTreeObject)obj).getFolderList());
				}
				else if (obj instanceof ExportFormatsTreeObject){
					WebConfigUtils.popupContents(((ExportFormatsTreeObject)obj).getName(), ((ExportFormatsTreeObject)obj).getExportList());
				}
				else if (obj instanceof ErrorsTreeObject){
					WebConfigUtils.popupContents(((ErrorsTreeObject)obj).getName(), ((ErrorsTreeObject)obj).getErrorList());
				}
				else if (obj instanceof AdminErrorsTreeObject){
					WebConfigUtils.popupContents(((AdminErrorsTreeObject)obj).getName(), ((AdminErrorsTreeObject)obj).getErrorList());
				}
				else if (obj instanceof ContextTreeObject){
					WebConfigUtils.popupContents(((ContextTreeObject)obj).getName(), ((ContextTreeObject)obj).getContextInfo());
				}
				else if (obj instanceof BeanTreeObject){
					WebConfigUtils.popupContents(((BeanTreeObject)obj).getName(), ((BeanTreeObject)obj).getBean());
				}
				else if (obj instanceof CSSRule){
					// CSS rules and CSS files show text (the rule's property string, the file's
					// contents) through displayPopUp, while the other nodes hand their model
					// object to popupContents.
					WebConfigUtils.displayPopUp(((CSSRule)obj).getName(), ((CSSRule)obj).getPropertyString());
				}
				else if (obj instanceof CSSFileTreeObject){
					WebConfigUtils.displayPopUp(((CSSFileTreeObject)obj).getName(), ((CSSFileTreeObject)obj).getContents());
				}				
				else if (obj instanceof WidgetSettingsTreeObject){
					WebConfigUtils.popupContents(((WidgetSettingsTreeObject)obj).getName(), ((WidgetSettingsTreeObject)obj).getWidgetsList());
				}				
				else if (obj instanceof VisualizationSettingsTreeObject){
					WebConfigUtils.popupContents(((VisualizationSettingsTreeObject)obj).getName(), ((VisualizationSettingsTreeObject)obj).getVisualizationList());
				}		
				else if (obj instanceof TaskSettingsTreeObject ){
					// Programming tasks show no popup; double-clicking one opens its Java source
					// instead.
					if (!((TaskSettingsTreeObject)obj).isProgrammingTask())
						WebConfigUtils.popupContents(((TaskSettingsTreeObject)obj).getName(), ((TaskSettingsTreeObject)obj).getBeanTaskConfig());
				}
				else if (obj instanceof TaskFactorySettingsTreeObject ){
					// The title comes from a resource string, not from the node's own name.
					WebConfigUtils.popupContents(WebConfigPlugin.getResourceString("mstrWeb.6970"), ((TaskFactorySettingsTreeObject)obj).getTaskFactoryConfig());
				}
				else if (obj instanceof EventHandlerTreeObject ){
                                    WebConfigUtils.popupContents(WebConfigPlugin.getResourceString("mstrWeb.6952"), ((EventHandlerTreeObject)obj).getEventHandlerInfo());
				}
				else if (obj instanceof EventTreeObject ){
					WebConfigUtils.popupContents(WebConfigPlugin.getResourceString("mstrWeb.6299"), ((EventTreeObject)obj).getEventInfo());
				}
				
				else if (obj instanceof BlockToolbarTreeObject ){
					WebConfigUtils.popupContents(((BlockToolbarTreeObject)obj).getName(), ((BlockToolbarTreeObject)obj).getToolbarBlockConfig());
				}
				else if (obj instanceof BlockToolbarItemTreeObject ){
					WebConfigUtils.popupContents(((BlockToolbarItemTreeObject)obj).getName(), ((BlockToolbarItemTreeObject)obj).getToolbarBlockConfig());
				}
				
				else if (obj instanceof BlockMenuTreeObject ){
					WebConfigUtils.popupContents(((BlockMenuTreeObject)obj).getName(), ((BlockMenuTreeObject)obj).getMenuBlockConfig());
				}
				else if (obj instanceof BlockMenuItemTreeObject ){
					WebConfigUtils.popupContents(((BlockMenuItemTreeObject)obj).getName(), ((BlockMenuItemTreeObject)obj).getMenuBlockConfig());
				}
				
				else if (obj instanceof RibbonListTreeObject){
					WebConfigUtils.popupContents(((RibbonListTreeObject)obj).getName(), ((RibbonListTreeObject)obj).getRibbonList());
					
				}
				else if (obj instanceof RibbonTreeObject){
					WebConfigUtils.popupContents(((RibbonTreeObject)obj).getName(), ((RibbonTreeObject)obj).getRibbonInfo());
				}
				
				else if (obj instanceof PreferenceTreeObject){
					WebConfigUtils.popupContents(((PreferenceTreeObject)obj).getName(), ((PreferenceTreeObject)obj).getPreference());
				}
				
				else if (obj instanceof LayoutFilesTreeObject){
					// The layout file is read from disk at its layout path and shown as plain
					// text.
					String fileLocation = ((LayoutFilesTreeObject)obj).getLayoutPath();
					String contents =  FileLoader.getInstance().getFileContents(fileLocation);
					WebConfigUtils.displayPopUp(((LayoutFilesTreeObject)obj).getName(), contents );
				}
				
				
			}
		}
		}
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				handleDoubleClick(event); 
			}
		});
	}
	
	/**
	 * Only the first selected element is used and it is cast to TreeObject, so the viewer must
	 * hold TreeObject elements. Grouping nodes toggle expansion, CSS rules and properties open
	 * their own editors, block toolbar and menu nodes open edit wizards, layout, JavaScript and
	 * programming-task nodes open files, and any other node opens a form editor through
	 * openEditorForMstrObject.
	 */
	private void handleDoubleClick(DoubleClickEvent event) {
		Iterator itr = ((IStructuredSelection)viewer.getSelection()).iterator();
		if (itr.hasNext()) {
			TreeObject obj = (TreeObject)itr.next();
			if (obj instanceof GenericTreeObject || obj instanceof CSSFileTreeObject
					|| obj instanceof TaskFactorySettingsTreeObject
					|| obj instanceof EventHandlerTreeObject){
            	boolean state=viewer.getExpandedState(obj);
				viewer.setExpandedState(obj, !state);
			} else if (obj instanceof CSSRule){
				CSSRuleDialog rSD = new CSSRuleDialog(WebConfigPlugin.getShell(), (CSSRule)obj);
				rSD.open();
			} else if (obj instanceof CSSProperty){
				((CSSProperty)obj).updatePropertyValue((CSSProperty)obj);
			} else if (obj instanceof CSSTreeObject){
                // The expansion state is read before populate adds the lazily loaded children, so
                // the toggle uses the state from before population.
                boolean state=viewer.getExpandedState(obj);
				((CSSTreeObject)obj).populate();
				viewer.setExpandedState(obj, !state);
				refresh();
			} else if (obj instanceof BeanTreeObject ){
				WebBeanInfo wbInfo = ((BeanTreeObject)obj).getBean();
				TreeObject pageObj = ((BeanTreeObject)obj).getPageForBean();
				// The editor opened is the one for the page that holds the bean, not for the bean
				// node itself.
				openEditorForMstrObject(pageObj);
				if (EditorHashMap.containsKey(pageObj)) {
					// The editor recorded for a page node is cast to SimplePageEditor, which must
					// hold for every page node reached here.
					SimplePageEditor sP = (SimplePageEditor) EditorHashMap.get(pageObj);
					sP.updatePageEditorBean(wbInfo, pageObj);
				}
				// openEditorForMstrObject left the page node selected, so the bean node is
				// selected again.
				getTreeViewer().setSelection(new StructuredSelection(obj));
			} else if (obj instanceof BlockToolbarTreeObject){
				BlockToolbarElementEditIndividualWizard wizard = new BlockToolbarElementEditIndividualWizard((BlockToolbarTreeObject)obj);
			    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			    dialog.open();
			    
			} else if (obj instanceof BlockToolbarItemTreeObject){
				BlockToolbarItemElementEditWizard wizard = new BlockToolbarItemElementEditWizard((BlockToolbarItemTreeObject)obj);
			    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			    dialog.open();
			
			} else if (obj instanceof BlockMenuTreeObject){
				BlockMenuElementEditIndividualWizard wizard = new BlockMenuElementEditIndividualWizard((BlockMenuTreeObject)obj);
			    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			    dialog.open();
			    
			} else if (obj instanceof BlockMenuItemTreeObject){
				BlockMenuItemElementEditWizard wizard = new BlockMenuItemElementEditWizard((BlockMenuItemTreeObject)obj);
			    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			    dialog.open();
			    
			} else if (obj instanceof LayoutFilesTreeObject ){
				((LayoutFilesTreeObject)obj).openLayoutFileForEditing((LayoutFilesTreeObject)obj);
			} else if (obj instanceof JavaScriptFileTreeObject ){
				((JavaScriptFileTreeObject)obj).openJavaScriptFileForEditing((JavaScriptFileTreeObject)obj);
			} else if (obj instanceof TaskSettingsTreeObject && ((TaskSettingsTreeObject)obj).isProgrammingTask()){
				// Only programming tasks reach this branch; the task class name is handed to
				// openJavaSourceFile.
				WebConfigUtils.openJavaSourceFile( ((TaskSettingsTreeObject)obj).getTaskInfo().getTaskClass());
			} else{
				openEditorForMstrObject(obj);
			}
		}
	}

	public void showMessage(String message) {
		MstrMessageDialog.openInformation(viewer.getControl().getShell(), WebConfigPlugin.getResourceString("mstrWeb.4156"), message);
	}

	public void setFocus() { 
		// viewer is null until createPartControl has run.
		if (viewer != null)
			viewer.getControl().setFocus();
	}
	
	/**
	 * Static, so wizards and editors can refresh without a view reference; passing true also
	 * updates the labels of elements already shown.
	 */
	public static void refresh(){
		if (viewer != null) {
			viewer.refresh(true); 
		}
	}	
	
	/**
	 * Adds a CSS tree-expansion listener and a selection listener. The selection listener keeps
	 * the previous selection and the context menu in its own fields. It narrows any multiple
	 * selection to one element and builds the context menu on the first single selection.
	 */
	public void addListeners() {

		viewer.addTreeListener(new CSSTreeViewListener());
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			private IStructuredSelection prevSelection;
			private MenuManager menuMgr;
			private TreeObject menuObj;

			public void selectionChanged(SelectionChangedEvent event) {
				// Runs only on the first selection event, when prevSelection is still null, to set
				// the plug-in button and the status line from the catalog's plug-in preference.
				if (prevSelection==null){
					// enabled or disable current plugin button based on current plugin setting
					if (WebConfigCatalog.getCatalog().isPlugInPreferenceEnabled()) {
						setCurrentPluginName(WebConfigCatalog.getCatalog().getPlugIn().getPlugInName());
					}
					else{
						disableCurrentPluginButton();
					}
				}
				
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				TreeObject selectedObject=null;

				List list = selection.toList();

				// With more than one element selected, it picks the first element not in the
				// previous selection, which is the element just added. Example: previous [A], now
				// [A, B] gives B. If every element was already selected, the first element is used
				// below.
				if (prevSelection!=null && list.size()>1){
					List prevList = prevSelection.toList();
					for (int i=0; i<list.size(); i++){
						if (!prevList.contains(list.get(i))){
							selectedObject=(TreeObject)list.get(i);
							break;
						}
					}
				}
				
				// Updated before the early returns, so the next event always compares with this
				// selection.
				prevSelection = selection;

				final TreeObject obj;

				if (selectedObject==null){
					obj = (TreeObject) selection.getFirstElement();
				}
				else{
					obj = selectedObject;
				}
				
				if (obj == null){
					return;
				}

				//Show popup menus only when selected object is a single object
				if (selection.toList().size()>1){
					// Narrows the selection to one element. setSelection fires this listener again
					// with that single element, and that pass runs the bean and menu handling
					// below.
					viewer.setSelection(new StructuredSelection(obj));
					return;
				}
				
				if (obj instanceof BeanTreeObject ){
					WebBeanInfo wbInfo = ((BeanTreeObject)obj).getBean();
					TreeObject trObj = ((BeanTreeObject)obj).getPageForBean();
					// An open editor for the bean's page is told which bean was selected; with no
					// editor, nothing happens.
					if (EditorHashMap.containsKey(trObj)) {
						SimplePageEditor sP = (SimplePageEditor) EditorHashMap.get(trObj);
						sP.updatePageEditorBean(wbInfo, trObj);
					}
				}
				// setRemoveAllWhenShown clears the menu before each showing, so fillContextMenu
				// refills it from the last single selected object every time it opens.
				menuObj = obj;
				// The menu manager is created once, on the first single selection, so the tree has
				// no context menu until something has been selected.
				if (menuMgr == null){
					menuMgr = new MenuManager("#PopupMenu"); 
					menuMgr.setRemoveAllWhenShown(true); 
					menuMgr.addMenuListener(new IMenuListener() { 
						public void menuAboutToShow(IMenuManager manager) { 
							menuObj.fillContextMenu(manager); 
						} 
					}); 
					Menu menu = menuMgr.createContextMenu(viewer.getControl()); 
					viewer.getControl().setMenu(menu); 
					// Registering the menu with the site lets other contributions be added to it
					// under the viewer's selection.
					getSite().registerContextMenu(menuMgr, viewer);
				}
			} 
		});
	}

	/**
	 * Static and reached through getView(), so a view instance must exist. Enables the
	 * working-plug-in action and writes a resource prefix followed by the plug-in name on the
	 * status line.
	 */
	public static void setCurrentPluginName(String currentPluginName) {
		MainView.workingPlugin.setEnabled(true);
		MainView.getView().getViewSite().getActionBars().getStatusLineManager().setMessage(WebConfigPlugin.getDefault().getImage("PluginChanger"), WebConfigPlugin.getResourceString("mstrWeb.6950") + currentPluginName);
	}

	public static void disableCurrentPluginButton() {
		MainView.workingPlugin.setEnabled(false);
		// The working-plug-in action is disabled and the status line shows a fixed literal.
		MainView.getView().getViewSite().getActionBars().getStatusLineManager().setMessage(WebConfigPlugin.getDefault().getImage("PluginChanger"), "OOTB"); //$NON-NLS-2$
	}

	/**
	 * Lets the user pick a plug-in folder, starting in the "plugins" subfolder of the path
	 * preference, e.g. "dir" gives "dir" + separator + "plugins". Cancelling, an empty result or
	 * the current folder changes nothing. Otherwise it stores the folder, closes all editors,
	 * reloads the tree and refreshes the CSS view if it is open.
	 */
	private void ModifyCurrentPlugin() {

		IPreferenceStore prefStore = WebConfigPlugin.getDefault().getPreferenceStore();
    	String startDirectoryStr = prefStore.getString("pathPreference") + File.separator +"plugins";
		String customFolder = prefStore.getString("customFolderPreference");
    	
		PlugInDirectoryDialog fileDialog = new PlugInDirectoryDialog(WebConfigPlugin.getShell(), new File(startDirectoryStr), customFolder);

		int res = fileDialog.open();
		if (res != Dialog.OK)
			return;
		String result = fileDialog.getResult();
			if (StringUtils.isEmpty(result) || customFolder.equals(result)){
				return;
			}
			// The preference is written before the reload, so the reloaded catalog reads the new
			// folder.
			prefStore.setValue("customFolderPreference", result);
			WebConfigUtils.closeAllEditors();
			reloadView();
			if (CSSView.getView()!=null)
				CSSView.refreshView.run();
	}


	/**
	 * "Deleting" a section points its file at an empty page: "/asp/Empty.ascx" for an ASP
	 * installation, "/jsp/Empty.jsp" otherwise. It then saves the admin or regular page
	 * configuration. Only template 0 is searched. Returns false when the page, template or section
	 * is not found.
	 */
	public boolean deletePageSection(String pageName, String sectionName, String servletName) {
		boolean isAdminPage = false;
		PageInfo page;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			page = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
			isAdminPage = true;
		}
		else{
			page = WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}
		if (page != null) {
			// select page tree object in tree
			selectPageFromTree(pageName, servletName);
			TemplateInfo tInfo = page.getTemplateInfoList().getTemplateInfo(0);
			if ( tInfo != null) {
				SectionInfo sInfo = tInfo.getSectionInfoList().getSectionInfo(sectionName);
				if (sInfo != null) {
					if ("asp".equalsIgnoreCase(WebConfigCatalog.getCatalog().getInstallationType())){
						sInfo.setFileName("/asp/Empty.ascx");
					}
					else{
						sInfo.setFileName("/jsp/Empty.jsp");
					}
					if (isAdminPage){
						WebConfigCatalog.getCatalog().saveAdminPageConfig();
					}
					else{
						WebConfigCatalog.getCatalog().savePageConfig();
					}
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Looks up the block node by name under the toolbars root, then the first child item whose
	 * list element key equals listElementKey. That item is selected and deleted, and the result of
	 * deleteBlock is returned. Returns false when the block is missing or is not a
	 * BlockToolbarTreeObject, or when no child matches.
	 */
	public boolean deleteToolbarItem(String blockName, String listElementKey){
		TreeObject treeObj = getViewContentProvider().getToolBarsTreeObject().getChild(blockName);
		
		if (treeObj == null)
			return false;

		if (treeObj instanceof BlockToolbarTreeObject){
			TreeObject childBlocks[] = treeObj.getChildren();
			for (TreeObject childObj:childBlocks){
				if (childObj instanceof BlockToolbarItemTreeObject && listElementKey.equals(((BlockToolbarItemTreeObject)childObj).getListElementKey())){
					WebConfigUtils.selectObjectInTree(childObj);
					return ((BlockToolbarItemTreeObject)childObj).deleteBlock((BlockToolbarItemTreeObject)childObj);
				}
			}
		}
		return false;
	}
	
	/**
	 * Opens the item edit wizard for each child whose key matches and returns true on the first
	 * OK. A cancel goes on to later children with the same key, and returns false if no dialog was
	 * confirmed.
	 */
	public boolean editToolbarItem(String blockName, String listElementKey){
		TreeObject treeObj = getViewContentProvider().getToolBarsTreeObject().getChild(blockName);
		
		if (treeObj == null)
			return false;

		if (treeObj instanceof BlockToolbarTreeObject){
			TreeObject childBlocks[] = treeObj.getChildren();
			for (TreeObject childObj:childBlocks){
				if (childObj instanceof BlockToolbarItemTreeObject && listElementKey.equals(((BlockToolbarItemTreeObject)childObj).getListElementKey())){
					WebConfigUtils.selectObjectInTree(childObj);
					BlockToolbarItemElementEditWizard wizard = new BlockToolbarItemElementEditWizard((BlockToolbarItemTreeObject)childObj);
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
					if (dialog.open() == Dialog.OK)
						return true;
				}
			}
		}
		return false;
	}


	/**
	 * Selects the block node and opens the add-element wizard on it; returns true only when the
	 * dialog closes with OK.
	 */
	public boolean addBlockToolbarItem(String blockName){
		TreeObject treeObj = getViewContentProvider().getToolBarsTreeObject().getChild(blockName);
		
		if (treeObj == null)
			return false;

		if (treeObj instanceof BlockToolbarTreeObject){
			WebConfigUtils.selectObjectInTree(treeObj);
			BlockToolbarAddElementWizard wizard = new BlockToolbarAddElementWizard((BlockToolbarTreeObject)treeObj, null);
			CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			if (dialog.open() == Dialog.OK)
				return true;
			else
				return false;
		}
		return false;
	}


	public void selectPageFromTree(String pageName, String servletName) {
		WebConfigUtils.selectObjectInTree(getPageTreeObject(pageName, servletName));
	}


	/**
	 * Lists the sections in template 0 that are customized, or that record a "file-name" delta,
	 * and whose file ends with Empty.jsp or Empty.ascx, which is what deletePageSection produces.
	 * Returns null rather than an empty array when none qualify.
	 */
	public String[] getCustomHiddenTemplateSections(String pageName, String servletName) {
		ArrayList<String> sectionNames = new ArrayList<String>();
		PageInfo page;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			page = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
		}
		else{
			page = WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}
		
		if (page != null) {
			TemplateInfo tInfo = page.getTemplateInfoList().getTemplateInfo(0);
			if ( tInfo != null) {
				SectionInfoList secInfoList = tInfo.getSectionInfoList();
				if (secInfoList != null) {
					for (int i = 0; i < secInfoList.size(); i++) {
						SectionInfo secInfo = (SectionInfo) secInfoList.get(i);
						if((secInfo.isCustomized() || secInfo.deltas().getAttribute("file-name")!=null)
								&& (secInfo.getFileName().endsWith("Empty.jsp") || secInfo.getFileName().endsWith("Empty.ascx"))) {
							sectionNames.add(secInfo.getName());
						}
					}
				}
			}
	    }
		if (sectionNames.size() == 0)
			return null;
		else
			return sectionNames.toArray(new String[sectionNames.size()]);
	}


	/**
	 * Reverses deletePageSection by copying the file name from the section's original() back onto
	 * the section, then saves the matching configuration. Returns false when the page, template 0,
	 * its section list or the section is not found.
	 */
	public boolean showHiddenSection(String pageName, String sectionName, String servletName) {
		boolean isAdminPage = false;
		PageInfo page;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			page = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
			isAdminPage = true;
		}
		else{
			page = WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}
		if (page != null) {
			// select page tree object in tree
			selectPageFromTree(pageName, servletName);
			TemplateInfo tInfo = page.getTemplateInfoList().getTemplateInfo(0);
			if ( tInfo != null) {
				SectionInfoList secInfoList = tInfo.getSectionInfoList();
				if (secInfoList != null) {
					SectionInfo secInfo = secInfoList.getSectionInfo(sectionName);
					if (secInfo != null) {
						// reset the section file name to original using deltas
						secInfo.setFileName(((SectionInfo)secInfo.original()).getFileName());
						if (isAdminPage){
							WebConfigCatalog.getCatalog().saveAdminPageConfig();
						}
						else{
							WebConfigCatalog.getCatalog().savePageConfig();
						}
						return true;
					}
				}
			}
	    }
		
		return false;
	}


	/**
	 * True when the section in template 0 points at a file ending in Empty.jsp or Empty.ascx,
	 * whatever folder it is in; otherwise false, also when the page, template or section is not
	 * found.
	 */
	public boolean isTemplateSectionIsEmpty(String pageName, String sectionName, String servletName) {
		PageInfo page;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			page = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
		}
		else{
			page = WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}
		if (page != null) {
			TemplateInfo tInfo = page.getTemplateInfoList().getTemplateInfo(0);
			if ( tInfo != null) {
				SectionInfoList secInfoList = tInfo.getSectionInfoList();
				if (secInfoList != null) {
					SectionInfo secInfo = secInfoList.getSectionInfo(sectionName);
					if (secInfo != null && (secInfo.getFileName().endsWith("Empty.jsp") || secInfo.getFileName().endsWith("Empty.ascx"))) {
						return true;
					}
				}
			}
	    }
		return false;
	}


	/**
	 * Same flow as addBlockToolbarItem but under the menus root; the submenu flag is passed to the
	 * wizard as given.
	 */
	public boolean addBlockMenuItem(String blockName,  boolean submenu) {
		TreeObject treeObj = getViewContentProvider().getMenusTreeObject().getChild(blockName);
		
		if (treeObj == null)
			return false;

		if (treeObj instanceof BlockMenuTreeObject){
			WebConfigUtils.selectObjectInTree(treeObj);
			BlockMenuAddElementWizard wizard = new BlockMenuAddElementWizard((BlockMenuTreeObject)treeObj, submenu, null);
			CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			if (dialog.open() == Dialog.OK)
				return true;
			else
				return false;
		}
		return false;
	}


	/**
	 * Finds the first child menu item whose list element key matches, selects it and returns the
	 * result of deleteMenuItem.
	 */
	public boolean deleteMenuItem(String blockName, String listElementKey) {
		TreeObject treeObj = getViewContentProvider().getMenusTreeObject().getChild(blockName);
		
		if (treeObj == null)
			return false;

		if (treeObj instanceof BlockMenuTreeObject){
			TreeObject childBlocks[] = treeObj.getChildren();
			for (TreeObject childObj:childBlocks){
				if (childObj instanceof BlockMenuItemTreeObject && listElementKey.equals(((BlockMenuItemTreeObject)childObj).getListElementKey())){
					WebConfigUtils.selectObjectInTree(childObj);
					return ((BlockMenuItemTreeObject)childObj).deleteMenuItem((BlockMenuItemTreeObject)childObj);
				}
			}
		}
		return false;
	}


	/**
	 * As editToolbarItem: each matching item gets an edit wizard until one closes with OK.
	 */
	public boolean editMenuItem(String blockName, String listElementKey) {
		TreeObject treeObj = getViewContentProvider().getMenusTreeObject().getChild(blockName);
		
		if (treeObj == null)
			return false;

		if (treeObj instanceof BlockMenuTreeObject){
			TreeObject childBlocks[] = treeObj.getChildren();
			for (TreeObject childObj:childBlocks){
				if (childObj instanceof BlockMenuItemTreeObject && listElementKey.equals(((BlockMenuItemTreeObject)childObj).getListElementKey())){
					WebConfigUtils.selectObjectInTree(childObj);
					BlockMenuItemElementEditWizard wizard = new BlockMenuItemElementEditWizard((BlockMenuItemTreeObject)childObj);
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
					if (dialog.open() == Dialog.OK) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * True when the page's bean tree contains one of the three toolbar beans carrying an init
	 * property named "toolbarName"; a page not found gives false.
	 */
	public boolean hasHTMLToolbar(String pageName, String servletName) {
		boolean hasToolbar = false;
		
		PageInfo pageInfo;
		if(servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			pageInfo = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
		}
		else{
			pageInfo = WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}

		if (pageInfo != null) {
			hasToolbar = hasHTMLToolbars(pageInfo.getWebBeanInfoList());
		}
		return hasToolbar;
	}
	
	/**
	 * Depth-first: each bean is tested, then its children, before its next sibling. Names are
	 * trimmed and matched ignoring case, so " controltoolbarbean" matches CONTROL_TOOLBAR. A
	 * toolbar bean without "toolbarName" does not count, but its children are still searched.
	 */
	private boolean hasHTMLToolbars(WebBeanInfoList list){
		for (int i=0; i<list.size(); i++){
			WebBeanInfo beanInfo = (WebBeanInfo)list.get(i);
			String name = beanInfo.getSysBeanName().trim();
			if (name.equalsIgnoreCase(TOOLBAR)||name.equalsIgnoreCase(CONTROL_TOOLBAR)||name.equalsIgnoreCase(FORMAT_TOOLBAR)){
				WebBeanPropertyList propertyList = beanInfo.getInitPropertyList();
				for (int j=0; j<propertyList.size(); j++){
					if (((WebBeanProperty)propertyList.get(j)).getName().equalsIgnoreCase("toolbarName")) {
						return true;
					}
				}
			}
			boolean hasToolbar = hasHTMLToolbars(beanInfo.getChildrenBeans());
			if (hasToolbar){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Element 0 tells whether a block toolbar was found and element 1 whether a block menu was
	 * found. Admin servlets are not searched and always get [false, false].
	 */
	public Boolean[] hasBlockToolbarAndMenus(String pageName, String servletName){
		boolean toolbarAndMenus[]={false, false};
		if (!servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			PageInfo pageInfo= WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
			
			if(pageInfo!=null){
			 	hasBlockToolbarsAndMenus(pageInfo.getWebBeanInfoList(), toolbarAndMenus);
			}
		}
		return new Boolean[]{new Boolean(toolbarAndMenus[0]), new Boolean(toolbarAndMenus[1])};
	}

	/**
	 * If the list has a bean named "ribbonBean", each of its "listName" request properties selects
	 * a ribbon list from the page manager's set. Any ribbon with a non-empty menu model sets flag
	 * 1, and any with a non-empty toolbar model sets flag 0. That bean's children are not
	 * searched. Without it, the method recurses into each bean's children and stops early only
	 * once flag 0 is set; a menu alone does not stop the search.
	 */
	private void hasBlockToolbarsAndMenus(WebBeanInfoList list, boolean[]toolbarAndMenus){
		WebBeanInfo beanInfo =(WebBeanInfo)list.get("ribbonBean");
		if (beanInfo!=null){
			WebBeanPropertyList propertyList = beanInfo.getRequestPropertyList();
			for (int i=0; i<propertyList.size(); i++){
				if (((WebBeanProperty)propertyList.get(i)).getName().equalsIgnoreCase("listName")) {
    				String ribbonListName = ((WebBeanProperty)propertyList.get(i)).getValue();
    				RibbonListSet rListSet = WebConfigCatalog.getCatalog().getPageManager().getRibbonListSet();
    		        RibbonList rList = (RibbonList) rListSet.get(ribbonListName);
    		        // An unknown list name ends the whole call, so later "listName" properties of
    		        // this bean are not checked.
    		        if (rList==null){
    		        	return;
    		        }
    		        for (int j=0; j<rList.size(); j++){
    		        	if (StringUtils.isNotEmpty(((RibbonInfo)rList.get(j)).getMenuModel())){
    		        		toolbarAndMenus[1]=true;
    		        	}
    		        	if (StringUtils.isNotEmpty(((RibbonInfo)rList.get(j)).getToolbarModel())){
    		        		toolbarAndMenus[0]=true;
    		        	}
    		        }
				}
			}
		}
		else{
			for (int i=0; i<list.size(); i++){
				beanInfo = (WebBeanInfo)list.get(i);
				hasBlockToolbarsAndMenus(beanInfo.getChildrenBeans(), toolbarAndMenus);
				if (toolbarAndMenus[0]){
					return;
				}
			}
		}
	}


	/**
	 * isDHTML chooses the block toolbar wizard over the plain toolbar wizard. Only a
	 * PageTreeObject node is accepted, and the result is true only on OK.
	 */
	public boolean editToolbars(String pageName, String servletName, boolean isDHTML) {
		TreeObject treeObj = getPageTreeObject(pageName, servletName);
		
		if (treeObj != null && treeObj instanceof PageTreeObject){
			WebConfigUtils.selectObjectInTree(treeObj);
			if (isDHTML){
				BlockToolbarWizard blockToolbarsWizard = new BlockToolbarWizard((PageTreeObject)treeObj);
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockToolbarsWizard);
				if (dialog.open() == Dialog.OK)
					return true;
				else
					return false;
			}
			else{
				ToolbarWizard toolbarsWizard=new ToolbarWizard((PageTreeObject)treeObj);
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), toolbarsWizard);
				if (dialog.open() == Dialog.OK)
					return true;
				else
					return false;
			}
		}
		return false;
	}


	/**
	 * Same node rule as editToolbars; isDHTML chooses the block element wizard or the plain
	 * toolbar element wizard.
	 */
	public boolean addCustomToolbarElement(String pageName, String servletName, boolean isDHTML) {
		TreeObject treeObj = getPageTreeObject(pageName, servletName);
		
		if (treeObj != null  && treeObj instanceof PageTreeObject){
			WebConfigUtils.selectObjectInTree(treeObj);
			if (isDHTML){
				BlockToolbarElementWizard blockElementWizard =new BlockToolbarElementWizard((PageTreeObject)treeObj);
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockElementWizard);
				if (dialog.open() == Dialog.OK)
					return true;
				else
					return false;
			}
			else{
				ToolbarElementWizard toolbarElementWizard=new ToolbarElementWizard((PageTreeObject)treeObj);
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), toolbarElementWizard);
				if (dialog.open() == Dialog.OK)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	
	/**
	 * Opens the block menu wizard for a page node; there is no non-block variant here.
	 */
	public boolean editMenus(String pageName, String servletName) {
		TreeObject treeObj = getPageTreeObject(pageName, servletName);
		
		if (treeObj != null  && treeObj instanceof PageTreeObject){
			WebConfigUtils.selectObjectInTree(treeObj);
			BlockMenuWizard blockMenuWizard = new BlockMenuWizard((PageTreeObject)treeObj);
			CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockMenuWizard);
			if (dialog.open() == Dialog.OK)
				return true;
			else
				return false;
		}
		return false;
	}
	
	
	public boolean addCustomMenuElement(String pageName, String servletName) {
		TreeObject treeObj = getPageTreeObject(pageName, servletName);
		
		if (treeObj != null  && treeObj instanceof PageTreeObject){
			WebConfigUtils.selectObjectInTree(treeObj);
			BlockMenuElementWizard blockMenuElementWizard = new BlockMenuElementWizard((PageTreeObject)treeObj);
			CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockMenuElementWizard);
			if (dialog.open() == Dialog.OK)
				return true;
			else
				return false;
		}
		return false;
	}


	/**
	 * isMenu chooses the menus root or the toolbars root. Any child found under that name is
	 * accepted, whatever its type, and handed to the reorder wizard.
	 */
	public boolean rearrangeElements(String blockFileName, boolean isMenu) {
		TreeObject treeObj = null;
		
		if (isMenu){
			treeObj = getViewContentProvider().getMenusTreeObject().getChild(blockFileName);
		}
		else{
			treeObj = getViewContentProvider().getToolBarsTreeObject().getChild(blockFileName);
		}
		
		if (treeObj != null){
			WebConfigUtils.selectObjectInTree(treeObj);
			BlockElementsReorderWizard wizard = new BlockElementsReorderWizard(treeObj, isMenu);
			CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
			if (dialog.open() == Dialog.OK)
				return true;
			else
				return false;
		}
		return false;
	}


	/**
	 * Returns the first child of the admin or regular page root whose page name equals pageName,
	 * or null. Every child before the match is cast to AdminPageTreeObject or PageTreeObject, so
	 * the root may hold only that node type.
	 */
	private TreeObject getPageTreeObject(String pageName, String servletName){
		TreeObject treeObjs[];
		boolean isAdminPageTreeObj = false;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			treeObjs = getViewContentProvider().getAdminPageObject().getChildren();
			isAdminPageTreeObj=true;
		}
		else{
			treeObjs = getViewContentProvider().getPageObject().getChildren();
		}
		
		for (TreeObject treeObj:treeObjs){
			if (isAdminPageTreeObj){
				if (pageName.equals(((AdminPageTreeObject)treeObj).getPage().getName()))
					return (AdminPageTreeObject)treeObj;
			}
			else{
				if (pageName.equals(((PageTreeObject)treeObj).getPage().getName()))
					return (PageTreeObject)treeObj;
			}
		}		
		return null;
	}


	/**
	 * Returns each template's status as a string, in list order, e.g. statuses 0 and 1 give ["0",
	 * "1"]. Returns null when the page is not found or has no templates.
	 */
	public String[] getTemplateList(String pageName, String servletName) {
		String[] templateArr = null;
		PageInfo pageInfo;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			pageInfo = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
		}
		else{
			pageInfo = WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}
		
		if (pageInfo!=null){
			TemplateInfoList tInfoList = pageInfo.getTemplateInfoList();
			if(tInfoList != null && tInfoList.size() > 0){
				templateArr = new String[tInfoList.size()];
				for (int i=0; i< tInfoList.size(); i++){
					templateArr[i] = String.valueOf(((TemplateInfo)tInfoList.get(i)).getStatus());
				}
			}
		}
		return templateArr;
	}


	/**
	 * templateName must parse as an integer, which is passed to getTemplateInfo. The page node is
	 * selected, and if the shortcuts wizard closes with OK, the regular or admin configuration is
	 * saved according to the node type. A non-numeric name is logged through the JFace policy log,
	 * and the method returns false.
	 */
	public boolean EditTemplateShortcuts(String templateName, String pageName, String servletName){
		TreeObject treeObj = getPageTreeObject(pageName, servletName);
	
		if (treeObj!=null){
			WebConfigUtils.selectObjectInTree(treeObj);
			PageInfo pageInfo;
			if (treeObj instanceof PageTreeObject){
				pageInfo = ((PageTreeObject)treeObj).getPage();
			}
			else{
				pageInfo = ((AdminPageTreeObject)treeObj).getPage();
			}
			try{
				TemplateInfoList tInfoList = pageInfo.getTemplateInfoList();
				if(tInfoList == null) 
					return false ;				
				TemplateInfo tInfo = tInfoList.getTemplateInfo(Integer.parseInt(templateName));
				TemplateShortcutsWizard wizard = new TemplateShortcutsWizard(tInfo, treeObj instanceof AdminPageTreeObject);
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
				if (dialog.open() == Dialog.OK){
					if (treeObj instanceof PageTreeObject){
						WebConfigCatalog.getCatalog().savePageConfig();
					}
					else{
						WebConfigCatalog.getCatalog().saveAdminPageConfig();
					}
					return true;
				}
				else{
					return false;
				}
			}
			catch(NumberFormatException e){
				Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
			}
		}
		return false;
	}


	/**
	 * Opens a section's file for editing. If the current plug-in already holds it, the file opens
	 * directly. Otherwise, after the user confirms, the file is copied into the plug-in's JSP/ASP
	 * folder under a new name, the workspace is refreshed, and the section is pointed at the copy,
	 * saved and opened. The page, template and section must exist and templateName must be
	 * numeric; otherwise this throws.
	 */
	public void editPageSection(String pageName, String templateName, String sectionName, String servletName){
		boolean isAdminPage = false;
		PageInfo pageInfo;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			pageInfo = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
			isAdminPage=true;
		}
		else{
			pageInfo =  WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}
		// select page tree object in tree
		selectPageFromTree(pageName, servletName);
		
		TemplateInfoList tInfoList = pageInfo.getTemplateInfoList();
		SectionInfo sectionInfo = tInfoList.getTemplateInfo(Integer.parseInt(templateName)).getSectionInfoList().getSectionInfo(sectionName);
		
		String sectionFileName = sectionInfo.getFileName();
		
		// ASP paths get the "/asp/" prefix when missing, e.g. "Foo.ascx" becomes "/asp/Foo.ascx",
		// while "/asp/Foo.ascx" is left unchanged.
		if ("asp".equalsIgnoreCase(WebConfigCatalog.getCatalog().getInstallationType()) && !sectionFileName.contains("/asp/")){
			sectionFileName = "/asp/" + sectionFileName;
		}
		
		String absolutePath = FileLoader.getInstance().getRealPath(sectionFileName);
		String relPath = FileLoader.getInstance().getRelativePath(absolutePath);
		IProject project = WebConfigCatalog.getCatalog().getProject();
		IPath location = new Path(relPath);
		IFile file = project.getFile(location);
		// The check uses the section's stored file name, not the prefixed one built above.
		if (WebConfigCatalog.getCatalog().getPlugIn().exists(sectionInfo.getFileName())) {
			WebConfigUtils.openFileForEditing(file);
			return;
		}

		boolean canOpen = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6860"), WebConfigPlugin.getResourceString("mstrWeb.6861"));
		if(!canOpen) {
		    return;
		}
		
		String folder = WebConfigCatalog.getCatalog().getPlugIn().getPluginJSPASPFolder();
		// The copy gets a name chosen by getNewFileName for that folder, which is also used in the
		// error text and for the workspace path below.
		String newFileName = WebConfigUtils.getNewFileName(folder, file.getName());

		File aspJspFolder = new File(folder);
		// The folder is created on disk before copying.
		if(!aspJspFolder.exists()) {
		    aspJspFolder.mkdirs();
		}

		boolean isASP = absolutePath.endsWith(".ascx") || absolutePath.endsWith(".aspx");
		boolean fileCopied = WebConfigUtils.copyFile(new File(absolutePath), folder + newFileName, isASP);

		if(!fileCopied) {
			String message = WebConfigPlugin.getResourceString("mstrWeb.6863");
			// The resource text marks the place for the target path with "##".
			message = message.replace("##", folder + newFileName);
			MstrMessageDialog.openError(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6862"), message);
		    return;
		}

		if(isASP) {
	           // try to copy the vb file too, in case of ASP, it's OK if it fails
	           // we are not checking the result
	        	WebConfigUtils.copyFile(new File(absolutePath + ".vb"), folder + newFileName + ".vb", false);
		}

		relPath = FileLoader.getInstance().getRelativePath(folder +"/"+newFileName);
		
		String relativeFolderPath = FileLoader.getInstance().getRelativePath(folder);
		
		location = new Path(relPath);
		
		
		IFolder relativeFolder = project.getFolder(new Path(relativeFolderPath));
		
		// The workspace folder is created if needed and refreshed, so the workspace resource for
		// the copied file can be opened. A CoreException shows an error, but the section is still
		// updated and saved below.
		try {
		    if(!relativeFolder.exists()) {
			relativeFolder.create(true, false, null);
		    }
		    relativeFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
		    
		    file=project.getFile(location);
		    
		    file.refreshLocal(IResource.DEPTH_ZERO, null);
		
		} catch (CoreException e) {
		    MstrMessageDialog.openError(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6420") , WebConfigPlugin.getResourceString("mstrWeb.6421"));
		    e.printStackTrace();
		}
		
		// The stored name is relative to the plug-in's customization info, not to the project.
		String filePath = FileLoader.getInstance().getRelativePath(folder +"/"+file.getName(), WebConfigCatalog.getCatalog().getPlugIn().getCustomizationInfo());

		sectionInfo.setFileName(filePath);
		if (isAdminPage){
			WebConfigCatalog.getCatalog().saveAdminPageConfig();
		}
		else{
			WebConfigCatalog.getCatalog().savePageConfig();
		}
		WebConfigUtils.openFileForEditing(file);
		
	}


	/**
	 * Works in the page's custom CSS file, named pageName + "Page.css", e.g. "homePage.css" for
	 * "home". It reuses the rule child named selectorName or adds a new custom rule, then adds the
	 * property to it. Returns false when that file node is not found or no property was made.
	 */
	public boolean createSelectorAndCSSProperty(String pageName, String selectorName, String property, String servletName){
		CSSRule cssRule;
		boolean isNewCssRule=false;
		CSSProperty cssProperty=null;
		String customFileName = pageName + "Page.css";
		boolean isAdmin = servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName());
		TreeObject treeObj = getViewContentProvider().getCSSFileTreeObject(pageName, true, false, isAdmin).getChild(customFileName);

		if (treeObj==null){
			return false;
		}
		else if (treeObj.getChild(selectorName)!=null){
			cssRule=(CSSRule)treeObj.getChild(selectorName);
		}
		else{
			// The new rule is added to the file node before the property exists, so the rule is
			// detached again if the property step does not end with it as the parent.
			cssRule=new CSSRule(selectorName, true, false);
			treeObj.addChild(cssRule);
			isNewCssRule=true;
		}
		
		cssProperty = cssRule.createNewProperty(cssRule, property);
		if (cssProperty!=null&&property.equals("background-image"))
			((CSSRule)cssProperty.getParent()).addOrUpdateProperty("background-position", "0 0 !important");
		
		// The rule is detached when no property was made, or when a rule created here did not end
		// up as the new property's parent; the tree is refreshed to drop it from view.
		if (cssProperty==null || (isNewCssRule && !cssRule.equals(cssProperty.getParent()))) {
			treeObj.removeChild(cssRule);
			refresh();
		}
		return cssProperty!=null?true:false;
	}
	
	/**
	 * Returns the string "true", not a boolean, when the section exists in the given template and
	 * does not point at Empty.jsp or Empty.ascx; otherwise null. The page must exist and
	 * templateName must be a valid integer index, or this throws.
	 */
	public String isSectionExistInTemplate(String pageName, String templateName, String sectionName, String servletName) {
	    
	    PageInfo pageInfo;
		if (servletName.equals(WebConfigCatalog.getCatalog().getXMLReader().getAdminServletControllerName())){
			pageInfo = WebConfigCatalog.getCatalog().getAdminPageManager().getPage(pageName);
		}
		else{
			pageInfo =  WebConfigCatalog.getCatalog().getPageManager().getPage(pageName);
		}
		
	    TemplateInfoList tInfoList = pageInfo.getTemplateInfoList();
	    SectionInfo sectionInfo = tInfoList.getTemplateInfo(Integer.parseInt(templateName)).getSectionInfoList().getSectionInfo(sectionName);
	    if(sectionInfo != null && !sectionInfo.getFileName().endsWith("Empty.jsp") && ! sectionInfo.getFileName().endsWith("Empty.ascx")) return "true";
	    return null;
	}

	/**
	 * Looks up a style node by name under the style root and opens its form editor; an unknown
	 * name does nothing.
	 */
	public void editStyle(String styleName){
		TreeObject treeObj = getViewContentProvider().getStyleObject().getChild(styleName);
		if (treeObj!=null){
			openEditorForMstrObject(treeObj);
		}
	}
	
}
