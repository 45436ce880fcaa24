/*
 * Represents one configured web page as a node in the configuration tree, with folder children for
 * its beans, CSS and JavaScript, and builds the page's context menu. The constructor creates the
 * actions first and then the child nodes. Each action reads the first element of the tree viewer's
 * current selection rather than the node that built it, then opens a wizard or dialog or changes
 * the page set. Page operations (blank, duplicate, inherit, rename, delete) update the catalog's
 * page manager, rebuild the matching tree nodes, open or close editors and persist through
 * savePageConfig. What the context menu offers depends on scans of the page's beans, ribbon lists
 * and templates, which are rerun on every fill.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewConfigElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.SimplePageEditor;
import com.ralrerix.sdk.tools.WebConfiguration.utils.PageInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewAddonWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewPageWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementEditWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockMenuWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementEditWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.BlockToolbarWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.CreateAddonWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.MenuElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.MenuWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.ToolbarElementWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.ToolbarWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.RibbonInfo;
import com.ralrerix.web.app.RibbonList;
import com.ralrerix.web.app.RibbonListSet;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.TemplateInfoList;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;
import com.ralrerix.web.app.WebGuiComponent;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tree node bound to one PageInfo; its bean list is cached in wbInfoList and written back to the
 * page only through saveWebBeanInfoList.
 */
public class PageTreeObject extends TreeObject {
	
	/**
	 * Per-node actions, created anew by each constructor call through makeActions; fillContextMenu
	 * adds this node's own instances to the menu.
	 */
	public Action openPage;
	public Action renamePage;
	public Action duplicatePage;
	public Action inheritPage;
	public Action deletePage;
	public Action editToolbars;
	public Action editBlockToolbars;
	public Action editMenus;
	public Action editBlockMenus;
	public Action editBlockMenuElement;
	public Action showXML;
	
	/**
	 * Static actions are shared by every page node and are reassigned each time any PageTreeObject
	 * is constructed, so the instances built by the most recently created node are the ones in
	 * use; because their run methods act on the tree selection, they still work for whichever page
	 * is selected.
	 */
	public static Action newPage;
	public static Action newAddon;
	public static Action createAddon;
	public static Action editPage;
	public static Action blankPage;
	public static Action editToolbarElements;
	public static Action addToolbarElements;
	public static Action addBlockToolbarElement;
	public static Action editBlockToolbarELement;
	public static Action editMenuElements;
	public static Action addMenuElements;
	public static Action addBlockMenuElement;
	
	/**
	 * The children list must exist before addChildNodes calls addChild, and makeActions runs first
	 * so the actions are in place once the node is built; the display name is the page name
	 * followed by its description in parentheses, e.g. name home with description Main gives
	 * home(Main).
	 */
	public PageTreeObject(PageInfo page, int key) {
		super();
		children = new ArrayList<TreeObject>();
		this.pageInfo = page;
		this.name = pageInfo.getName() + "(" + pageInfo.getDescription() + ")"; //$NON-NLS-2$
		this.key = key;
		makeActions();
		addChildNodes();
	}
	
	/**
	 * Page shown by this node, replaced through setPage; wbInfoList stays null until
	 * getWebBeanInfoList first loads it from the page.
	 */
	private PageInfo pageInfo = null;
	private WebBeanInfoList wbInfoList = null;
	
	/**
	 * Wizard fields keep the last wizard of each kind opened from this node's actions; the add-on
	 * actions read getAddonInfo from them once their dialog closes.
	 */
	private NewAddonWizard wizard = null;
	private CreateAddonWizard createAddonWizard = null;
	private NewPageWizard pageWizard = null;
	private ToolbarWizard toolbarsWizard = null;
	private ToolbarElementWizard toolbarElementWizard = null;
	private MenuElementWizard menuElementWizard = null;
	private MenuWizard menuWizard = null;
	/**
	 * Folder nodes created once by addChildNodes and returned by the getters; the beans folder
	 * also receives nodes added later by newWebBean.
	 */
	private GenericTreeObject beansNode = null;
	private CSSTreeObject cssNode = null;
	private JavaScriptTreeObject javaScriptNode = null;
	
	/**
	 * Scan results read only by fillContextMenu; the scan methods only ever set them to true, so
	 * fillContextMenu resets all four to false before scanning again.
	 */
	private boolean toolbarExists = false;
	private boolean menusExist = false;
	private boolean blockToolbarExists = false;
	private boolean blockMenusExists = false;
	/**
	 * Bean names that identify a plain toolbar bean, in short and fully qualified form;
	 * hasToolbars compares a bean's trimmed name against each of the six, ignoring case.
	 */
	private String TOOLBAR = "ToolbarBean"; //$NON-NLS-1$
	private String CONTROL_TOOLBAR = "ControlToolbarBean"; //$NON-NLS-1$
	private String FORMAT_TOOLBAR = "FormatToolbarBean"; //$NON-NLS-1$
	private String FQ_TOOLBAR = "com.ralrerix.web.app.beans.ToolbarBean"; //$NON-NLS-1$
	private String FQ_CONTROL_TOOLBAR = "com.ralrerix.web.app.beans.ControlToolbarBean";  //$NON-NLS-1$
	private String FQ_FORMAT_TOOLBAR = "com.ralrerix.web.app.beans.FormatToolbarBean"; //$NON-NLS-1$
	

