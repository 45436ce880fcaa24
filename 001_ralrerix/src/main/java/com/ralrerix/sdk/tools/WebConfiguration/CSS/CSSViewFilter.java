/*
 * Decides which tree elements a JFace viewer shows. In name-filter mode every element passes.
 * Otherwise, unless the filter name is "Show All" in any case, only CSS and page node types, plus
 * nodes whose names match either of two localized strings, are kept.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.PageTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * ClassName: CSSViewFilter
 * Description: CSSViewFilter class extends ViewerFilter so that some elements can be filter out from the treeviewer. 
 *
 */
public class CSSViewFilter extends ViewerFilter{
	/**
	 * Compared case-insensitively with "Show All", and an exact match turns filtering off.
	 */
	private String filterName = ""; 
	private boolean filterOnName = false;
	
	public CSSViewFilter(String name){
		this.filterName = name;
	}
	
	/**
	 * When filterOnName is true, select hands every element to the name filter and ignores
	 * filterName.
	 */
	public CSSViewFilter(String filterName, boolean filterOnName){
		this.filterName = filterName;
		this.filterOnName = filterOnName;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		TreeObject object;
		if(filterOnName)
			return applyNameFilter((TreeObject)element);
		
		else if(!filterName.equalsIgnoreCase("Show All")){
			// Every element is assumed to be a TreeObject.
			object = (TreeObject)element;
			// The name checks keep two nodes found by their localized labels, ignoring case, which
			// lets those named nodes show up next to the CSS-related node types.
			if(object instanceof CSSProperty || object instanceof CSSRule || object instanceof CSSTreeObject || object instanceof CSSFileTreeObject || 
					object instanceof PageTreeObject || object instanceof GenericCSSTreeObject || 
				object.getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.4164")) || object.getName().equalsIgnoreCase(WebConfigPlugin.getResourceString("mstrWeb.210")))
			return true;
			else 
				return false;
		}
		return true;
	}

	private boolean applyNameFilter(TreeObject obj) {
		return true;
	}

}
