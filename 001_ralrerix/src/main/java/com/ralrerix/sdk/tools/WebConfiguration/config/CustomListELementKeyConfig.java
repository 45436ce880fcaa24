/*
 * Element named CustomListELementKey holding an integer value and a string prefix, read and
 * written through the base class attribute helpers; it reports no key attribute.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class CustomListELementKeyConfig extends AbstractConfigurationElement {
	
	public static final String NODE_CUSTOM_LIST_ELEMENT_KEY = "CustomListELementKey";
	private static final String ATT_VALUE = "value";
	private static final String ATT_PREFIX = "prefix";
	
	public CustomListELementKeyConfig() {
		super();
		setNodeName(NODE_CUSTOM_LIST_ELEMENT_KEY);
	}

	@Override
	protected String getKeyAttribute() {
		return null;
	}

	public int getValue() {
		return getIntAttribute(ATT_VALUE);
	}
	
	public void setValue(int value) {
		setIntAttribute(ATT_VALUE, value);
	}
	
	public String getPrefix() {
		return getStrAttribute(ATT_PREFIX);
	}
	
	public void setPrefix(String prefix) {
		setStrAttribute(ATT_PREFIX, prefix);
	}
}