	/**
	 * Create child nodes for page object
	 * Create one node for beans and add all web beans as child nodes
	 */
	private void addChildNodes() {
		
		//create beans Node
		beansNode = new GenericTreeObject(this, WebConfigPlugin.getResourceString("mstrWeb.4163"), WebConfigCatalog.getCatalog().generateKey()); //$NON-NLS-1$
        // Folders are added in the order beans, CSS, JavaScript, which fixes their order under the
        // page node; each one takes a fresh key from the catalog.
        addChild(beansNode);
        
        //create css tree object node
        cssNode = new CSSTreeObject(WebConfigPlugin.getResourceString("mstrWeb.6951"), false, this, WebConfigCatalog.getCatalog().generateKey(), true); //$NON-NLS-1$
        addChild(cssNode);

        //create js tree object node
        javaScriptNode = new JavaScriptTreeObject(this, WebConfigPlugin.getResourceString("mstrWeb.4298"), WebConfigCatalog.getCatalog().generateKey()); //$NON-NLS-1$
        addChild(javaScriptNode);
        
        //add beans as child nodes
		for (int j=0; j<this.getWebBeanInfoList().size(); j++) {
			// Only the top-level beans of the list get nodes here, each given the shared list and
			// this page; this first call to getWebBeanInfoList also fills the cache from the page.
			WebBeanInfo wbInfo = (WebBeanInfo)this.getWebBeanInfoList().get(j);
			BeanTreeObject bean = new BeanTreeObject( wbInfo, this.getWebBeanInfoList(), this, WebConfigCatalog.getCatalog().generateKey());
			beansNode.addChild(bean);
		}
	}

	/**
	 * getJavaScriptTreeObject
	 * 
	 * @return JavaScriptTreeObject
	 */
	public JavaScriptTreeObject getJavaScriptTreeObject() {
		// Set during construction by addChildNodes, so it is not null once the constructor has
		// returned.
		return this.javaScriptNode;
	}
	
	/**
	 * get CSS Tree Object
	 * 
	 * @return the CSSTreeObject
	 */
	public CSSTreeObject getCSSTreeObject() {
		return this.cssNode;
	}
	
	/**
	 * Returns the page to be displayed in the row
	 * @return 
	 */
	public PageInfo getPage() {
		return pageInfo;
	}

	/**
	 * Returns the web bean info list of this page
	 * @return 
	 */
	public WebBeanInfoList getWebBeanInfoList() {
		// Loads the page's list once; later calls return the same cached object, so edits made
		// through it stay local until saveWebBeanInfoList hands the page a clone, and
		// setWebBeanInfoList replaces the cache outright.
		if (wbInfoList == null) {
			wbInfoList = pageInfo.getWebBeanInfoList();
		}
		return wbInfoList;
	}
	
	/**
	 * Returns the folder that will hold children beans
	 * @return 
	 */
	public TreeObject getWebBeansFolder() {
		return beansNode;
	}

	/**
	 * adds a new web bean to this page.
	 * @param webBean
	 */
	public void newWebBean(WebBeanInfo webBean) {
		//set webbean and save it to xml
		this.getWebBeanInfoList().put(webBean.getKey(), webBean);
		// put is keyed by the bean's key, so a bean whose key already exists replaces the earlier
		// entry; the list is saved to the page before the node is built so the page and the tree
		// show the same beans.
		saveWebBeanInfoList();

		//add the tree node and update the bean editor with the new bean
		BeanTreeObject trObj = new BeanTreeObject( webBean, this.getWebBeanInfoList(), this, WebConfigCatalog.getCatalog().generateKey());
		// The new node goes under the beans folder, then the bean editor for the node's page is
		// updated with it before the view is refreshed.
		this.getWebBeansFolder().addChild(trObj);
		trObj.updateBeanEditorWithBean(trObj.getPageForBean(), trObj, true);	
		
		//refresh the view.
		MainView.refresh();
	}

	/**
	 * Stores a copy of the web bean info list in the page
	 */
	public void saveWebBeanInfoList() {
		// The page receives the result of clone() on the cached list, not the cached instance
		// itself, so it does not share the object kept in wbInfoList.
		pageInfo.setWebBeanInfoList((WebBeanInfoList) (this.getWebBeanInfoList().clone()));
	}
	
	/**
	 * Sets the page and updates the name of the node.
	 * @param page
	 */
	public void setPage(PageInfo page) {
		// Only the page reference changes; a bean list already cached from the earlier page stays
		// cached until setWebBeanInfoList replaces it.
		this.pageInfo = page;
		updateName();
	}

	/**
	 * Update the name of the Tree Object
	 */
	public void updateName() {
		// Same label format as the constructor; the refresh redraws the tree so the new label
		// appears.
		this.name = pageInfo.getName() + "(" + pageInfo.getDescription() + ")"; //$NON-NLS-2$
		MainView.refresh();
	}
	
	/**
	 * Sets the web bean info list of this page.
	 * @param wbInfoList
	 */
	public void setWebBeanInfoList(WebBeanInfoList wbInfoList) {
		this.wbInfoList = wbInfoList;
	}

