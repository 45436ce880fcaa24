/*
 * Checks a ribbon list name typed into a JFace input dialog against the ribbon list set of the
 * catalog's page manager. It returns null if the name is accepted, or a localized error text if it
 * is blank, holds an inner space, or names another list already in the set.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.RibbonListSet;

import org.eclipse.jface.dialogs.IInputValidator;

public class RibbonListInputValidator implements IInputValidator {

	RibbonListSet rListSet;
	String currentListName;

	public RibbonListInputValidator() {

		// The set is fetched once here, so the validator keeps checking this same set object for
		// its whole life.
		this.rListSet = WebConfigCatalog.getCatalog().getPageManager().getRibbonListSet();
		this.currentListName = "";
	}

	public RibbonListInputValidator(String currentName) {

		this.rListSet = WebConfigCatalog.getCatalog().getPageManager().getRibbonListSet();
		if (StringUtils.isNotEmpty(currentName)) {

			currentListName = currentName;
		} else {
			currentListName = "";
		}
	}

	@Override
	public String isValid(String newText) {

		if (StringUtils.isEmpty(newText) || newText.trim().length() == 0) {

			return WebConfigPlugin.getResourceString("mstrWeb.6846");
		}

		newText = newText.trim();

		if (newText.contains(" ")) {

			return WebConfigPlugin.getResourceString("mstrWeb.6847");
		}

		// Both conditions must hold: the name exists in the set and is not the list's own current
		// name, so keeping a name unchanged during a rename is allowed.
		if (rListSet.get(newText) != null && !newText.equals(currentListName)) {

			return WebConfigPlugin.getResourceString("mstrWeb.6848");
		}

		return null;
	}
}
