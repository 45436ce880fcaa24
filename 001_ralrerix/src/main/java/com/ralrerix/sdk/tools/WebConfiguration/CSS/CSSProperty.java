/*
 * Models one CSS property, a name and a string value held inside a CSSRule, as a tree node shown
 * in either the main view or the advanced CSS view. Each instance builds its own edit and delete
 * actions for the context menu, and these act on whatever property is selected in the matching
 * viewer. Editing opens a dialog and writes the result into a custom copy of the rule, either in a
 * page-level or global custom tree (normal) or in a custom CSS file of the CSS view (advanced),
 * then saves that tree. Deleting asks for confirmation, removes the property from its parent rule
 * and saves the rule.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DeleteElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class CSSProperty extends TreeObject {
   private boolean isCustom = false;
   private boolean _level = false;
   private boolean isAdvanced = false;
   private String _value;

   /**
    * The viewer is chosen when an action runs, not when it is built, so calling setAdvanced after
    * construction still sends the actions to the CSS view.
    */
   private TreeViewer getTreeViewer() {
      if (isAdvanced()) {
         return CSSView.getTreeViewer();
      } else {
         return MainView.getTreeViewer();
      }
   }
   /**
    * The name is stored through toString, so a null name throws here; isCFG becomes the custom
    * flag and level the global-level flag.
    */
   public CSSProperty(Object name, boolean isCFG, boolean level) {
      super();
		children = new ArrayList<TreeObject>();
      this.name = name.toString();
      isCustom = isCFG;
      _level = level;

      makeActions();
   }

   public boolean isCustom() {
      return isCustom;
   }

   public boolean isAtGlobalLevel() {
      return _level;
   }

   public String getValue() {
      return _value;
   }

   public void setValue(String val) {
      this._value = val;
   }

   public void fillContextMenu(IMenuManager manager) {

      manager.add(editProperty);
      manager.add(new Separator());
      // Only custom properties can be deleted, so the delete entry is left out for the others.
      if (isCustom())
         manager.add(deleteProperty);
      
      // Other plug-ins can contribute their actions here
      manager.add(new Separator("additions"));
   }

   public Action editProperty;
   public Action deleteProperty;

   private void makeActions() {
      editProperty = new Action() {
         public void run() {
            ISelection selection = getTreeViewer().getSelection();
            // Only the first selected element is used and any further selection is ignored; it
            // need not be this instance, so the action works on the selection rather than on
            // itself.
            Object obj = ((IStructuredSelection) selection).iterator();
            Iterator itr = (Iterator)obj;
            if (itr.hasNext()){
               Object elem = itr.next();
               if (elem instanceof CSSProperty)
                  updatePropertyValue((CSSProperty)elem);
            }
         }
      };
      editProperty.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
      editProperty.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6235"));
      editProperty.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
                    "IMG_OPEN_MARKER"));

      deleteProperty = new Action() {
         public void run() {
            ISelection selection = getTreeViewer().getSelection();
            Object obj = ((IStructuredSelection) selection).iterator();
            Iterator itr = (Iterator)obj;
            if (itr.hasNext()){
               Object elem = itr.next();
               if (elem instanceof CSSProperty)
                  deleteProperty((CSSProperty)elem);
            }

         }
      };

      deleteProperty.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
      deleteProperty.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6236"));
      deleteProperty.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
   }
   
   public void deleteProperty(CSSProperty prop)
   {
      DeleteElementDialog dsDialog = new DeleteElementDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.6237"));
      // Cancelling the confirmation leaves the tree untouched; otherwise the view refreshed after
      // deletion follows the deleted property's advanced flag.
      boolean isAdv = prop.isAdvanced();
      if (dsDialog.open() != Window.OK)
         return;
      deletePropertyNow(prop);
      if (isAdv)
         CSSView.refresh();
      else
         MainView.refresh();
    }
    
   public void deletePropertyNow(CSSProperty prop) {
      // The parent must be a CSSRule or the cast throws; the change is persisted through the
      // rule's own save.
      CSSRule rule = (CSSRule) prop.getParent();
      rule.removeChild(prop);
      rule.save();
      
   }

   public CSSProperty updatePropertyValue(CSSProperty prop) {

      // Expects the chain property, rule, CSS file; the grandparent's file name is passed to the
      // dialog.
      String fileName = ((CSSFileTreeObject)prop.getParent().getParent()).getFile().getName();
      CSSPropertyDialog rSD = new CSSPropertyDialog(WebConfigPlugin.getShell(), prop.getName(),
            prop.getValue(), true, prop.isAtGlobalLevel(), prop.isAdvanced(), prop.isCustom(), fileName);
      CSSProperty newprop = null;
      try {
         if (rSD.open() != Window.OK)
            return null;
         // Result slots are name, value, page-level flag, page name and file-level flag in that
         // order; a null value or page name makes toString throw, which the catch below swallows,
         // leaving null and selecting nothing.
         Object[] values = rSD.getResult();
         if (values != null && values[0] != null) {
            String propertyName = values[0].toString();
            String propertyValue = values[1].toString();
            Object globalLevelPage = values[2];
            String pageName = values[3].toString();
            Object globalLevelFile = values[4];
            newprop = updatePropertyValueNow(prop, propertyName, propertyValue, globalLevelPage, pageName, globalLevelFile);
         }
      }catch(Exception ex){
         ex.printStackTrace();
      }
      if (newprop!=null)
         WebConfigUtils.selectObjectInTree(newprop);
      return newprop;
   }

   public CSSProperty updatePropertyValueNow(CSSProperty prop, String propertyName, String propertyValue, Object globalLevelPage, String pageName, Object globalLevelFile) {
      CSSFileTreeObject customTrees = null;
      CSSProperty newProp = null;

      try {
         // An empty or missing name returns null without touching any tree.
         if (!StringUtils.isNotEmpty(propertyName))
            return newProp;
         
         if (!prop.isAdvanced()){
            boolean level=false;
            // A checked page-level flag targets the custom tree of the file's absolute parent with
            // level false; otherwise the catalog's global CSS tree is used with level true, so
            // true here means global.
            if (globalLevelPage != null && ((Boolean)globalLevelPage).booleanValue()) {

               customTrees = ((CSSFileTreeObject)prop.getParent().getParent()).getAbsoluteParent().getCustomTreeObject();
               level=false;
   				} else{
   				   customTrees = WebConfigCatalog.getCatalog().getGlobalCSSTreeObject(null); 
   				   level=true;
   				}
            
            // The target rule is looked up by the source rule's name; when absent a new custom
            // rule holding one new property is created and attached, otherwise the property with
            // the same name is reused or added and given the new value.
            CSSRule rule = (CSSRule) customTrees.getChild(prop.getParent().getName());
            if (rule == null) {
               rule = new CSSRule(prop.getParent().getName(), true, level);
               newProp = new CSSProperty(propertyName, true, level);
               newProp.setValue(propertyValue);
               rule.addChild(newProp);
               customTrees.addChild(rule);
				} else {
				   
				   newProp = (CSSProperty) rule.getChild(propertyName);
					if (newProp==null){
					   newProp = new CSSProperty(propertyName, true, level);
						rule.addChild(newProp);
					}
					newProp.setValue(propertyValue);
				
				}
				// Only the target custom tree is saved; the edited property itself keeps its old
				// value.
				customTrees.save();
         }else{
            // The page-level and file-level choices both save to a page custom file named from
            // pageName; with neither flag set the global custom file is used.
            if (globalLevelPage != null && ((Boolean)globalLevelPage).booleanValue()) {
               newProp = saveAdvancedProperty(prop, (CSSRule)prop.getParent(), propertyName, propertyValue, false, pageName);
            }else if(globalLevelFile!=null && ((Boolean)globalLevelFile).booleanValue()){
               newProp = saveAdvancedProperty(prop, (CSSRule)prop.getParent(), propertyName, propertyValue, false, pageName);
            }else{
               newProp = saveAdvancedProperty(prop, (CSSRule)prop.getParent(), propertyName, propertyValue, true, null);
            }
         }
		} catch (Exception err) {
			err.printStackTrace();
			// Any failure is logged as an error and turned into a null result, which callers treat
			// as nothing saved.
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", err.getMessage(), err));
			return null;
		}
		return newProp;
	}
   
   private CSSProperty saveAdvancedProperty(CSSProperty prop, CSSRule currentRule, String propertyName, String propertyValue, boolean isGlobalLevel, String pageName) {
      CSSFileTreeObject customElement = null;
      CSSRule advRule = null;
      CSSProperty aprop = null;
      if (isGlobalLevel) {
         customElement = CSSView.getViewContentProvider().getCustomFileTreeObject("global");
      } else {
         // With no page name, it is taken from the rule's parent up to the first dot, so
         // "home.css" gives "home"; a given name gets "Page" appended, so "home" gives "homePage".
         if (StringUtils.isEmpty(pageName)){
            pageName = currentRule.getParent().getName();
            if (pageName.contains(".")){
               pageName = pageName.substring(0, pageName.indexOf("."));
            }
            customElement = CSSView.getViewContentProvider().getCustomFileTreeObject(pageName);   
         }else{
            
            customElement = CSSView.getViewContentProvider().getCustomFileTreeObject(pageName+"Page"); 
         }
      }
      // If no custom file matches the name, nothing is saved and null is returned.
      if (customElement != null) {
         advRule = (CSSRule) customElement.getChild(currentRule.getName());
         // New advanced rules and properties are created as custom, non-global and advanced so
         // they show in the CSS view.
         if (advRule == null) {
            advRule = new CSSRule(currentRule.getName(), true, false);
            aprop = new CSSProperty(propertyName, true, false);
            advRule.setAdvanced(true);
            aprop.setAdvanced(true);
            aprop.setValue(propertyValue);
            advRule.addChild(aprop);
            customElement.addChild(advRule);
         } else {
            aprop = (CSSProperty) advRule.getChild(propertyName);
            if (aprop == null) {
               aprop = new CSSProperty(propertyName, true, false);
               aprop.setAdvanced(true);
               advRule.addChild(aprop);
            }
            // In this branch the source property also takes the new value.
            prop.setValue(propertyValue);
         }
         // The target property gets the value in both branches before the file is saved and the
         // view is refreshed, expanded to it and selected.
         aprop.setValue(propertyValue);
         customElement.save();
         CSSView.refresh();
         CSSView.getTreeViewer().expandToLevel(aprop, 0);
         CSSView.getTreeViewer().setSelection(new StructuredSelection(aprop));
      }
      
      return aprop;
   }

   public boolean isAdvanced() {
      return isAdvanced;
   }

   public void setAdvanced(boolean isAdvanced) {
      this.isAdvanced = isAdvanced;
   }

   /**
    * Builds a new property with this property's name and value and the given custom, level and
    * advanced flags; the new instance has no parent and no children.
    */
   public CSSProperty getCopy(Object name, boolean isCFG, boolean level, boolean advanced){
      CSSProperty prop = new CSSProperty(getName(), isCFG, level);
      prop.setAdvanced(advanced);
      prop.setValue(getValue());
      return prop;
   }
}
