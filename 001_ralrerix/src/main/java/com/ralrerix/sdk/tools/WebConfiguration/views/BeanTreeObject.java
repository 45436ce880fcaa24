/*
 * Represents one web bean as a node in the configuration tree, building nested bean nodes
 * recursively from the bean's children list and offering context-menu actions to open, add,
 * duplicate and delete beans and to add an event handler. The actions are static fields that each
 * constructor rebuilds, so every node shares the set made by the last-constructed node, and each
 * action works from the tree viewer's current selection rather than from its owner. After a
 * change, the owning page's bean list is saved and the catalog writes either the page or the admin
 * page configuration, depending on the page node's type. Any editor open for the page, found in
 * MainView.EditorHashMap, is told about the changed bean.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DefaultPageRefreshDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DeleteElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.NewConfigElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageBeanProperties;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.SimplePageEditor;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.CreateEventHandlerWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewWebBeanWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.EventHandlerInfo;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanInfoList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;

/**
 * This is the bean tree object added to the tree with all the actions
 *
 */
public class BeanTreeObject extends TreeObject {

    /**
     * webBeanInfo
     */
	private WebBeanInfo wbInfo = null;
	/**
	 * WebBeanList
	 */
	private WebBeanInfoList wbInfoList = null;
	/**
	 *  parent Page object
	 */
	private TreeObject page = null;
	
	/**
	 * New web bean wizard
	 */
	private NewWebBeanWizard __beanWizard = null;
	
    /**
     * CreateEventHandlerWizard
     */
	private CreateEventHandlerWizard _createEventHandler;
		
	/**
	 * Constructor which creates a bean tree object tree
	 * @param wbInfo
	 * @param list
	 * @param page
	 * @param key
	 */
	public BeanTreeObject(WebBeanInfo wbInfo, WebBeanInfoList  list, TreeObject page, int key) {
		// Builds the node's label and key, rebuilds the shared actions, then adds one child node
		// for each nested bean.
		super();
		children = new ArrayList<TreeObject>();
		this.wbInfo = wbInfo;
		this.wbInfoList = list;
		this.page = page;
		// For a bean named b1 whose system bean name is X, the label becomes "b1 (Type=X)".
		this.name = wbInfo.getName() + " (Type=" + wbInfo.getSysBeanName() + ")";
		this.key = key;
        // Each child built below calls makeActions again, so after the whole subtree is built the
        // static actions belong to its last node.
        makeActions();
        
      //create a child tree for the current bean.
        createBeanChildTree(wbInfo.getChildrenBeans(), this, page);
	}
	

	/**
	 * Method which creates the child tree for this bean
	 * @param wbInfoList
	 * @param parent
	 * @param page
	 */
	public void createBeanChildTree(WebBeanInfoList wbInfoList, TreeObject parent, TreeObject page) {
		
		  // Recurses through the BeanTreeObject constructor, so the depth of the tree follows the
		  // nesting of the beans. An empty list adds no children.
		  for (int i = 0; i < wbInfoList.size(); i++) {
			  WebBeanInfo _info = (WebBeanInfo)wbInfoList.get(i);
			  // Each child keeps the list it was found in as its own bean list, so later duplicate
			  // or delete calls on a child act on its siblings' list. All nodes share the same
			  // page, and each gets a fresh catalog key.
			  BeanTreeObject trObj = new BeanTreeObject(_info, wbInfoList, page, WebConfigCatalog.getCatalog().generateKey());
			  parent.addChild(trObj);
		  }
		  
	}
	
	/**
	 * Method which returns  a webbean info object
	 * @return WebBeanInfo
	 */
	public WebBeanInfo getBean() {
		return this.wbInfo;
	}

	/**
	 * method which sets the webBean
	 * @param wbInfo
	 */
	public void setBean( WebBeanInfo wbInfo) {
		this.wbInfo = wbInfo;
	}


