/*
 * Models one CSS rule as a tree node whose children are CSSProperty nodes, and supplies the
 * context-menu actions that edit it, add a property to it, rename it or delete it. Each action
 * reads the current selection from the CSS view tree or the main view tree, chosen by the advanced
 * flag, and acts on the first CSSRule it finds. Non-advanced changes are written into a page-level
 * custom file object or into the catalog's global CSS object. Advanced changes go to a file that
 * CSSView's content provider looks up by name. After any change the owning file object is saved
 * and the tree is refreshed or the changed node is selected.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DeleteElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;

/**
 * Description: This class is representing CSSRule Tree Object in plugin
 */
public class CSSRule extends TreeObject {
	
	/* holds flag to identify properties having custom changes */
	private boolean isCustom = false;
	/* holds flag to identify properties having global changes */
	private boolean _level = false;
	
	/**
	 * Chooses which tree the actions read (the CSS view or the main view) and which save path they
	 * take. The constructor never sets it, so it stays false until setAdvanced is called.
	 */
	private boolean isAdvanced = false;
	/**
	 * Each rule node builds its own four actions in makeActions, and fillContextMenu places them
	 * in the right-click menu.
	 */
	public Action newProperty;
	public Action deleteRule;
	public Action renameRule;
	public Action editProperty;


	/**
	 * The isGlobal argument is stored as the custom flag and level as the global-level flag. The
	 * child list starts empty and the actions are built at once, so the node is ready for a menu
	 * before any properties are added.
	 */
	public CSSRule(String title, boolean isGlobal, boolean level) {
		children = new ArrayList<TreeObject>();
		name = title;
		isCustom = isGlobal;
		_level = level;
		makeActions();
	}

	public boolean isCustom() {
		return isCustom;
	}

	public boolean isAtGlobalLevel() {
		return _level;
	}

	/**
	 * The tree is chosen only by this node's advanced flag, so an advanced rule always reads the
	 * CSS view's selection.
	 */
	private TreeViewer getTreeViewer() {
		if (isAdvanced())
			return CSSView.getTreeViewer();
		else
			return MainView.getTreeViewer();
	}

