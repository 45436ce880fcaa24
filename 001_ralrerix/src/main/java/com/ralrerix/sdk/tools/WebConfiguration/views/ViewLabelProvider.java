/*
 * Supplies the label and icon for each node of the configuration tree. The label is the node's
 * toString, which for TreeObject nodes is its name. The icon is chosen by testing the node's type
 * against a fixed chain of instanceof checks. The first matching branch wins, so the order of the
 * chain decides the icon whenever a node could pass more than one test, and anything unmatched
 * keeps the workbench's shared folder image.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSFileTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSProperty;
import com.ralrerix.sdk.tools.WebConfiguration.CSS.CSSRule;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ViewLabelProvider extends LabelProvider {

	public static final String IMG_HELP_TOC_OPEN = "toc_open";

	/**
	 * The toString result is returned unchanged, so a TreeObject whose name is null gives a null
	 * label.
	 */
	public String getText(Object obj) {
		return obj.toString();
	}

	public Image getImage(Object obj) {
		Image image;

		// Default that stays in place for any node that no branch below matches.
		image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		if (obj instanceof CSSFileTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("cssfile");
		} else if (obj instanceof CSSRule) {
			image = WebConfigPlugin.getDefault().getImage("cssrule");
		} else if (obj instanceof CSSProperty) {
			image = WebConfigPlugin.getDefault().getImage("cssprop");
		} else if (obj instanceof PageTreeObject) {
			// Ordinary and admin pages share the same page icon.
			image = WebConfigPlugin.getDefault().getImage("icon_page");
		} else if (obj instanceof AdminPageTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("icon_page");
		} else if (obj instanceof StyleTreeObject) {
			// The catalog is asked on every call whether the style's transform is deprecated, so
			// the icon follows the catalog's current state.
			if (WebConfigCatalog.getCatalog().isStyleTransformDeprecated(((StyleTreeObject) obj).getStyle()))
				image = WebConfigPlugin.getDefault().getImage("icon_style_deprecated");
			else
				image = WebConfigPlugin.getDefault().getImage("icon_style");
		} else if (obj instanceof StyleMapTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("icon_styleMap");
		} else if (obj instanceof BeanTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("icon_bean");
		} else if (obj instanceof MstrSettingsTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("settings");
		} else if (obj instanceof PropertyFileTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("property_file");
		} else if (obj instanceof TaskSettingsTreeObject) {
			// Tasks get a Java icon or an XML icon depending on whether they are programming
			// tasks.
			if (((TaskSettingsTreeObject) obj).isProgrammingTask()) {
				image = WebConfigPlugin.getDefault().getImage("java_task");
			} else {
				image = WebConfigPlugin.getDefault().getImage("xml_task");
			}
		} else if (obj instanceof BlockToolbarTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("toolbar_dhtml");
		} else if (obj instanceof BlockToolbarItemTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("toolbar dhtml_Item");
		} else if (obj instanceof BlockMenuTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("dhtml_menu");
		} else if (obj instanceof BlockMenuItemTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("dhtml_menu_item");
		} else if (obj instanceof RibbonListTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("ribbonList");
		} else if (obj instanceof RibbonTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("ribbon");
		} else if (obj instanceof PreferenceTreeObject) {
			image = WebConfigPlugin.getDefault().getImage("settings");
		}	else if ((obj instanceof ShortcutListSetTreeObject || obj instanceof ShortcutListTreeObject)
				&& WebConfigUtils.isToobarItem((TreeObject)obj)) {
			image = WebConfigPlugin.getDefault().getImage("toolbar");
		}	else if (obj instanceof ShortcutTreeObject && WebConfigUtils.isToobarItem((TreeObject)obj)) {
			image = WebConfigPlugin.getDefault().getImage("toolbar_Item");
		}	else if ((obj instanceof ShortcutListSetTreeObject || obj instanceof ShortcutListTreeObject)
				&& WebConfigUtils.isMenuItem((TreeObject)obj)) {
			image = WebConfigPlugin.getDefault().getImage("menu");
		} else if (obj instanceof ShortcutTreeObject && WebConfigUtils.isMenuItem((TreeObject)obj)) {
			image = WebConfigPlugin.getDefault().getImage("menu_Item");
		}	
		else if ((obj instanceof FolderMappingTreeObject) || 
				 (obj instanceof PaperSizesTreeObject) || 
				 (obj instanceof ExportFormatsTreeObject) || 
				 (obj instanceof BrowserSettingsTreeObject) || 
				 (obj instanceof ErrorsTreeObject) || 
				 (obj instanceof ContextTreeObject) ||
				 (obj instanceof ShortcutListSetTreeObject) || 
				 (obj instanceof ShortcutListTreeObject) || 
				 (obj instanceof ShortcutTreeObject) ||
				 (obj instanceof WidgetSettingsTreeObject) ||
				 (obj instanceof VisualizationSettingsTreeObject) ||
				 (obj instanceof EventTreeObject) || 
				 (obj instanceof AdminErrorsTreeObject) || 
				 (obj instanceof LayoutFilesTreeObject) ||
				 (obj instanceof JavaScriptFileTreeObject))
		{
			// All these types share the workbench's generic file image; the three shortcut types
			// reach this branch only when both the toolbar test and the menu test above returned
			// false.
			image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}
		return image;
	}
}
