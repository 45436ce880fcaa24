/*
 * Plain grouping node: it creates an empty child list, so the inherited child methods work at
 * once, and its context menu offers only a separator and the standard additions group where other
 * contributions can be merged.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

public class TreeParent extends TreeObject {

	public TreeParent(Object obj) {
		children = new ArrayList<TreeObject>();
	}
	
	public TreeParent(String name) {
		children = new ArrayList<TreeObject>();
	}
	
	public void addChild(TreeObject child) {
		children.add(child);
		child.setParent(this);
	}
	
	public void removeChild(TreeObject child) {
		children.remove(child);
		child.setParent(null);
	}
	
	public TreeObject[] getChildren() {
		return children.toArray(new TreeObject[children.size()]);
	}
	
	public boolean hasChildren() {
		return children.size() > 0;
	}

	public void fillContextMenu(IMenuManager manager) {
		manager.add(new Separator());
		manager.add(new Separator("additions"));		
	}
}