	/**
	 * Every action's run walks the current selection, skips items that are not CSSRule, and
	 * handles only the first rule it meets before breaking. The handler runs on this instance but
	 * receives the selected rule as its argument.
	 */
	private void makeActions() {
		editProperty = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				// The cast relies on the viewer returning a structured selection, which a JFace
				// TreeViewer does.
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof CSSRule) {
						CSSRuleDialog rSD = new CSSRuleDialog(WebConfigPlugin
								.getShell(), (CSSRule) obj);
						rSD.open();
						break;
					}
				}
			}
		};
		// Labels and tooltips are read from the plugin's resource bundle by key. Icons come from
		// the workbench shared images or from the plugin's own image registry.
		editProperty.setText(WebConfigPlugin.getResourceString("mstrWeb.4329")); //$NON-NLS-1$
		editProperty
				.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6235")); //$NON-NLS-1$
		editProperty.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_OPEN_MARKER));

		newProperty = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof CSSRule) {
						createNewProperty((CSSRule) obj);
						break;
					}
				}
			}
		};
		newProperty.setText(WebConfigPlugin.getResourceString("mstrWeb.6253")); //$NON-NLS-1$
		newProperty.setToolTipText(WebConfigPlugin
				.getResourceString("mstrWeb.6254")); //$NON-NLS-1$
		newProperty.setImageDescriptor(WebConfigPlugin.getDefault()
				.getImageDescriptor("cssprop"));

		deleteRule = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof CSSRule) {
						deleteRule((CSSRule) obj);
						break;
					}
				}
			}
		};
		deleteRule.setText(WebConfigPlugin.getResourceString("mstrWeb.629")); //$NON-NLS-1$
		deleteRule.setToolTipText(WebConfigPlugin
				.getResourceString("mstrWeb.6255")); //$NON-NLS-1$
		deleteRule.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_DELETE));

		renameRule = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection) selection).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof CSSRule) {
						renameRule((CSSRule) obj);
						break;
					}
				}
			}

		};
		renameRule.setText(WebConfigPlugin.getResourceString("mstrWeb.1388")); //$NON-NLS-1$
		renameRule.setToolTipText(WebConfigPlugin
				.getResourceString("mstrWeb.6256")); //$NON-NLS-1$
		renameRule.setImageDescriptor(WebConfigPlugin.getDefault()
				.getImageDescriptor("rename"));
	}

	/**
	 * The dialog result is read by position: [0] is the new rule name, [1] is the Boolean page
	 * choice, [2] is the page name and [3] is the Boolean file choice. A cancelled dialog, a null
	 * first entry or an empty name ends the method without any change.
	 */
	private void renameRule(CSSRule obj) {
		NewCSSElementDialog rD = new NewCSSElementDialog(WebConfigPlugin.getShell(), obj);
		try {
			String ruleName;
			CSSRule rule;
			CSSFileTreeObject fileObject = null;
			if (rD.open() != IDialogConstants.OK_ID)
				return;

			Object[] result = rD.getResult();
			if (result == null || result.length == 0 || result[0] == null)
				return;

			ruleName = result[0].toString();
			Object pageSelection = result[1];
			String pageName = result[2].toString();
			Object fileSelection = result[3];
			if (!StringUtils.isNotEmpty(ruleName))
				return;
			
			// When the page choice is true, the target is the custom file object under the
			// absolute parent of the rule's file, at level false. Otherwise the target is the
			// catalog's global CSS object, at level true.
			if (!obj.isAdvanced()) {
				boolean level;
				if (pageSelection != null && ((Boolean) pageSelection)
						.booleanValue()) {
					fileObject = ((CSSFileTreeObject) obj.getParent())
							.getAbsoluteParent().getCustomTreeObject();
					level = false;
				} else {
					fileObject = WebConfigCatalog.getCatalog()
							.getGlobalCSSTreeObject(null);
					level = true;
				}

				// Any rule that already has the new name in the target file is removed first, so
				// the renamed copy replaces it instead of sitting beside it.
				rule = (CSSRule) fileObject.getChild(ruleName);
				if (rule != null) {
					fileObject.removeChild(rule);
				}
				
				// The copy is made from this node, marked custom, with the chosen level and this
				// node's advanced flag, and then it is given the new name.
				rule = this.getCopy(true, level, isAdvanced );
				rule.setName(ruleName);
				fileObject.addChild(rule);

				// The old rule is removed only when it is custom and its parent's name equals the
				// target file's name. Otherwise the old rule stays, and the rename only adds a
				// custom copy.
				if (this.isCustom)
					if (fileObject.getName().equals(this.getParent().getName()))
						fileObject.removeChild(this);

				fileObject.save();
				WebConfigUtils.selectObjectInTree(rule);
			} else { /* For Advanced File Editor */
				// Both the page choice and the file choice lead to a page-specific save with the
				// given page name. Only when neither is set does the rule go to the global file.
				if (pageSelection != null && ((Boolean) pageSelection).booleanValue()) {
					saveRenamedRule(ruleName, false, pageName);
				} else if (fileSelection != null && ((Boolean) fileSelection).booleanValue()) {
					saveRenamedRule(ruleName, false, pageName);
				} else {
					saveRenamedRule(ruleName, true, null);
				}
			}
		} catch (Exception ex) {
			// Failures are printed to the console and nothing is shown to the user.
			ex.printStackTrace();
		}
	}

	/**
	 * The parent is assumed to be a CSSFileTreeObject. Nothing changes unless the user confirms
	 * the delete dialog.
	 */
	public void deleteRule(CSSRule rule) {
		DeleteElementDialog dsDialog = new DeleteElementDialog(WebConfigPlugin
				.getShell(), WebConfigPlugin.getResourceString("mstrWeb.4728")); //$NON-NLS-1$
		if (dsDialog.open() != IDialogConstants.OK_ID)
			return;
		CSSFileTreeObject customTreeObject = (CSSFileTreeObject) rule
				.getParent();
		customTreeObject.removeChild(rule);

		// A file that has no rules left is deleted from disk instead of being saved empty. If that
		// delete fails, the rule is put back and an error is shown.
		if (customTreeObject.hasChildren()) {
			customTreeObject.save();
		} else if (!customTreeObject.getFile().delete() && customTreeObject.getFile().exists()) {
			customTreeObject.addChild(rule);
			MstrMessageDialog.openError(WebConfigPlugin.getShell(),
					WebConfigPlugin.getResourceString("mstrWeb.7002"), //$NON-NLS-1$
					WebConfigPlugin.getResourceString("mstrWeb.7003")); //$NON-NLS-1$
			return;
		}
		// The view that gets refreshed follows the deleted rule's advanced flag.
		if (rule.isAdvanced())
			CSSView.refresh();
		else
			MainView.refresh();
	}

	/**
	 * The dialog opens with an empty name and value, and with false as the fourth argument, unlike
	 * the overload that takes a fixed name. The result holds [0] the name, [1] the value, [2] the
	 * Boolean page choice, [3] the page name and [4] the Boolean file choice.
	 */
	public void createNewProperty(CSSRule parent) {
		String propertyName;
		String propertyValue;
		CSSProperty property = null;
		CSSFileTreeObject fileObject = null;
		String fileName = ((CSSFileTreeObject) parent.getParent()).getFile().getName();
		CSSPropertyDialog rSD = new CSSPropertyDialog(WebConfigPlugin
				.getShell(), "", "", false, parent.isAtGlobalLevel(), parent.isAdvanced(),parent.isCustom(),fileName);
		try {
			if (rSD.open() != IDialogConstants.OK_ID)
				return;

			Object[] result = rSD.getResult();
			if (result == null || result[0] == null)
				return;
						
			propertyName = result[0].toString();
			propertyValue = result[1].toString();
			Object pageSelection = result[2];
			String pageName = result[3].toString();
			Object fileSelection = result[4];
			if (!StringUtils.isNotEmpty(propertyName))
				return;
			if (!parent.isAdvanced()) {
				boolean level;
				if (pageSelection != null && ((Boolean) pageSelection).booleanValue()) {
					fileObject = ((CSSFileTreeObject) parent.getParent())
							.getAbsoluteParent().getCustomTreeObject();
					level = false;
				} else {
					fileObject = WebConfigCatalog.getCatalog()
							.getGlobalCSSTreeObject(null);
					level = true;
				}

				// The rule is looked up by name in the target file rather than taken from the
				// parent, because the target may be a different file object. A missing rule is
				// created as custom with the chosen level.
				CSSRule rule = (CSSRule) fileObject.getChild(parent.getName());
				if (rule == null) {
					rule = new CSSRule(parent.getName(), true, level);
					property = new CSSProperty(propertyName, true, level);
					property.setValue(propertyValue);
					fileObject.addChild(rule);
				} else {
					property = (CSSProperty) rule.getChild(propertyName);
					if (property == null) {
						property = new CSSProperty(propertyName, true, level);
					}
					property.setValue(propertyValue);
				}
				// The property is attached only when it is not already a child of the rule. This
				// covers a fresh rule and a new property in an existing rule, and it avoids adding
				// an existing property twice.
				if (property.getParent() != rule)
					rule.addChild(property);

				fileObject.save();
				WebConfigUtils.selectObjectInTree(property);
			} else {/* For Advanced File Editor */
				if (pageSelection != null && ((Boolean) pageSelection).booleanValue()) {
					saveAdvancedProperty(parent, propertyName,
							propertyValue, false, pageName);
				} else if (fileSelection != null && ((Boolean) fileSelection).booleanValue()) {
					saveAdvancedProperty(parent, propertyName,
							propertyValue, false, pageName);
				} else {
					saveAdvancedProperty(parent, propertyName,
							propertyValue, true, null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The error dialog uses the new-property action's label as its title and the exception
			// text as its message.
			MessageDialog.openError(WebConfigPlugin.getShell(), newProperty.getText(), ex.toString());
		}
	}

	/**
	 * The target file is "global" when isGlobal is true. Otherwise it is the parent file's name
	 * cut at its first dot when pageName is empty (for example "home.css" becomes "home"), or
	 * pageName plus "Page" (for example "Report" becomes "ReportPage"). Returns null when no such
	 * file object exists.
	 */
	private CSSProperty saveAdvancedProperty(CSSRule parent, String propName, String propValue, boolean isGlobal, String pageName) {
		CSSRule rule = null;
		CSSProperty property = null;
		CSSFileTreeObject obj;

		if (isGlobal)
			obj = CSSView.getViewContentProvider()
					.getCustomFileTreeObject("global");
		else {
			if ( StringUtils.isEmpty(pageName))
			{
				pageName = parent.getParent().getName();
				if (pageName.contains("."))
					pageName = pageName.substring(0, pageName.indexOf("."));
				
				obj = CSSView.getViewContentProvider()
				.getCustomFileTreeObject(pageName);
			}
			else
			{
				obj = CSSView.getViewContentProvider()
				.getCustomFileTreeObject(pageName+"Page");
			}
		}

		if (obj != null) {
			rule = (CSSRule) obj.getChild(parent.getName());

			if (rule == null) {
				// New rules and properties on this path are custom, are never at global level and
				// are marked advanced.
				rule = new CSSRule(parent.getName(), true, false);
				property = new CSSProperty(propName, true, false);
				rule.setAdvanced(true);
				property.setAdvanced(true);
				property.setValue(propValue);
				obj.addChild(rule);
			} else {
				property = (CSSProperty) rule.getChild(propName);
				if (property == null) {
					property = new CSSProperty(propName, true, false);
					property.setAdvanced(true);
				}
				property.setValue(propValue);
			}

			if (property.getParent() != rule)
				rule.addChild(property);
			obj.save();
			CSSView.refresh();
			// The new or updated property is expanded into view and selected, so the user sees
			// where the value landed.
			CSSView.getTreeViewer().expandToLevel(property, 0);
			CSSView.getTreeViewer().setSelection(
					new StructuredSelection(property));
		}

		return property;
	}

	/**
	 * Delete is offered only for custom rules. The additions separator comes last so that other
	 * contributors can append items after the built-in ones.
	 */
	public void fillContextMenu(IMenuManager manager) {
		manager.add(editProperty);
		manager.add(new Separator());
		manager.add(newProperty);
		manager.add(renameRule);
		if (isCustom())
			manager.add(deleteRule);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/**
	 * Description: This method is used to get unified string for a CSS Rule.
	 * @return String
	 */
	public String getPropertyString() {
		// For a rule named "body" with one property color=red, the output is a tab, "body {", a
		// newline, two tabs, "color: ", two tabs, "red;", a newline, and then a tab and "}". Every
		// child must be a CSSProperty, or the cast below fails.
		StringBuilder result = new StringBuilder("\t"); //$NON-NLS-1$
		CSSProperty property;
		TreeObject[] propertyList;
		propertyList = getChildren();
		result.append(getName());
		result.append(" {"); //$NON-NLS-1$
		for (int i = 0; i < propertyList.length; i++) {
			result.append(WebConfigUtils.NEW_LINE);
			property = (CSSProperty) propertyList[i];
			result.append("\t\t");
			result.append(property.getName());//$NON-NLS-1$ 
			result.append(": \t\t"); //$NON-NLS-1$ 
			result.append(property.getValue());//$NON-NLS-1$ 
			result.append(";");
		}
		result.append(WebConfigUtils.NEW_LINE);
		result.append("\t}");

		return result.toString();
	}

	/**
	 * Description: This method is used to save the properties against various
	 * selector.
	 */
	public void save() {
		((CSSFileTreeObject) getParent()).save();
	}

	public boolean isAdvanced() {
		return this.isAdvanced;
	}

	/**
	 * Rules created by the constructor stay non-advanced until this is called. getCopy and
	 * saveAdvancedProperty call it to mark rules for the advanced editor.
	 */
	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}

	/**
	 * Makes a deep copy: each child property is copied through CSSProperty.getCopy with the same
	 * custom, level and advanced flags. The copy is not added to any file object here, so the
	 * caller must add it.
	 */
	public CSSRule getCopy(boolean custom, boolean level, boolean advanced) {
		CSSRule rule;
		CSSProperty property;
		rule = new CSSRule(getName(), custom, level);
		rule.setAdvanced(advanced);
		for (int i=0; i <children.size(); i++){
			property = (CSSProperty)children.get(i);
			property = property.getCopy(property.getName(), custom, level, advanced);
			rule.addChild(property);
		}
		
		return rule;
	}


	/**
	 * Uses the same file lookup as saveAdvancedProperty, but bases it on this rule's own parent.
	 * The copy keeps this rule's global-level and advanced flags rather than taking new ones.
	 */
	private void saveRenamedRule(String ruleName, boolean isGlobal, String pageName) {
		CSSRule rule = null;
		CSSFileTreeObject obj;

		if (isGlobal)
			obj = CSSView.getViewContentProvider()
					.getCustomFileTreeObject("global");
		else {
			if ( StringUtils.isEmpty(pageName))
			{
				pageName = getParent().getName();
				if (pageName.contains("."))
					pageName = pageName.substring(0, pageName.indexOf("."));
				
				obj = CSSView.getViewContentProvider()
				.getCustomFileTreeObject(pageName);
			}
			else
			{
				obj = CSSView.getViewContentProvider()
				.getCustomFileTreeObject(pageName+"Page");
			}
		}
		if (obj != null) {	
			rule = (CSSRule)obj.getChild(ruleName);
			if (rule != null) {
				obj.removeChild(rule);
			}
			
			rule = this.getCopy(true, this._level, this.isAdvanced );
			rule.setName(ruleName);
			obj.addChild(rule);

			// As in the non-advanced rename, the old rule is dropped only when it is custom and
			// lives in the file that received the copy.
			if (this.isCustom)
				if (obj.getName().equals(this.getParent().getName()))
					obj.removeChild(this);

			obj.save();
			CSSView.refresh();
			CSSView.getTreeViewer().expandToLevel(rule, 0);
			CSSView.getTreeViewer().setSelection(new StructuredSelection(rule));
		}
	}

	/**
	 * The property name is fixed by the caller, and the dialog opens prefilled with it. result[0]
	 * is only checked for null and is never read as the name. Returns the saved property, or null
	 * when the dialog is cancelled or an error occurs.
	 */
	public CSSProperty createNewProperty(CSSRule parent, String propertyName) {
		String propertyValue;
		CSSProperty property = null;
		CSSFileTreeObject fileObject = null;
		String fileName = ((CSSFileTreeObject) parent.getParent()).getFile().getName();
		CSSPropertyDialog rSD = new CSSPropertyDialog(WebConfigPlugin.getShell(), propertyName, "", true, parent.isAtGlobalLevel(), parent.isAdvanced(),parent.isCustom(),fileName);
		try {
			if (rSD.open() != IDialogConstants.OK_ID)
				return null;

			Object[] result = rSD.getResult();
			if (result == null || result[0] == null)
				return null;
						
			propertyValue = result[1].toString();
			Object pageSelection = result[2];
			String pageName = result[3].toString();
			Object fileSelection = result[4];
			
			if (StringUtils.isNotEmpty(propertyName)) 
			{
				if (parent.isAdvanced()) {/* For Advanced File Editor */
					if (pageSelection != null && ((Boolean) pageSelection).booleanValue()) {
						property = saveAdvancedProperty(parent, propertyName, propertyValue, false, pageName);
					} else if (fileSelection != null && ((Boolean) fileSelection).booleanValue()) {
						property = saveAdvancedProperty(parent, propertyName,	propertyValue, false, pageName);
					} else {
						property = saveAdvancedProperty(parent, propertyName, propertyValue, true, null);
					}
				} else {
				
				boolean level;
				if (pageSelection != null && ((Boolean) pageSelection).booleanValue()) {
					fileObject = ((CSSFileTreeObject) parent.getParent()).getAbsoluteParent().getCustomTreeObject();
					level = false;
				} else {
					fileObject = WebConfigCatalog.getCatalog().getGlobalCSSTreeObject(null);
					level = true;
				}

				CSSRule rule = (CSSRule) fileObject.getChild(parent.getName());
				if (rule == null) {
					rule = new CSSRule(parent.getName(), true, level);
					property = new CSSProperty(propertyName, true, level);
					property.setValue(propertyValue);
					// Here the property is attached in each branch as it is created, so no parent
					// check is needed afterwards.
					rule.addChild(property);
					fileObject.addChild(rule);
				} else {
					property = (CSSProperty) rule.getChild(propertyName);
					if (property == null) {
						property = new CSSProperty(propertyName, true, level);
						rule.addChild(property);
					}
					property.setValue(propertyValue);
				}

				fileObject.save();
				WebConfigUtils.selectObjectInTree(property);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return property;
	}

	/**
	 * Works directly on this rule inside its own parent file, with no dialog. A new property takes
	 * this rule's custom and level flags. An existing property only has its value replaced. The
	 * main view is refreshed afterwards.
	 */
	public void addOrUpdateProperty(String propertyName, String value) {
		CSSProperty property = (CSSProperty)this.getChild(propertyName);
		
		if(property == null) {
			property = new CSSProperty(propertyName, this.isCustom, this._level);
			this.addChild(property);
		}
		property.setValue(value);

		CSSFileTreeObject fileObject = (CSSFileTreeObject)this.getParent();
		fileObject.save();
		MainView.refresh();
	}

}
