/*
 * Hides CSS file nodes in a JFace viewer when the first letter of the name falls outside the
 * chosen range, while every other kind of element stays visible.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class CSSAlphabetViewFilter extends ViewerFilter {

	private String filterName = "";
	
	public CSSAlphabetViewFilter(String name) {
		this.filterName = name;	
	}
	
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		List matches = new ArrayList();
		if(element instanceof CSSFileTreeObject) {
			try {
				// An exception here, such as substring on an empty name, hides the file instead of
				// failing the viewer refresh.
				return applyFilter((CSSFileTreeObject)element);
			}catch(Exception ex){
				return false;
			}
		}
		return true;
	}

	private boolean applyFilter(CSSFileTreeObject file) {
		boolean _result = false;
		String _name = file.getName().toUpperCase();
		String _firstChar = _name.substring(0, 1);
		
		// An unrecognized filter name matches nothing, so every file is hidden. With "Show I-P",
		// the name "menu.css" gives "M", which lies between "I" and "P", so the file is kept.
		if(filterName.equalsIgnoreCase("Show All")) {
			_result = true;
		} else if(filterName.equalsIgnoreCase("Show A-H")) {
			if ((_firstChar.compareTo("A") >= 0) && (_firstChar.compareTo("H") <= 0)){
				_result = true;
			}
		} else if(filterName.equalsIgnoreCase("Show I-P")) {
			if ((_firstChar.compareTo("I") >= 0) && (_firstChar.compareTo("P") <= 0)){
				_result = true;
			}
		} else if(filterName.equalsIgnoreCase("Show Q-Z")) {
			if ((_firstChar.compareTo("Q") >= 0) && (_firstChar.compareTo("Z") <= 0)){
				_result = true;
			}
		} 
		
		return _result;
	}
}
