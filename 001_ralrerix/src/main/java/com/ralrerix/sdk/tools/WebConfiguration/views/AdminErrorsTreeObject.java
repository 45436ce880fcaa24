package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.ErrorInfoList;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Create a object for the tree view for MSTR-Web Errors
 *
 */
public class AdminErrorsTreeObject extends TreeObject {

	private ErrorInfoList errorsList = null;
	
	/**
	 * Default constructor which initializes the default value.
	 * @param errorsList - Errors list for the WebAdmin
	 * @param key - key for this Errors request.
	 */
	public AdminErrorsTreeObject(ErrorInfoList errorsList, int key) {
		super();
		
        children = new ArrayList<TreeObject>();
		
        this.errorsList = errorsList;
        this.name = WebConfigPlugin.getResourceString("mstrWeb.845");
        this.key = key;
        makeActions();
	}
	
	
	/** Gets the MSTR Web ErrorInfoList object
	 * @return An ErrorInfoList object
	 */
	public ErrorInfoList getErrorList() {
		return this.errorsList;
	}
	
	/** Sets the MSTR Web ErrorInfoList object
	 * @param list - MSTR Web ErrorInfoList object.
	 */
	public void setErrorList( ErrorInfoList list) {
		this.errorsList = list;
	}
	
	
    /**
     * Actions for this TreeObject
     */
    private static Action open;
    
    /**
     * Makes actions
     */
    private void makeActions() {
        // The open action is static, so every new instance replaces it for all instances. run()
        // acts on the tree's current selection, not on the instance that built it.
        open = new Action() {
            public void run() {
                ISelection selection = MainView.getTreeViewer().getSelection();
                Iterator itr = ((IStructuredSelection) selection).iterator();
                // Only the first selected element is considered. An empty selection, or a first
                // element that is not an AdminErrorsTreeObject, does nothing.
                if(itr.hasNext()) {
                    Object obj = itr.next();
                   
                    if (obj instanceof AdminErrorsTreeObject) {
                    	MainView.getView().openEditorForMstrObject((AdminErrorsTreeObject)obj);
                    }
                }
            }
        };
        open.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
        open.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6876"));
        open.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
        		getImageDescriptor(IDE.SharedImages.IMG_OPEN_MARKER));
        
    }
    
 
    /**
     * Fills context menu based on which actions can be performed
     * @param manager - manager
     */
    public void fillContextMenu(IMenuManager manager) {
        // The MB_ADDITIONS separator goes last, so contributed actions appear after open.
        manager.add(open);
        manager.add(new Separator());
        manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
    }	

}
