/*
 * Supplies the generic title nodes of the configuration tree. Each node holds a display name, a
 * key, a child list and, optionally, the page node it belongs to. Both its context menu and its
 * help link are chosen by comparing the node's name, ignoring case, against localized resource
 * strings, and the first match wins. Menu entries are shared static actions owned by other node
 * classes plus the search and documentation actions this class inherits, so this class only
 * arranges them.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;

public class GenericTreeObject extends TreeObject{
	
	/**
	 * Page node this node belongs to; it stays null when the two-argument constructor is used.
	 */
	TreeObject pageTreeObject = null;

	/**
	 * The name is converted with toString, so a null name throws NullPointerException. The child
	 * list starts empty and no page node is recorded.
	 */
	public GenericTreeObject(Object name, int key){
		super();
		children = new ArrayList<TreeObject>();
		this.name = name.toString();
		this.key = key;
	}
	
	/**
	 * Same as the other constructor, but it also keeps the page node that getPageTreeObject later
	 * returns.
	 */
	public GenericTreeObject(TreeObject page,Object name, int key){
		super();
		children = new ArrayList<TreeObject>();
		this.name = name.toString();
		this.pageTreeObject = page;
		this.key = key;
	}
	
	/**
	 * Returns null for nodes built without a page.
	 */
	public TreeObject getPageTreeObject(){
		return pageTreeObject;
	}
	
	/**
	 * Fills the menu according to which localized title the name matches. Names that match none of
	 * the eight titles get only search and documentation. The added actions are shared instances,
	 * so relabeling one here changes it in every menu that shows it.
	 */
	public void fillContextMenu(IMenuManager manager) {
		//Default context menu... for the other titles... StrucR, Built-ins.. etc..
		
		if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4157"))){
			manager.add(new Separator());
			manager.add(StyleTreeObject.newStyle);
			manager.add(new Separator());
			manager.add(StyleTreeObject.createTransform);
			manager.add(new Separator());
			manager.add(StyleTreeObject.editTranformDefinition);
			manager.add(new Separator());
			manager.add(search);
			manager.add(new Separator());
			manager.add(msdlDocumentation);
			// MB_ADDITIONS is the standard workbench group where contributed actions are inserted,
			// so its position decides where other contributions appear in this menu.
			manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.210"))){
			manager.add(PageTreeObject.blankPage);
			manager.add(new Separator());
			manager.add(PageTreeObject.newPage);
			manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			manager.add(search);
			manager.add(new Separator());
			// newJavaScript is a static action shared with page JavaScript nodes, and
			// JavaScriptTreeObject.fillContextMenu may have switched its label. It is relabeled
			// here before use. It stays null until the first JavaScriptTreeObject is constructed.
			JavaScriptTreeObject.newJavaScript.setText(WebConfigPlugin.getResourceString("mstrWeb.9263"));
			manager.add(JavaScriptTreeObject.newJavaScript);
			manager.add(new Separator());
			manager.add(msdlDocumentation);
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6753"))){
			// Same layout as the page branch, but with the admin page actions and without the
			// JavaScript entry.
			manager.add(AdminPageTreeObject.blankPage);
			manager.add(new Separator());
			manager.add(AdminPageTreeObject.newPage);
			manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			manager.add(search);
			manager.add(new Separator());
			manager.add(msdlDocumentation);
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4163"))){
			manager.add(new Separator());
			manager.add(BeanTreeObject.newBean);
			manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			manager.add(search);
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6755"))){
			manager.add(new Separator());
			manager.add(StyleMapTreeObject.newStyleMap);
			manager.add(new Separator());
			manager.add(StyleMapTreeObject.newMapperDefn);
			manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			manager.add(search);
			manager.add(new Separator());
			manager.add(msdlDocumentation);			
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6395"))){
			manager.add(search);
			manager.add(new Separator());
			manager.add(msdlDocumentation);
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6700"))){
			manager.add(VisualizationSettingsTreeObject.addVisualizationList);
			manager.add(new Separator());
			manager.add(search);
			manager.add(new Separator());
			manager.add(msdlDocumentation);
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6957"))){
			manager.add(MstrSettingsTreeObject.newSecurityModule);		
			manager.add(new Separator());
			manager.add(search);
			manager.add(new Separator());
			manager.add(msdlDocumentation);
		} else {
			// Fallback for any other title: only search and documentation, with the contribution
			// group placed last.
			manager.add(new Separator());
			manager.add(search);
			manager.add(new Separator());
			manager.add(msdlDocumentation);
			manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		}
	}
	
	/**
	 * Maps the title to a help key using the same first-match chain as the menu. For example, a
	 * name equal to the resource string for mstrWeb.210, in any letter case, gets the URL for
	 * WCEHelp.27. Names matching no title fall back to the developer library page.
	 */
	public String getHelpURL(){
		if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4157"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.26");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.210"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.27");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6753"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.31");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6755"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.41");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6395"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.28");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6320"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.30");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4100"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.32");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4108"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.33");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4124"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.34");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4161"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.38");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4158"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.39");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6754"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.40");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6755"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.41");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4162"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.42");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6552"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.29");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.1909"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.43");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6700"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.44");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6957"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.45");
		}else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6726"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.37");
		}else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.6958"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.46");		
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4160"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.35");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4159"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.36");
		} else if(getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.401"))){
			return WebConfigPlugin.getHelpURL("WCEHelp.52");
		} 
		// The page name is appended directly to the value of getMSDZLocation, with no separator
		// added here.
		return WebConfigPlugin.getMSDZLocation() + "DeveloperLibrary.htm";
	}

}