	/**
	 * Fill the context menu
	 */
	@Override
	public void fillContextMenu(IMenuManager manager) {
		// Open, edit and rename are added first on every fill; toolbar and menu submenus follow
		// only when the scans below find something.
		manager.add(openPage);
		manager.add(editPage);
		manager.add(renamePage);	
		
		IMenuManager toolBarSubmenu;
		IMenuManager menuBarSubmenu;

		toolbarExists = false;
		menusExist = false;	
		blockToolbarExists = false;
		blockMenusExists = false;
		
		// hasToolbars and hasBlockToolbarsAndMenus walk the bean tree from the top-level list,
		// while hasMenus looks at the page's templates; together they set the four flags reset
		// above.
		hasToolbars(this.getWebBeanInfoList());
		hasMenus(this.pageInfo.getTemplateInfoList());
		hasBlockToolbarsAndMenus(this.getWebBeanInfoList());
		
		// When both plain and block toolbars exist, one submenu holds both sets and the plain
		// items are relabelled to tell them apart; e.g. a page with a toolbar bean carrying
		// toolbarName and a ribbon list entry with a toolbar model gets editToolbars,
		// editBlockToolbars, addToolbarElements, addBlockToolbarElement and
		// editBlockToolbarELement in that order.
		if (toolbarExists) {
			//"Toolbar Configuration"
			toolBarSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.1909"));
			toolBarSubmenu.add(editToolbars);
			if(blockToolbarExists)
			{
				toolBarSubmenu.add(editBlockToolbars);
				editToolbars.setText(WebConfigPlugin.getResourceString("mstrWeb.6979"));
			}
			toolBarSubmenu.add(addToolbarElements);
			if(blockToolbarExists)
			{
				toolBarSubmenu.add(addBlockToolbarElement);
				addToolbarElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6980"));
				toolBarSubmenu.add(editBlockToolbarELement);
			}
			else
				addToolbarElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6981"));
			manager.add(toolBarSubmenu);
		}
		else if(blockToolbarExists)
		{
			//"Toolbar Configuration"
			toolBarSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.1909"));
			// Only block toolbars were found, so the submenu holds just the three block actions.
			toolBarSubmenu.add(editBlockToolbars);
			toolBarSubmenu.add(addBlockToolbarElement);
			toolBarSubmenu.add(editBlockToolbarELement);
			manager.add(toolBarSubmenu);
		}

		// The menu submenu follows the same layout as the toolbar one: with block menus present as
		// well, the plain edit and add items are relabelled and the block items are added after
		// them.
		if (menusExist) {
			//"Menu Configuration"
			menuBarSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.4161"));
			menuBarSubmenu.add(editMenus);
			
			if(blockMenusExists)
			{	
				menuBarSubmenu.add(editBlockMenus);
				editMenus.setText(WebConfigPlugin.getResourceString("mstrWeb.6982"));
			}
			menuBarSubmenu.add(addMenuElements);
			
			if(blockMenusExists)
			{
				addMenuElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6983"));
				menuBarSubmenu.add(addBlockMenuElement);
				menuBarSubmenu.add(editBlockMenuElement);
			}
			else
				addMenuElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6984"));
			manager.add(menuBarSubmenu);
		}
		else if(blockMenusExists)
		{
			//"Menu Configuration"
			menuBarSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.4161"));
			// Only block menus were found, so the submenu holds just the three block actions.
			menuBarSubmenu.add(editBlockMenus);
			menuBarSubmenu.add(addBlockMenuElement);
			menuBarSubmenu.add(editBlockMenuElement);
			manager.add(menuBarSubmenu);	
		}

		manager.add(new Separator());
		manager.add(blankPage);
		manager.add(new Separator());
		manager.add(newPage);
		
		// Duplicate and inherit share one submenu; both first ask for a new page name through
		// getNewPageName.
		IMenuManager duplicateSubmenu = new MenuManager(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		manager.add(duplicateSubmenu);
		duplicateSubmenu.add(duplicatePage);
		duplicateSubmenu.add(inheritPage);
		
		manager.add(new Separator());
		manager.add(newAddon);
		manager.add(createAddon);

		manager.add(new Separator());

		// The shared JavaScript action is relabelled on every fill according to whether the file
		// held by this page's JavaScript node exists.
		if (javaScriptNode.getJavaScriptFile().exists()) {
			JavaScriptTreeObject.newJavaScript.setText(WebConfigPlugin.getResourceString("mstrWeb.9247")); //$NON-NLS-1$
		} else {
			JavaScriptTreeObject.newJavaScript.setText(WebConfigPlugin.getResourceString("mstrWeb.9263")); //$NON-NLS-1$
		}
		manager.add(JavaScriptTreeObject.newJavaScript);

		manager.add(new Separator());
		
		manager.add(deletePage);
		

		manager.add(new Separator());
		manager.add(showXML);
		
		// Other plug-ins can contribute their actions here
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}
	
	private void makeActions() {
		
		// Each action follows this pattern: cast the tree viewer's selection to a structured
		// selection and use only its first element, doing nothing when the selection is empty and,
		// for most actions, nothing when that element is not a page node.
		openPage  = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
				
					if (object instanceof PageTreeObject) {
						//open the editor
						PageTreeObject pageTreeObject = (PageTreeObject)object;
						
						MainView.getView().openEditorForMstrObject(pageTreeObject);
					}
				}
			}
		};
		openPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6877")); //$NON-NLS-1$
		openPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6878")); //$NON-NLS-1$
		openPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		blankPage = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				// blankPage only requires a non-empty selection and does not look at the element,
				// since the new page is created at the top level of the pages tree.
				if (((Iterator)obj).hasNext()) {
					
					createBlankPage();
				}
			}
		};
		blankPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6879")); //$NON-NLS-1$
		blankPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6880")); //$NON-NLS-1$
		blankPage.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_page")); //$NON-NLS-1$
		
		
		duplicatePage = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
				
					if (object instanceof PageTreeObject) {
						// Works on the selected node, which need not be the node whose constructor
						// built this action.
						duplicatePage((PageTreeObject)object);
					}
				}
			}
		};
		duplicatePage.setText(WebConfigPlugin.getResourceString("mstrWeb.6881")); //$NON-NLS-1$
		duplicatePage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4338")); //$NON-NLS-1$
		duplicatePage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));

		inheritPage = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
				
					if (object instanceof PageTreeObject) {
						inheritPage((PageTreeObject)object);
					}
				}
			}
		};
		inheritPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6882")); //$NON-NLS-1$
		inheritPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4338")); //$NON-NLS-1$
		inheritPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		renamePage = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
				
					if (object instanceof PageTreeObject) {
						renamePage((PageTreeObject)object);
					}
				}
			}
		};
		renamePage.setText(WebConfigPlugin.getResourceString("mstrWeb.1388")); //$NON-NLS-1$
		renamePage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6883")); //$NON-NLS-1$
		renamePage.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename")); //$NON-NLS-1$
		
		
		deletePage = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
				
					if (object instanceof PageTreeObject) {
						deletePage((PageTreeObject)object);
					}
				}
			}
		};
		deletePage.setText(WebConfigPlugin.getResourceString("mstrWeb.629")); //$NON-NLS-1$
		deletePage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4339")); //$NON-NLS-1$
		deletePage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

		newPage = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						pageWizard = new NewPageWizard((PageTreeObject)object, false);
					}
					else {
						pageWizard = new NewPageWizard(false);
					}
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), pageWizard);
					dialog.open();
				}
			}
		};
		newPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6985")); //$NON-NLS-1$
		newPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6884")); //$NON-NLS-1$
		newPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

		editPage = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						pageWizard = new NewPageWizard((PageTreeObject)object, true);
					}
					else {
						pageWizard = new NewPageWizard(false);
					}
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), pageWizard);
					dialog.open();
				}
			}
		};
		editPage.setText(WebConfigPlugin.getResourceString("mstrWeb.6885")); //$NON-NLS-1$
		editPage.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6886")); //$NON-NLS-1$
		editPage.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		newAddon = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						wizard = new NewAddonWizard((PageTreeObject)object);
					} else {
						// Add-on actions do nothing unless a page node is selected.
						return;
					}
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
					// On any result other than cancel, an editor already open for the page, found
					// through MainView.EditorHashMap, has its add-on list section updated with the
					// add-on info the wizard produced.
					if(dialog.open() != Window.CANCEL)
					{
						if(MainView.EditorHashMap.containsKey((PageTreeObject)object)){
							SimplePageEditor editor = (SimplePageEditor)MainView.EditorHashMap.get((PageTreeObject)object);
							if(editor != null)
							{
								editor.getAddOnPropertiesPage().updateAddonListSection(wizard.getAddonInfo());
							}
						}
					}
				}
			}
		};
		newAddon.setText(WebConfigPlugin.getResourceString("mstrWeb.6887")); //$NON-NLS-1$
		newAddon.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6887")); //$NON-NLS-1$
		newAddon.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

		createAddon = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {
						//apply changes to the page
						createAddonWizard = new CreateAddonWizard((PageTreeObject)object);
					} else {
						return;
					}
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), createAddonWizard);
					if(dialog.open() != Window.CANCEL)
					{
						if(MainView.EditorHashMap.containsKey((PageTreeObject)object)){
							SimplePageEditor editor = (SimplePageEditor)MainView.EditorHashMap.get((PageTreeObject)object);
							if(editor != null)
							{
								editor.getAddOnPropertiesPage().updateAddonListSection(createAddonWizard.getAddonInfo());
							}
						}
					}
				}
			}
		};
		createAddon.setText(WebConfigPlugin.getResourceString("mstrWeb.6888")); //$NON-NLS-1$
		createAddon.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6888")); //$NON-NLS-1$
		createAddon.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		editToolbars = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						toolbarsWizard = new ToolbarWizard((PageTreeObject)object);
						
						// Toolbar and menu actions open their wizard for the selected page in a
						// CustomWizardDialog and do not refresh anything themselves after the
						// dialog closes.
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), toolbarsWizard);
						dialog.open();
					}
				}
			}
		};
		editToolbars.setText(WebConfigPlugin.getResourceString("mstrWeb.6986")); //$NON-NLS-1$
		editToolbars.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6987")); //$NON-NLS-1$
		editToolbars.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		// addToolbarElements and editToolbarElements both open a ToolbarElementWizard and differ
		// only in their labels; the label set here is overwritten by fillContextMenu on each fill.
		addToolbarElements = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {
						//apply changes to the page
						toolbarElementWizard = new ToolbarElementWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), toolbarElementWizard);
						dialog.open();
					}
				}
			}
		};
		addToolbarElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6981")); //$NON-NLS-1$
		addToolbarElements.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6988")); //$NON-NLS-1$
		addToolbarElements.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		
		addBlockToolbarElement = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {
						//apply changes to the page
						
						BlockToolbarElementWizard blockElementWizard= new BlockToolbarElementWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockElementWizard);
						dialog.open();
					}
				}
			}
		};
		addBlockToolbarElement.setText(WebConfigPlugin.getResourceString("mstrWeb.6981")); //$NON-NLS-1$
		addBlockToolbarElement.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6989")); //$NON-NLS-1$
		addBlockToolbarElement.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));		
		
		
		editBlockToolbarELement = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						BlockToolbarElementEditWizard blockToolbarEditWizard= new BlockToolbarElementEditWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockToolbarEditWizard);
						dialog.open();
					}
				}
			}
		};
		editBlockToolbarELement.setText(WebConfigPlugin.getResourceString("mstrWeb.6922")); //$NON-NLS-1$
		editBlockToolbarELement.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6990")); //$NON-NLS-1$
		editBlockToolbarELement.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		editToolbarElements = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						toolbarElementWizard = new ToolbarElementWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), toolbarElementWizard);
						dialog.open();
					}
				}
			}
		};
		editToolbarElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6991")); //$NON-NLS-1$
		editToolbarElements.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6991")); //$NON-NLS-1$
		editToolbarElements.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		
		editBlockToolbars = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						BlockToolbarWizard blockToolbarsWizard= new BlockToolbarWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockToolbarsWizard);
						dialog.open();
					}
				}
			}
		};
		editBlockToolbars.setText(WebConfigPlugin.getResourceString("mstrWeb.6986")); //$NON-NLS-1$
		editBlockToolbars.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6992")); //$NON-NLS-1$
		editBlockToolbars.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		
		editMenus = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {
						//apply changes to the page
						menuWizard = new MenuWizard((PageTreeObject)object);
					}
					CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), menuWizard);
					dialog.open();
				}
			}
		};
		editMenus.setText(WebConfigPlugin.getResourceString("mstrWeb.6993")); //$NON-NLS-1$
		editMenus.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6994")); //$NON-NLS-1$
		editMenus.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		editBlockMenus = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {
						//apply changes to the page
						BlockMenuWizard blockMenuWizard = new BlockMenuWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockMenuWizard);
						dialog.open();
					}
				}
			}
		};
		editBlockMenus.setText(WebConfigPlugin.getResourceString("mstrWeb.6993")); //$NON-NLS-1$
		editBlockMenus.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6995")); //$NON-NLS-1$
		editBlockMenus.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		
		// addMenuElements and editMenuElements both open a MenuElementWizard; fillContextMenu
		// relabels addMenuElements according to whether block menus exist.
		addMenuElements = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						menuElementWizard = new MenuElementWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), menuElementWizard);
						dialog.open();
					}
				}
			}
		};
		addMenuElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6984")); //$NON-NLS-1$
		addMenuElements.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6996")); //$NON-NLS-1$
		addMenuElements.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		
		addBlockMenuElement = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						BlockMenuElementWizard blockMenuElementWizard = new BlockMenuElementWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockMenuElementWizard);
						dialog.open();
					}
				}
			}
		};
		addBlockMenuElement.setText(WebConfigPlugin.getResourceString("mstrWeb.6984")); //$NON-NLS-1$
		addBlockMenuElement.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6996")); //$NON-NLS-1$
		addBlockMenuElement.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		
		editBlockMenuElement = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						BlockMenuElementEditWizard blockMenuEditWizard = new BlockMenuElementEditWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), blockMenuEditWizard);
						dialog.open();
					}
				}
			}
		};
		editBlockMenuElement.setText(WebConfigPlugin.getResourceString("mstrWeb.6902")); //$NON-NLS-1$
		editBlockMenuElement.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6997")); //$NON-NLS-1$
		editBlockMenuElement.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
		
		
		editMenuElements = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
					
					if (object instanceof PageTreeObject) {

						//apply changes to the page
						menuElementWizard = new MenuElementWizard((PageTreeObject)object);
						CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), menuElementWizard);
						dialog.open();
					}
				}
			}
		};
		editMenuElements.setText(WebConfigPlugin.getResourceString("mstrWeb.6998")); //$NON-NLS-1$
		editMenuElements.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6902")); //$NON-NLS-1$
		editMenuElements.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		showXML = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Object obj = ((IStructuredSelection)selection).iterator();
				
				if (((Iterator)obj).hasNext()) {
					Object object = ((Iterator)obj).next();
				
					if (object instanceof PageTreeObject) {
						// Shows the selected page in a popup titled with the node's display name.
						WebConfigUtils.popupContents(((PageTreeObject)object).getName(), ((PageTreeObject)object).getPage());
					}
				}
			}
		};
		showXML.setText(WebConfigPlugin.getResourceString("mstrWeb.6889")); //$NON-NLS-1$
		showXML.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6889")); //$NON-NLS-1$
		showXML.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Creates a new page that takes its content from the selected page as prototype: only the
	 * name, the prototype found by the source page's trimmed name, the prototype attribute and the
	 * customized flag are set. A cancelled or empty name dialog returns with nothing changed. Any
	 * exception is printed and skips the remaining steps.
	 */
	protected void inheritPage(PageTreeObject obj) {
		String newPageName = getNewPageName(obj);
		if (StringUtils.isEmpty(newPageName)) {
			return;
		}
		
		try {
			PageInfo newPage = new PageInfo();
			newPage.setName(newPageName);
			String protoName = obj.getPage().getName().trim();
			newPage.setPrototype(WebConfigCatalog.getCatalog().getPageManager().getPage(protoName));
			newPage.setPrototypeAttribute(protoName);
			newPage.setCustomized(true);

			WebConfigCatalog.getCatalog().getPageManager().addPage(newPage.getName(), newPage);

			//fetch the page as stored by the page manager
			newPage = WebConfigCatalog.getCatalog().getPageManager().getPage(newPageName);

			// The page is read back from the manager after addPage so the tree node wraps the
			// instance the manager holds under the new name.
			PageTreeObject pageTreeObject = new PageTreeObject(newPage, WebConfigCatalog.getCatalog().generateKey());
		
			MainView.getViewContentProvider().getPageObject().addChild(pageTreeObject);
			
			// The editor opens and the tree is refreshed before savePageConfig writes the
			// configuration.
			MainView.getView().openEditorForMstrObject(pageTreeObject);
			
			MainView.refresh();
			
			WebConfigCatalog.getCatalog().savePageConfig();
			
			// Expanding to level 0 and selecting the node makes the new page visible and selected
			// in the tree.
			MainView.getTreeViewer().expandToLevel(pageTreeObject, 0);
			MainView.getTreeViewer().setSelection(new StructuredSelection(pageTreeObject));
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	/**
	 * Renames by building a new PageInfo from the selected page's XML under the new name, swapping
	 * it into the page manager and the tree, and opening it in a fresh editor. A cancelled dialog
	 * or an unchanged name leaves everything as it was. Exceptions are printed and skip the
	 * remaining steps.
	 */
	private void renamePage(PageTreeObject obj) {
		
		WebConfigCatalog webConfigCatalog = WebConfigCatalog.getCatalog();


		String currentPageName;
		String newPageName;

		currentPageName = obj.getPage().getName();			

		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), 
				WebConfigPlugin.getResourceString("mstrWeb.6890"), 
				WebConfigPlugin.getResourceString("mstrWeb.6891"), 
				currentPageName,
				new PageInputValidator(webConfigCatalog.getPageManager(), currentPageName));

		try {
			if (dialog.open() == MstrInputDialog.OK) {
				newPageName = dialog.getValue().trim();
				
				// Compared after trimming, so entering the current name with surrounding spaces
				// also does nothing.
				if (newPageName.equals(currentPageName)) {
					return;
				}
				//if the page is open with unsaved changes, save it first when the user agrees
				if (MainView.EditorHashMap.containsKey(obj)) {
					SimplePageEditor editor = (SimplePageEditor)MainView.EditorHashMap.get(obj);
					
					String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
					String messageStr = WebConfigPlugin.getResourceString("mstrWeb.6893");
					// Saving first makes the XML taken below include the editor's unsaved changes;
					// if the user declines or the editor is clean, the page is renamed as last
					// stored in its PageInfo.
					if (editor.isDirty() && MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr)) {
						IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();				
						page.saveEditor(editor, false);
						
						// get the PageTreeObject again since it has changed.
						Object first = ((TreeSelection)MainView.getTreeViewer().getSelection()).getFirstElement();
						PageTreeObject pto = first instanceof PageTreeObject ? (PageTreeObject)first : null;
						if (pto != null && !currentPageName.equals(pto.getPage().getName())) {
							obj = pto;
							currentPageName = obj.getPage().getName();
						}
					}
				}

				//get the xml node
				Document doc = DOMSupport.newInstance().newDocument();
				// The prototype attribute is stripped from the root before initFromXML and the
				// prototype is linked again by name through the page manager, the same approach
				// duplicatePage takes.
				Element root = obj.getPage().toXML(doc);
				
				PageInfo newPageInfo = new PageInfo();
				String protoStr = root.getAttribute("prototype");
				if (StringUtils.isNotEmpty(protoStr)) {
					root.removeAttribute("prototype");
					newPageInfo.setPrototype(webConfigCatalog.getPageManager().getPage(protoStr));
					newPageInfo.setPrototypeAttribute(protoStr);
				}
				newPageInfo.initFromXML(root);
				newPageInfo.setName(newPageName);
				newPageInfo.setCustomized(true);
				// The old name is deleted before the new one is added, so the configuration
				// written next lists the page only under its new name.
				webConfigCatalog.getPageManager().deletePage(currentPageName);
				webConfigCatalog.getPageManager().addPage(newPageName, newPageInfo);
				webConfigCatalog.savePageConfig();
				
				// replace the tree node with one for the renamed page
				PageTreeObject to = new PageTreeObject(newPageInfo, webConfigCatalog.generateKey());
				// The old node is removed and its editors and those of its children closed before
				// the new node, with a fresh key, is added and opened.
				MainView.getViewContentProvider().getPageObject().removeChild(obj);
				
				WebConfigUtils.closeSelfAndChildEditors(obj);
				MainView.getViewContentProvider().getPageObject().addChild(to);
				MainView.getView().openEditorForMstrObject(to);
				MainView.refresh();
				MainView.getTreeViewer().expandToLevel(to, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(to));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void createBlankPage() {
		String result = null;
		 
		// The dialog is given the current page list; after OK, a result that trims to empty ends
		// the method without creating a page.
		NewConfigElementDialog newConfigDialog = new NewConfigElementDialog(WebConfigPlugin.getShell(), WebConfigCatalog.getCatalog().getPageManager().getPageList(), false, WebConfigPlugin.getResourceString("mstrWeb.3687"));

		// Any exception, including one from the dialog, ends the method silently with no stack
		// trace.
		try {
			if (newConfigDialog.open() == NewConfigElementDialog.OK) {
				if(StringUtils.isEmpty(newConfigDialog.getResult().trim()))
					return;
				else
					result = newConfigDialog.getResult().trim();
				
				// A blank page is built with no XML and the manager's default page as the second
				// argument, then registered under info.getKey() after its name has been set.
				PageInfo info = new PageInfo(null, WebConfigCatalog.getCatalog().getPageManager().getDefaultPage());
				info.setCustomized(true);
				info.setName(result);
				WebConfigCatalog.getCatalog().getPageManager().addPage((String)info.getKey(), info);
				PageTreeObject pageChild = new PageTreeObject(info, WebConfigCatalog.getCatalog().generateKey());
				
				MainView.getViewContentProvider().getPageObject().addChild(pageChild);
				// Unlike duplicate and inherit, the tree is refreshed before the editor opens; the
				// configuration is saved last.
				MainView.refresh();
				MainView.getView().openEditorForMstrObject(pageChild);
				
				WebConfigCatalog.getCatalog().savePageConfig();
			}
		} catch (Exception ex) {
			//ignore New cancel
			return;
		}
	}

	/**
	 * Copies the selected page under a new name, then adds it to the page manager, the tree and an
	 * editor and saves the configuration. A cancelled or empty name returns with nothing changed;
	 * exceptions are printed and skip the remaining steps.
	 */
	private void duplicatePage(PageTreeObject obj) {

		PageInfo newPage;
		String newPageName = getNewPageName(obj);
		if (StringUtils.isEmpty(newPageName)) {
			return;
		}
		
		try {
			Document doc = DOMSupport.newInstance().newDocument();
			// a page with a prototype is rebuilt from its XML and linked to the prototype page
			String protoStr = obj.getPage().getPrototypeAttribute();
			// A page with a prototype attribute loses that attribute from its XML, is initialised
			// from the rest and relinked to the same prototype by name; e.g. a page whose
			// prototype is base yields a copy whose prototype is base again. A page without one is
			// built from its full XML with the manager's default page.
			if (protoStr != null) {
				newPage = new PageInfo();
				Element root = obj.getPage().toXML(doc);
				root.removeAttribute("prototype");
				newPage.initFromXML(root);
				newPage.setPrototype(WebConfigCatalog.getCatalog().getPageManager().getPage(protoStr));
				newPage.setPrototypeAttribute(protoStr);
			} else {
				newPage = new PageInfo(obj.getPage().toXML(doc), WebConfigCatalog.getCatalog().getPageManager().getDefaultPage());
			}
			// Name and customized flag are set after construction, so they take the place of any
			// values read from the XML.
			newPage.setCustomized(true);
			newPage.setName(newPageName);
			WebConfigCatalog.getCatalog().getPageManager().addPage(newPage.getName(), newPage);
			
			//fetch the page as stored by the page manager
			newPage = WebConfigCatalog.getCatalog().getPageManager().getPage(newPageName);
			
			// The node wraps the instance the manager returns for the new name, not the local
			// object built above.
			PageTreeObject pageTreeObject = new PageTreeObject(newPage, WebConfigCatalog.getCatalog().generateKey());
		
			MainView.getViewContentProvider().getPageObject().addChild(pageTreeObject);
			
			MainView.getView().openEditorForMstrObject(pageTreeObject);
			
			MainView.refresh();
			
			WebConfigCatalog.getCatalog().savePageConfig();
			
			MainView.getTreeViewer().expandToLevel(pageTreeObject, 0);
			MainView.getTreeViewer().setSelection(new StructuredSelection(pageTreeObject));
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	/**
	 * Runs only after the user confirms. The page is removed from the manager by name, the node
	 * taken out of the tree and its editor closed before the view is refreshed and the
	 * configuration saved; an exception is printed and stops the remaining steps.
	 */
	private void deletePage(PageTreeObject obj) {
		try {
			boolean canDelete = MstrMessageDialog.openQuestion(
					WebConfigPlugin.getShell(), 
					WebConfigPlugin.getResourceString("mstrWeb.3169"), 
					WebConfigPlugin.getResourceString("mstrWeb.6894")); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (!canDelete)
				return;
			
			WebConfigCatalog.getCatalog().getPageManager().deletePage(obj.getPage().getName());

			MainView.getViewContentProvider().getPageObject().removeChild(obj);
			WebConfigUtils.closeEditor(obj);
			MainView.refresh();
			
			WebConfigCatalog.getCatalog().savePageConfig();
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	private String getNewPageName(PageTreeObject obj) {
		// One validator serves both to suggest a default name derived from the source page's name
		// and to check what the user enters.
		PageInputValidator inputValidator = new PageInputValidator(WebConfigCatalog.getCatalog().getPageManager(), null);
		String newPageName = WebConfigUtils.getNewElementName(inputValidator, obj.getPage().getName());
		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), 
				WebConfigPlugin.getResourceString("mstrWeb.6895"), //$NON-NLS-1$
				WebConfigPlugin.getResourceString("mstrWeb.6891"), //$NON-NLS-1$
				newPageName,
				inputValidator);
		
		// Returns the trimmed entry on OK and null on any other result; callers treat null the
		// same as an empty name.
		if (dialog.open() == MstrInputDialog.OK) {
			return dialog.getValue().trim();
		}
		return null;
	}

	/**
	 * Adds a node for an existing PageInfo under the pages root without touching the page manager
	 * or the saved configuration, refreshes the view and returns the node.
	 */
	public static TreeObject addPageObject(PageInfo page) {
		GenericTreeObject tP = MainView.getViewContentProvider().getPageObject();
		PageTreeObject to = new PageTreeObject(page, WebConfigCatalog.getCatalog().generateKey());
		tP.addChild(to);
		MainView.refresh();
		return to;
	}
	
	/**
	 * Scans only the direct children of the pages root and returns the first whose display name
	 * equals the argument ignoring case, or null when none does; page nodes display as
	 * name(description), so a page node matches only an argument in that form.
	 */
	public static TreeObject getTreeObjectWithPage(String name) {
		TreeObject treeObj = MainView.getViewContentProvider().getPageObject();
		TreeObject[] objs = ((GenericTreeObject) treeObj).getChildren();
		
		for (int i=0; i<objs.length; i++) {
			if (objs[i].getName().equalsIgnoreCase(name)) {
				return objs[i];
			}
		}
		
		return null;
	}

	// Collects the beans of the list and all their child beans into beanListArray
	public static void getWebBeanInfoListArray(WebBeanInfoList list, ArrayList<WebBeanInfo> beanListArray) {
		// Loop thru the list passed in
		for (int i=0; i<list.size(); i++) {
			// Depth-first with each parent before its children: for A with child B followed by C,
			// beanListArray receives A, B, C. Entries are appended after whatever the list already
			// holds.
			WebBeanInfo beanInfo = (WebBeanInfo) list.get(i);
			// Add the WebBeanInfo to the beanListArray
			beanListArray.add(beanInfo);
			// Recursively call this method with the child beans 
			getWebBeanInfoListArray(beanInfo.getChildrenBeans(), beanListArray);
		}

	}
	
	/**
	 *  hasBlockToolbarsAndMenus is to find out whether a page consists of block toolbars and block menus
	 */
	private void hasBlockToolbarsAndMenus(WebBeanInfoList list)
	{
		// Looks up the bean keyed ribbonBean at this level only; that bean's listName request
		// property selects which ribbon list is examined.
		WebBeanInfo beanInfo = (WebBeanInfo) list.get("ribbonBean");
		
		//if the ribbon bean is found
		if(beanInfo!=null)
		{
			//get the ribbon list name from the ribbon bean
			WebBeanPropertyList propertyList = beanInfo.getRequestPropertyList();
		
			for(int i=0;i<propertyList.size();i++)
			{
				
				if(((WebBeanProperty)(propertyList.get(i))).getName().equalsIgnoreCase("listName"))
				{
					// The value names a list in the page manager's ribbon list set; when no list
					// has that name the method returns at once.
					String ribbonListName = ((WebBeanProperty)(propertyList.get(i))).getValue(); 
	
					RibbonListSet rListSet = WebConfigCatalog.getCatalog().getPageManager().getRibbonListSet();
 
					RibbonList rList = (RibbonList)rListSet.get(ribbonListName);
					if(rList==null)
						return;
					// A ribbon entry with a non-empty menu model sets blockMenusExists and one
					// with a non-empty toolbar model sets blockToolbarExists; e.g. two entries,
					// one with only a menu model and one with only a toolbar model, set both
					// flags.
					for(int j=0;j<rList.size();j++)
					{
						if(StringUtils.isNotEmpty(((RibbonInfo)(rList.get(j))).getMenuModel()))
						{	blockMenusExists = true;
						}
						if(StringUtils.isNotEmpty(((RibbonInfo)(rList.get(j))).getToolbarModel()))
						{
							blockToolbarExists = true;
						}
					}
				}
			}
		}
		else
		{
			// With no ribbon bean at this level, each bean's children are searched in turn, and
			// the loop returns as soon as blockToolbarExists is true, so later siblings are not
			// visited after that.
			for(int i=0;i<list.size();i++)
			{
				beanInfo = (WebBeanInfo)(list.get(i));
				hasBlockToolbarsAndMenus(beanInfo.getChildrenBeans());
				
				if(blockToolbarExists)
					return;
			}
		}
	}

	/**
	 *  hasToolbars is to find out whether a page consists of toolbars
	 */
 	private void hasToolbars(WebBeanInfoList list) {
 		// Visits every bean and then recurses into its children. The name compared is the system
 		// bean name, or the bean class when that is empty, after trimming; a bean with neither is
 		// skipped for matching but its children are still searched.
 		for (int i=0; i<list.size(); i++) {
 			WebBeanInfo beanInfo = (WebBeanInfo) list.get(i);
 			String beanName = beanInfo.getSysBeanName();
 			if(StringUtils.isEmpty(beanName))
 				beanName = beanInfo.getBeanClass();
 			
 			if (StringUtils.isNotEmpty(beanName)) {
 				beanName = beanName.trim();
 				if (beanName.equalsIgnoreCase(TOOLBAR) || beanName.equalsIgnoreCase(CONTROL_TOOLBAR)
						|| beanName.equalsIgnoreCase(FORMAT_TOOLBAR) || beanName.equalsIgnoreCase(FQ_TOOLBAR) 
						|| beanName.equalsIgnoreCase(FQ_CONTROL_TOOLBAR) || beanName.equalsIgnoreCase(FQ_FORMAT_TOOLBAR)) {

 					// A matching bean counts only when its init property list has a property named
 					// toolbarName, ignoring case; the property's value is not examined.
 					WebBeanPropertyList propertyList = beanInfo.getInitPropertyList();
 					for (int j=0; j<propertyList.size(); j++) {
 						if (((WebBeanProperty)propertyList.get(j)).getName().equalsIgnoreCase("toolbarName")) {
 							toolbarExists = true;
 						}
 					}
 				}
 			}
 			// Children are searched whether or not this bean matched, and the walk continues after
 			// a hit, so the whole bean tree is covered.
 			hasToolbars(beanInfo.getChildrenBeans());
 		}
	}
 	
	/**
	 * hasMenus is to find out whether a page has menus.
	 */
 	private void hasMenus(TemplateInfoList list) {
 		// Checks each template in the given list and its direct GUI component list only; a
 		// component whose subtype is menu, ignoring case, sets menusExist, and a component with a
 		// null subtype is skipped.
 		WebGuiComponent webComponent = null;
 		for (int i=0; i<list.size(); i++) {
 			TemplateInfo templateInfo = (TemplateInfo)list.get(i);
 	
 			for (int j=0; j<templateInfo.getWebGuiComponentList().size(); j++) {
 				webComponent = (WebGuiComponent)templateInfo.getWebGuiComponentList().get(j);
 				
 				if (webComponent.getSubtype() != null && webComponent.getSubtype().equalsIgnoreCase("menu")) {
 					menusExist = true;
 				}
 			}
 		}
	}
}
