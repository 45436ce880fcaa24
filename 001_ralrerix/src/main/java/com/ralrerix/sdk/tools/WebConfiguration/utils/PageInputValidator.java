/*
 * Checks a page name typed into a JFace input dialog, returning null if it is accepted or a
 * localized error text if not. It tests in order for a blank name, a space inside the name, and a
 * name already used by another page; the page's own current name passes.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageManager;

import org.eclipse.jface.dialogs.IInputValidator;

public class PageInputValidator implements IInputValidator {

	private PageManager pageManager;
	private String currentText;

	public PageInputValidator(PageManager pageManager, String currentText) {

		this.pageManager = pageManager;
		this.currentText = currentText;
	}

	@Override
	public String isValid(String newText) {

		if (StringUtils.isEmpty(newText) || newText.trim().length() == 0) {

			return WebConfigPlugin.getResourceString("mstrWeb.6840");
		}

		// Trimmed first, so spaces at either end do not trip the inner-space check.
		newText = newText.trim();

		if (newText.contains(" ")) {

			return WebConfigPlugin.getResourceString("mstrWeb.6841");
		}

		if (!newText.equals(this.currentText)
				&& pageManager.getPage(newText) != null) {

			return WebConfigPlugin.getResourceString("mstrWeb.6842");
		}

		return null;
	}
}
