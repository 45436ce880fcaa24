/*
 * Configuration element named blockframework that registers two child element types, a list
 * element key and a custom list element key. Typed getters return them by casting whatever the
 * base class holds under each node name.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class BlockFrameWorkConfig extends AbstractConfigurationElement {
	
	public static final String NODE_BLOCK_FRAMEWORK = "blockframework";

	public BlockFrameWorkConfig() {
		super();
		setNodeName(NODE_BLOCK_FRAMEWORK);
		registerElement(ListElementKeyConfig.NODE_LIST_ELEMENT_KEY, ListElementKeyConfig.class);
		registerElement(CustomListELementKeyConfig.NODE_CUSTOM_LIST_ELEMENT_KEY, CustomListELementKeyConfig.class);
	}

	@Override
	protected String getKeyAttribute() {
		// Reports no key attribute, unlike the name-keyed preference elements.
		return null;
	}

	public ListElementKeyConfig getListElementKeyConfig() {
		return (ListElementKeyConfig) getElement(ListElementKeyConfig.NODE_LIST_ELEMENT_KEY);
	}
	
	public CustomListELementKeyConfig getCustomListELementKeyConfig() {
		return (CustomListELementKeyConfig) getElement(CustomListELementKeyConfig.NODE_CUSTOM_LIST_ELEMENT_KEY);
	}

}
