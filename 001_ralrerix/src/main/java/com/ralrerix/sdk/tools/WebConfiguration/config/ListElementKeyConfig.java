/*
 * Element named ListElementKey that carries a single integer value attribute and reports no key
 * attribute; BlockFrameWorkConfig registers it as a child.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class ListElementKeyConfig extends AbstractConfigurationElement {

	public static final String NODE_LIST_ELEMENT_KEY = "ListElementKey";
	private static final String ATT_VALUE = "value";
	
	public ListElementKeyConfig() {
		super();
		 setNodeName(NODE_LIST_ELEMENT_KEY);
	}
	public int getValue() {
		return getIntAttribute(ATT_VALUE);
	}
	
	public void setValue(int value) {
		setIntAttribute(ATT_VALUE, value);
	}

	@Override
	protected String getKeyAttribute() {
		return null;
	}

}
