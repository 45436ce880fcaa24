/*
 * Represents one JavaScript file in the plug-in root's javascript folder as a leaf of the
 * configuration tree and offers open and delete actions for it. The node name is the bare file
 * name. The on-disk File and the workspace IFile are rebuilt from the current catalog's plug-in
 * root plus that name each time they are needed. The actions do not act on their owning node: they
 * read the main tree viewer's selection and work on its first element only if that element is a
 * JavaScriptFileTreeObject. After changes on disk, the workspace resource is refreshed and the
 * main view redrawn.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.FileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * JavaScriptFileTreeObject represents a JavaScript file contained inside 
 * default (or other) PlugIn.
 */
public class JavaScriptFileTreeObject extends TreeObject {
    /**
     * Per-instance actions built once in the constructor and shown in this node's context menu.
     */
    private Action openInEditor;
    private Action deleteJSAction;
    
    /**
     * Suffix appended to a page name to form its script file name; for example, page Home gives
     * HomePage.js.
     */
    public static final String JS_FILE_Ext = "Page.js";

    /**
     * The name must be the bare file name, because getFile and the editor path append it directly
     * to the javascript folder.
     */
    public JavaScriptFileTreeObject(String name, int key) {

        super();
        this.name = name;

        this.key = key;
        children = new ArrayList<TreeObject>();

        makeActions();
    }

    public void fillContextMenu(IMenuManager manager) {

        manager.add(new Separator());        
        manager.add(openInEditor);
        manager.add(new Separator());        
        manager.add(deleteJSAction);
    }

    /**
     * Writes a new JavaScript template into the file.
     */
    
    public void save() {
        String result = "";
        result = "/**\n"  + " * New JavaScript\n" + " */";        
       
        // Only IllegalArgumentException is caught; its message appears in a dialog titled Save
        // Error. Any other runtime failure propagates to the caller.
        try {
            WebConfigUtils.setFileContents(getFile(), result, true);
        } catch (IllegalArgumentException iae) {
        	MstrMessageDialog.openError(WebConfigPlugin.getDefault().
        		getWorkbench().getDisplay().getActiveShell(),
        		"Save Error", 
        		iae.getMessage()
        	);        
        }
        
    }
    
    private void makeActions() {
        // Selections of any other element type do nothing. The cast assumes the viewer always
        // returns a structured selection.
        openInEditor = new Action() {
            public void run() {
                ISelection selection =
                    MainView.getTreeViewer().getSelection();

                Iterator itr =
                    ((IStructuredSelection) selection).iterator();
                //only interested in the first selection
                if (itr.hasNext()) {
                    Object obj = itr.next();
                                        
                    if (obj instanceof JavaScriptFileTreeObject)
                    	openJavaScriptFileForEditing((JavaScriptFileTreeObject) obj);
                }
            }
        };
        openInEditor.setText(WebConfigPlugin.getResourceString("mstrWeb.6877"));
        openInEditor
            .setImageDescriptor(
                PlatformUI
                    .getWorkbench()
                    .getSharedImages()
                    .getImageDescriptor(
                        ISharedImages.IMG_OPEN_MARKER));
                        
        // Uses the same selection handling as openInEditor, but passes the element to
        // deleteJavaScript, which asks for confirmation first.
        deleteJSAction = new Action() {
        	public void run() {
                ISelection selection =
                    MainView.getTreeViewer().getSelection();

                Iterator itr =
                    ((IStructuredSelection) selection).iterator();
                //only interested in the first selection
                if (itr.hasNext()) {
                    Object obj = itr.next();
                                        
                    if (obj instanceof JavaScriptFileTreeObject)
                    	deleteJavaScript((JavaScriptFileTreeObject) obj);
                    
                }
        	}
        };
        deleteJSAction.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
        deleteJSAction.setImageDescriptor(
                PlatformUI
                    .getWorkbench()
                    .getSharedImages()
                    .getImageDescriptor(
                        ISharedImages.IMG_TOOL_DELETE));
    }
    
	/**
	 * The user is asked before anything is touched; declining leaves both the file and the tree
	 * unchanged.
	 */
	protected void deleteJavaScript(JavaScriptFileTreeObject obj) {
		
		boolean canDelete = MstrMessageDialog.openQuestion(
				WebConfigPlugin.getShell(),
				WebConfigPlugin.getResourceString("mstrWeb.3169"),
				WebConfigPlugin.getResourceString("mstrWeb.8342"));

		if (!canDelete)
			return;

		
		// The file is deleted on disk and the node is removed from the tree unless it is still there. The workspace
		// resource is then refreshed so the workspace sees the deletion.
		if (!obj.getFile().delete() && obj.getFile().exists()) {
			// Reached only when delete returned false and the file still exists. A file that was
			// already gone counts as deleted, so its stale node is still removed below.
			MstrMessageDialog.openError(WebConfigPlugin.getShell(),
				WebConfigPlugin.getResourceString("mstrWeb.7002"),
				WebConfigPlugin.getResourceString("mstrWeb.7003"));
			return;
		}
		obj.getParent().removeChild(obj);
		
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		FileLoader fl = FileLoader.getInstance();
		// Builds the workspace-relative path from the plug-in root made relative by FileLoader, so
		// that project.getFile resolves the same file inside the project.
		String relPath = fl.getRelativePath(sc.getPlugIn().getPluginRootFolder()
				+ "/javascript/")
				+ '/' + getName();
		
		IProject project = sc.getProject();
		IFile iFile = project.getFile(new Path(relPath));

		// Refreshes only this resource, not its children. A failure is logged as a warning to the
		// JFace log and does not stop the view refresh.
		try {
			iFile.refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			Policy.getLog().log(
                    new Status(
                        IStatus.WARNING,
                        Policy.JFACE,
                        e.getMessage(),
                        e));
			
		}
		MainView.refresh();	
        
        
	}

	/**
	 * Absolute path made of the current catalog's plug-in root folder, then /javascript/, then
	 * this node's name; for example, root/javascript/HomePage.js.
	 */
	private File getFile() {
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();

		String realPath = sc.getPlugIn().getPluginRootFolder()
				+ "/javascript/";

		return new File(realPath + name);
	}
    
	/**
	 * Works on fileObj rather than on this node, which is how the shared action reaches whichever
	 * node is selected.
	 */
	public void openJavaScriptFileForEditing(JavaScriptFileTreeObject fileObj) {
		
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();
		IProject project = sc.getProject();
		
		FileLoader fl = FileLoader.getInstance();
		String folder = fl.getRelativePath(sc.getPlugIn().getPluginRootFolder())+"/javascript/";
		
		IFile file = project.getFile(new Path(folder+ fileObj.getName()));

		try {
			// Refreshes only when the workspace copy differs from disk, so the editor opens the
			// current contents. A refresh failure is logged, and the file is opened anyway.
			if(!file.isSynchronized(IResource.DEPTH_ZERO))
				file.refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			Policy.getLog().log(
                    new Status(
                        IStatus.WARNING,
                        Policy.JFACE,
                        e.getMessage(),
                        e));
		}

	
		WebConfigUtils.openFileForEditing(file);
		
	}
	
	
}
