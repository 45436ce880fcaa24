/*
 * Models the JavaScript node under a page node, together with the shared action that creates or
 * opens that page's script. The script path is built from the catalog's plug-in root, the
 * javascript folder and the parent page's name plus Page.js, so the parent must be a
 * PageTreeObject. A child file node is added at construction when the file already exists.
 * Otherwise createJavaScriptTree adds the node later and writes a template file first.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewJavaScriptWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * 
 * JavaScriptTreeObject represents the JavaScript node of a page. Its child,
 * if present, is the page's JavaScript file.
 * 
 *  
 */

public class JavaScriptTreeObject extends TreeObject {

	/**
	 * parent is set before addChildNodes because that call derives the file name from the parent
	 * page. Each construction also replaces the static newJavaScript action.
	 */
	public JavaScriptTreeObject(PageTreeObject parent, String name, int key) {
		super();

		this.name = name;
		this.key = key;
		this.parent = parent;
		children = new ArrayList<TreeObject>();
		makeActions();

		addChildNodes();

	}

	private void addChildNodes() {

		File file = getJavaScriptFile();
		if (file.exists()) {
			
			JavaScriptFileTreeObject jsFileTreeObject = new JavaScriptFileTreeObject(
					file.getName(), WebConfigCatalog.getCatalog().generateKey());
			addChild(jsFileTreeObject);
		}
	}

	/**
	 * Chooses the label by whether the page's script exists: key mstrWeb.9247 when it does,
	 * mstrWeb.9263 otherwise. The label lives on the static action, so it is set again on every
	 * menu fill.
	 */
	public void fillContextMenu(IMenuManager manager) {
		manager.add(new Separator());
		if (getJavaScriptFile().exists()) {
			newJavaScript.setText(WebConfigPlugin
					.getResourceString("mstrWeb.9247"));
		}
		else
			newJavaScript.setText(WebConfigPlugin
					.getResourceString("mstrWeb.9263"));
		manager.add(newJavaScript);
	         
		
	}

	public File getJavaScriptFile() {
		WebConfigCatalog sc = WebConfigCatalog.getCatalog();

		String realPath = sc.getPlugIn().getPluginRootFolder()+ JS_FOLDER;

		return new File(realPath + getFileName());
	}

	/**
	 * Shared by all instances and by the generic title menu. It is null until the first instance
	 * is constructed, and each new instance replaces it.
	 */
	public static Action newJavaScript;
	
	public static final String JS_FOLDER = "/javascript/";

	/**
	 * If the file exists, the child node named after it is reused, or added when missing. If there
	 * is no file, a new node is added and its save writes the template. In both cases the view is
	 * then refreshed and the node expanded and selected.
	 */
	public JavaScriptFileTreeObject createJavaScriptTree() {
		File file = getJavaScriptFile();

		JavaScriptFileTreeObject tObj = null;
		if (file.exists()) {
			// use the existing file node
			tObj = (JavaScriptFileTreeObject) getChild(getFileName());
			if (tObj == null) {
				tObj = new JavaScriptFileTreeObject(file.getName(),
						WebConfigCatalog.getCatalog().generateKey());
				this.addChild(tObj);
			}
		} else {
			tObj = new JavaScriptFileTreeObject(file.getName(),
					WebConfigCatalog.getCatalog().generateKey());
			this.addChild(tObj);
			tObj.save();
		}

		MainView.refresh();

		MainView.getTreeViewer().expandToLevel(tObj, 0);
		MainView.getTreeViewer().setSelection(new StructuredSelection(tObj));

		return tObj;

	}
	
	/**
	 * Example: a parent page named Home gives HomePage.js. A parent that is not a PageTreeObject
	 * throws ClassCastException.
	 */
	private String getFileName()
	{
		return (((PageTreeObject) parent).getPage().getName())+JavaScriptFileTreeObject.JS_FILE_Ext;
	}

	private void makeActions() {
		newJavaScript = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer()
						.getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				// only interested in the first selection

				if (itr.hasNext()) {
					Object obj = itr.next();

					PageTreeObject pTree = null;
					JavaScriptTreeObject jtObject = null;
					if (obj instanceof PageTreeObject) {						
						pTree = (PageTreeObject) obj;
						jtObject = pTree.getJavaScriptTreeObject();
					} else if (obj instanceof JavaScriptTreeObject) {
						jtObject = (JavaScriptTreeObject) obj;
					}

					// When the script file exists, its node is created or reused and opened in the
					// editor. Otherwise the wizard receives the raw selected object, and this also
					// happens when the selection is neither a page nor a JavaScript node, leaving
					// jtObject null.
					if (jtObject != null && jtObject.getJavaScriptFile().exists()) {
						
						JavaScriptFileTreeObject tObj = createJavaScriptTree(jtObject);
						tObj.openJavaScriptFileForEditing(tObj);
						
					} else {
						CustomWizardDialog dialog = new CustomWizardDialog(
								WebConfigPlugin.getShell(),
								new NewJavaScriptWizard(obj));

						dialog.open();
					}
					
				}
			}
		};

		newJavaScript.setText(WebConfigPlugin.getResourceString("mstrWeb.9263"));
		newJavaScript
				.setImageDescriptor(WebConfigPlugin.getDefault()
						.getImageDescriptor("newjscript_wiz"));
	}
	
	 /**
	  * Delegates to the given node, so the static action works on the selected page and not on the
	  * instance that built it.
	  */
	 protected JavaScriptFileTreeObject createJavaScriptTree (JavaScriptTreeObject obj) {
		 return obj.createJavaScriptTree();
	 } 

}