	/**
	 * Returns the webbean info list
	 * @return WebBeanInfoList
	 */
	public WebBeanInfoList getBeanInfoList() {
		return wbInfoList;
	}
	/**
	 * Returns the parent page for this tree object
	 * @return tree object
	 */
	public TreeObject getPageForBean() {
		// The page is the owning page node, not the tree parent: nested beans keep the same page
		// as their top-level ancestor.
		return page;
	}
	
    /**
     * Reads the PageInfo from the owning page node. Any page node that is not a PageTreeObject is
     * cast to AdminPageTreeObject, so any other type throws ClassCastException.
     */
    public PageInfo getPageInfo() {
        if(this.getPageForBean() instanceof PageTreeObject) {    
            return((PageTreeObject)this.getPageForBean()).getPage();
        } else {
        return((AdminPageTreeObject)this.getPageForBean()).getPage();            
        }
    }

	/**
	 * Fills the context menu when the mouse is right clicked
	 * @param menu
	 */
	public void fillContextMenu(IMenuManager menu) {
		// The new-event-handler entry appears only when the bean reports a handler.
		menu.add(open);
		menu.add(newBean);
		if (hasEventHandler()) {
		    menu.add(newEventHandler);
		}
		menu.add(new Separator());
		menu.add(duplicateBean);
		menu.add(deleteBean);
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/**
	 * Builds a bean instance each time it is called. It returns true only if that instance has a
	 * non-null web event handler. Any exception during creation counts as false.
	 */
	protected boolean hasEventHandler() {
	    boolean _result = true;
	    
	    try {
	        if (getBean().createBeanInstance().getWebEventHandler() == null) {
	            _result = false;
	        }
	    } catch (final Exception wae) {
	        _result = false;
	    }
	    return _result;
	}
	
	//Actions for all the bean nodes
	/**
	 * Opens the properties to edit for the Bean.
	 */
	public static Action open;
	/**
	 * Creates a new web bean
	 */
	public static Action newBean;
	/**
	 * Deletes a bean and all the children beans hosted under it
	 */
	public static Action deleteBean;
	
	/**
	 * Creates a new event handler.
	 */
	public static Action newEventHandler;
	
	/**
	 * Creates a duplicate bean for this node
	 */
	public static Action duplicateBean;
	

	/**
	 * Creates the actions
	 */
	private void makeActions() {
		
		//open action
		open = new Action() {
			// Acts on the first BeanTreeObject found in the selection: it opens the editor for
			// that bean's page and selects the bean there.
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while(itr.hasNext()) {
					Object obj =  itr.next();
					if (obj instanceof BeanTreeObject) {
						updateBeanEditorWithBean(((BeanTreeObject)obj).getPageForBean(), (BeanTreeObject)obj, true);
						break;
					}
				} //while
			}
		};
		open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6896"));
		open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(IDE.SharedImages.IMG_OPEN_MARKER));

