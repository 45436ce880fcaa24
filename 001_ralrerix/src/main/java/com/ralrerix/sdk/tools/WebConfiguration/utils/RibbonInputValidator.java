/*
 * Checks a ribbon name against a RibbonList for a JFace input dialog, giving null if it is
 * accepted or a localized error text. It rejects blank names, names with an inner space, and names
 * already in the list other than the one being renamed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.RibbonList;

import org.eclipse.jface.dialogs.IInputValidator;

public class RibbonInputValidator implements IInputValidator {

	RibbonList rList;
	String currentListName;

	public RibbonInputValidator(RibbonList ribbonList) {

		this.rList = ribbonList;
		// With no current name, any name already in the list is rejected.
		this.currentListName = "";
	}

	public RibbonInputValidator(RibbonList ribbonList, String currentName) {

		this.rList = ribbonList;
		// A null or empty current name becomes "", so the equals check later cannot fail on null.
		if (StringUtils.isNotEmpty(currentName)) {
			currentListName = currentName;
		} else {
			currentListName = "";
		}
	}

	@Override
	public String isValid(String newText) {

		if (StringUtils.isEmpty(newText) || newText.trim().length() == 0) {

			return WebConfigPlugin.getResourceString("mstrWeb.6843");
		}

		newText = newText.trim();

		if (newText.contains(" ")) {

			return WebConfigPlugin.getResourceString("mstrWeb.6844");
		}

		if (rList.get(newText) != null && !newText.equals(currentListName)) {

			return WebConfigPlugin.getResourceString("mstrWeb.6845");
		}

		return null;
	}
}
