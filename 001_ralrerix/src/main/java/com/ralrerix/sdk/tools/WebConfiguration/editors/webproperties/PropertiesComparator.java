/*
 * Orders objects by their toString text, but when both are "name.number" with the same name, it
 * compares the numbers, so "key.9" sorts before "key.10".
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.webproperties;

import java.util.Comparator;

public class PropertiesComparator implements Comparator<Object> {

	@Override
	public int compare(Object aObj, Object bObj) {
		String dot = ".";
		String a = aObj.toString();
		String b = bObj.toString();
		
		if(a.contains(dot) 
				&& b.contains(dot)){
			String[] astrs = a.split("\\" + dot);
			String[] bstrs = b.split("\\" + dot);
			if(astrs.length == 2
					&& bstrs.length == 2
					&& astrs[0].equals(bstrs[0])){
				try{
					int aInt = Integer.parseInt(astrs[1]);
					int bInt = Integer.parseInt(bstrs[1]);
					return aInt - bInt;
				} catch (NumberFormatException e){
					// falls back to the plain string comparison below
				}
			}
		}
		// Used when either text lacks a dot, does not split into exactly two parts, has a
		// different name, or has a non-integer part.
		return a.compareTo(b);
	}

}
