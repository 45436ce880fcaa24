package com.ralrerix.sdk.tools.WebConfiguration.utils;

import java.util.Comparator;

import org.eclipse.jdt.core.IField;

public class IFieldComparator implements Comparator {

	/**
	 * Sorts IField elements by name with String.compareTo, so the order is case-sensitive. A null
	 * or non-IField argument compares as equal.
	 */
	public int compare(Object o1, Object o2) {
		// Used only for sorting fields
		String f1 = null;
		String f2 = null;
		if (o1 instanceof IField && o2 instanceof IField) {
			f1 = ((IField) o1).getElementName();
			f2 = ((IField) o2).getElementName();
		} else {
			return 0; // return same value for cases like nulls
		}
		
		return f1.compareTo(f2);
	}
}