		//newBean action
		newBean = new Action() {
			// Uses the first selected object of any type as the wizard's parent node. If the
			// wizard finishes with OK, the owning page's key is read, either through the bean's
			// PageInfo or through a GenericTreeObject's page node.
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if(itr.hasNext()) {
					Object obj =  itr.next();
					 __beanWizard = new NewWebBeanWizard((TreeObject)obj);
	                    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), __beanWizard);
	                    if (dialog.open() == Window.OK) {
	                    	Object key;
	                    	
	                    	if (obj instanceof BeanTreeObject) {	                    	
	                    	    key = ((BeanTreeObject)obj).getPageInfo().getKey();
	                    	} else {
	                    	      TreeObject treeObj = ((GenericTreeObject)obj).getPageTreeObject();
	                              if(treeObj instanceof PageTreeObject) {
	                                  key = ((PageTreeObject)treeObj).getPage().getKey();
	                              }
	                              else {
	                                  key = ((AdminPageTreeObject)treeObj).getPage().getKey();
	                              }
	                    	}
	                    	
	                    	// The key is an Object, so the refresh dialog opens only when it is
	                    	// the String "-1".
	                    	if ("-1".equals(key)) {
	                            DefaultPageRefreshDialog refreshDialog = new DefaultPageRefreshDialog(WebConfigPlugin.getShell());
	                            refreshDialog.open();
	                        }	                    	
	                    }							
				}
			}
		};
		
		newBean.setText(WebConfigPlugin.getResourceString("mstrWeb.6897"));
		newBean.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6898"));
		newBean.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));

		//duplicate action
		duplicateBean = new Action() {
			// The unconditional break means only the first selected element is considered. If it
			// is not a bean, nothing happens.
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while(itr.hasNext()) {
					Object obj =  itr.next();
					if (obj instanceof BeanTreeObject) {
						duplicateBean((BeanTreeObject)obj);
					}
					break;
				} //while
			}
		};
		
		duplicateBean.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicateBean.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6899"));
		duplicateBean.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_COPY));		
				
				
		// Deletes only the first selected element, and only if it is a bean.
		deleteBean = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				if(itr.hasNext()) {
					Object obj =  itr.next();
					if (obj instanceof BeanTreeObject) {
						deleteBean((BeanTreeObject)obj);
					}
				}
			}
		};
		
		deleteBean.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		deleteBean.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6900"));
		deleteBean.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		
        // Runs the event handler wizard for the first selected bean. The wizard is kept in a field
        // so its results can be read after the dialog closes.
        newEventHandler = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                if(itr.hasNext()) {
                    Object obj =  itr.next();
                    if (obj instanceof BeanTreeObject) {
                        _createEventHandler = new CreateEventHandlerWizard((BeanTreeObject)obj);
                    }
                    
                    CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), _createEventHandler);
                    if (dialog.open() == Window.OK) {
                        if (obj instanceof BeanTreeObject) {
                            
                            // A null class name from the wizard skips every update, save and
                            // editor change below.
                            String eventHandler = _createEventHandler.getEventHandlerClassName();
                            if (eventHandler != null) {
                                
                                // When the wizard reports the bean unmodified, the name becomes
                                // the bean's single event handler. Otherwise a new
                                // EventHandlerInfo with that name is put into the bean's handler
                                // list.
                                if (!_createEventHandler.isBeanModified()) {
                                    ((BeanTreeObject)obj).getBean().setEventHandler(eventHandler);
                                }
                                else {
                                    EventHandlerInfo eventHandlerInfo = new EventHandlerInfo();
                                    eventHandlerInfo.setName(eventHandler);
                                    
                                    ((BeanTreeObject)obj).getBean().getEventHandlerList().put(eventHandlerInfo);
                                }

                                // Refreshes the tree first, then persists the configuration that
                                // matches the owning page's type.
                                MainView.refresh();
         
                                TreeObject pageChild = ((BeanTreeObject)obj).getPageForBean();
                                
                                if(pageChild instanceof PageTreeObject) {
                                    WebConfigCatalog.getCatalog().savePageConfig();
                                }
                                else {
                                    WebConfigCatalog.getCatalog().saveAdminPageConfig();
                                }
                                
                                //hook in the code for updating the handler field in the tabbed editor
                                SimplePageEditor sp = (SimplePageEditor)MainView.EditorHashMap.get(pageChild);
                                // Updates the editor only when one is open for the page. The
                                // boolean passed matches the wizard's modified flag, so the editor
                                // can tell a single handler apart from a list entry.
                                if(sp != null){                                    
                                    PageBeanProperties pb = (PageBeanProperties)sp.getTabbedBeanPage();
                                    if (!_createEventHandler.isBeanModified())
                                        pb.setBeanEventHandler(eventHandler,false);
                                    else
                                        pb.setBeanEventHandler(eventHandler,true);
                                }                                    
                                
                            }
                        }
                    }
                }                
            }
        };
        
        newEventHandler.setText(WebConfigPlugin.getResourceString("mstrWeb.6901"));        
        newEventHandler.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6901"));
        newEventHandler.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
                getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		
				
	}
    
    
    /**
     * Makes a duplicate bean
     * @param bto
     */
    public void duplicateBean(BeanTreeObject bto) {
        //save the bean and populate the tree
        String _result = null;
        //display a dialog. Duplicate Bean Dialog
        WebBeanInfoList _list = bto.getBeanInfoList();
        // The dialog receives the bean's sibling list. Cancelling returns without any change.
        NewConfigElementDialog newConfigDialog = new NewConfigElementDialog(WebConfigPlugin.getShell(), _list, false);
        try {
            if (newConfigDialog.open() != Window.OK) {
                return;
            }
            else {
                // A blank or all-whitespace name leaves everything unchanged.
                if (StringUtils.isEmpty(newConfigDialog.getResult().trim()) == false) {
                    _result = newConfigDialog.getResult().trim();
                    // Copies the bean by writing it to XML in a new DOM document and building a
                    // new WebBeanInfo from that element. The copy gets the new name and is marked
                    // customized.
                    Document doc = DOMSupport.newInstance().newDocument(); 
                    WebBeanInfo newBean = new WebBeanInfo(bto.getBean().toXML(doc)); 
                    newBean.setName(_result);
                    newBean.setCustomized(true);                    
                    // The copy joins the same list as the original, and that list is saved through
                    // the page node before the tree node is created.
                    _list.put(newBean);
                    TreeObject treeObj = bto.getPageForBean();                    
                    if(treeObj instanceof PageTreeObject) {
                        ((PageTreeObject)bto.getPageForBean()).saveWebBeanInfoList();
                    }
                    else {
                        ((AdminPageTreeObject)bto.getPageForBean()).saveWebBeanInfoList();
                    }                    
                    // The new node is added beside the original under the same tree parent and
                    // shares its page. The catalog is then saved, the editor opened on the copy,
                    // and the tree refreshed.
                    BeanTreeObject trObj = new BeanTreeObject(newBean, _list, bto.getPageForBean(), WebConfigCatalog.getCatalog().generateKey());
                    TreeObject parent = bto.getParent();
                    parent.addChild(trObj);
                    if(treeObj instanceof PageTreeObject) {                        
                        WebConfigCatalog.getCatalog().savePageConfig();
                    }
                    else {
                        WebConfigCatalog.getCatalog().saveAdminPageConfig();
                    }
                    
                    updateBeanEditorWithBean(trObj.getPageForBean(), trObj, true);
                    
                    MainView.refresh();
                }
            }            
        } catch (final Exception ex) {
            // Any failure in the steps above is only printed, so earlier steps such as the list
            // put may already have happened.
            ex.printStackTrace();
        }
    }
	
	/**
	 * Optionally opens the page editor, pushes the bean to it, and selects the bean in the tree. A
	 * null bean pushes null to the editor and leaves the tree selection unchanged.
	 */
	public void updateBeanEditorWithBean(TreeObject pageObj, BeanTreeObject beanToUpdate, boolean openEditor) {
		WebBeanInfo wbInfo = null;
		
		if (beanToUpdate != null) {
			wbInfo = beanToUpdate.getBean();
		}
		if (openEditor) {
			MainView.getView().openEditorForMstrObject(pageObj);
		}
		// The editor is updated only if it is registered in EditorHashMap. When openEditor is
		// false and no editor is open, only the tree selection changes.
		if (MainView.EditorHashMap.containsKey(pageObj)) {
			SimplePageEditor sP = (SimplePageEditor)MainView.EditorHashMap.get(pageObj);
			sP.updatePageEditorBean(wbInfo, pageObj);
		}
		if (beanToUpdate != null) {
			MainView.getTreeViewer().setSelection(new StructuredSelection(beanToUpdate));
		}
	}
	
	/**
	 * Asks for confirmation, picks the node to select after removal, then removes the bean from
	 * its list and the tree, saves the configuration, and offers a default-page refresh.
	 */
	private void deleteBean(BeanTreeObject obj ) {
		try {
			BeanTreeObject nextBeanToSelect = null;
			DeleteElementDialog dsDialog; 
			int i = -1;
			dsDialog = new DeleteElementDialog(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
	                WebConfigPlugin.getResourceString("mstrWeb.6461"));
	                
			if(dsDialog.open() != Window.OK) {
				return;
			} else {
				
				
				TreeObject parentTreeObject = obj.getParent();
				TreeObject[] childs = parentTreeObject.getChildren();
								
				// Sorts the sibling array with the viewer's comparator so that "next" and
				// "previous" match the order shown in the tree.
				MainView.getTreeViewer().getComparator().sort(MainView.getTreeViewer(), childs);
				
				//find the position of the bean being deleted among its sorted siblings
				do{
					i++;
					// Every sibling up to the match is cast to BeanTreeObject. A non-bean sibling
					// throws ClassCastException, which the catch below prints, and nothing is
					// deleted.
					nextBeanToSelect = (BeanTreeObject)childs[i];
	                       
				}while(!nextBeanToSelect.equals(obj));
	                    
				//the deleted bean is the last child
				if (i == childs.length - 1) {
					// Chooses the node to select next. For sorted siblings [a, b, c], deleting c
					// (i=2) selects b and deleting a (i=0) selects b. An only child selects its
					// parent when the parent is a bean, and otherwise selects nothing.
					if (childs.length == 1 ) {
						if (parentTreeObject instanceof BeanTreeObject) 
							nextBeanToSelect = (BeanTreeObject)parentTreeObject;
						else
							nextBeanToSelect = null;
						
					}else {
						nextBeanToSelect = (BeanTreeObject) childs[i-1];
					}
				
				}else {	//so next node to select is the next node from i
					nextBeanToSelect = (BeanTreeObject) childs[i+1];
				}
				
				// Removes the bean from its list by the bean's key before detaching the tree node.
				// The editor is then updated without being opened, so the chosen neighbour is
				// shown only if an editor is already open.
				obj.getBeanInfoList().remove( (obj.getBean().getKey()));
				parentTreeObject.removeChild(obj);
				updateBeanEditorWithBean(obj.getPageForBean(), nextBeanToSelect, false);
				MainView.refresh();
				TreeObject treeObj = obj.getPageForBean();
		        if(treeObj instanceof PageTreeObject) {
					((PageTreeObject)obj.getPageForBean()).saveWebBeanInfoList();                    
					WebConfigCatalog.getCatalog().savePageConfig();
		        }
		        else {
					((AdminPageTreeObject)obj.getPageForBean()).saveWebBeanInfoList();
					WebConfigCatalog.getCatalog().saveAdminPageConfig();
		        }
		        
		        //code for refreshing the default page.
                Object key = obj.getPageInfo().getKey();
                // As with a new bean, a page key equal to the String "-1" prompts the default-page
                // refresh dialog.
                if ("-1".equals(key)) {
                    DefaultPageRefreshDialog refreshDialog = new DefaultPageRefreshDialog(WebConfigPlugin.getShell());
                    refreshDialog.open();
                }
				
		}
		
		} catch (Exception ex){
				// Failures are only printed. The list removal or tree removal may already have
				// happened.
				ex.printStackTrace();	
		}
		
		
	}
	
	/**
	 * Adds a bean as a child of this one: it stores the bean under its own key in this bean's
	 * children list, saves through the page node, adds a tree node, and opens the editor with the
	 * new bean selected.
	 */
	public void newWebBean(WebBeanInfo webBean) {
		WebBeanInfoList _list = this.getBean().getChildrenBeans();
		_list.put(webBean.getKey(), webBean);
		if (page instanceof PageTreeObject)
			((PageTreeObject)page).saveWebBeanInfoList();
		else
			((AdminPageTreeObject)page).saveWebBeanInfoList();
		BeanTreeObject trObj = new BeanTreeObject(webBean, _list, page, WebConfigCatalog.getCatalog().generateKey());
		this.addChild( trObj);
		updateBeanEditorWithBean(trObj.getPageForBean(), trObj, true);
		MainView.refresh();
	}
	
	/**
	 * True only when the owning page node is an AdminPageTreeObject, whatever the tree parent is.
	 */
	public boolean isAdminPage() {
		return page instanceof AdminPageTreeObject;
	}

}
