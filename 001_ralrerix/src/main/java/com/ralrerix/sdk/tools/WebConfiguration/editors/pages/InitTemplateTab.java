/*
 * Shows a bean's init properties as table rows and writes row edits back into the bean's init
 * property list. updateTableData fills one row per property, with the columns name, type, source
 * name and value, and keeps the property on the row. updateBeanWithCurrentTableData reconciles the
 * list with the rows in three steps: drop keys that have no row, bring back or add new keys, then
 * copy type and value into existing entries. addPropertyToTable opens a PropertiesCartDialog bound
 * to this tab.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.PropertiesCartDialog;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class InitTemplateTab extends PropertiesTab {
	
	/**
	 * Reassigned for each row in updateTableData, so afterwards it holds the last property listed.
	 */
	private WebBeanProperty property;
	
	InitTemplateTab(PageBeanProperties instance, FormToolkit toolkit) {
		super(instance, toolkit);
	}
	
	@Override
	String getTabText() {
		// The label is two resource strings joined by one space.
		return WebConfigPlugin.getResourceString("mstrWeb.4274") + " " + WebConfigPlugin.getResourceString("mstrWeb.434");
	}

	@Override
	Composite createTabFolderPage(TabFolder tabFolder) {
		return super.createTabFolderPage(tabFolder);
	}
	
	@Override
	public void updateTableData(WebBeanInfo wbInfo) {
		WebBeanPropertyList initPropList = wbInfo.getInitPropertyList();
		TableItem item;
		// Rows are cleared first so repeated calls do not stack duplicate rows.
		t.removeAll();
		for (int i=0; i<initPropList.size(); i++) { 
			property = (WebBeanProperty) initPropList.get(i);
			item = new TableItem(t, SWT.NONE);
			item.setText(new String[] { property.getName(), property.getType(), property.getSourceName(), property.getValue() });
			// The stored property is what updateBeanWithCurrentTableData clones, so each row keeps
			// its key through edits.
			item.setData(property);
		}
	}
	
	@Override
	public void updateBeanWithCurrentTableData(WebBeanInfo wbInfo) {
		
		WebBeanPropertyList initPropList = wbInfo.getInitPropertyList();
		int tableSize = t.getItemCount();
		WebBeanProperty[] wBeanProperties = new WebBeanProperty[tableSize];
		// Every table row's key is removed from this list below, so the keys left after the loop
		// are those whose rows were deleted.
		ArrayList keys = initPropList.getList().getKeyList();
		for (int i=0; i<tableSize; i++) {
			TableItem item = t.getItem(i);
			// Edits go onto a clone, so the row's own property is not changed until it is
			// reconciled below.
			wBeanProperties[i] = (WebBeanProperty) ((WebBeanProperty) item.getData()).clone();
			wBeanProperties[i].setName(item.getText(0));
			wBeanProperties[i].setType(item.getText(1));
			wBeanProperties[i].setSourceName(item.getText(2));
			wBeanProperties[i].setValue(item.getText(3));
			keys.remove(wBeanProperties[i].getKey());
		}
		
		
		// Remove properties that are no longer in the table
		for (int i=0; i<keys.size(); i++) {
			// Drops each key that no longer has a row.
			Object key = keys.get(i);
			initPropList.remove(key);
		}
		
		// Add new properties to the list
		keys = initPropList.getList().getKeyList();
		// keys was re-read after the removals, so a key missing from it is a row that is new to
		// the list.
		for (int i=0; i<tableSize; i++) {
			Object key = wBeanProperties[i].getKey();
			if (!keys.contains(key)) {
				// A key held in the elements map was removed earlier, so it is restored with its
				// old settings and only its type and value are overwritten.
				if (initPropList.getElements() != null && initPropList.getElements().containsKey(key)) { // Property was removed and put in cart
					initPropList.restore(key);
					WebBeanProperty existingProperty = (WebBeanProperty) initPropList.get(key);
					if (!existingProperty.getType().equals(wBeanProperties[i].getType())) {
						existingProperty.setType(wBeanProperties[i].getType());
					}
					// A null stored value is always replaced by the row's value.
					if (existingProperty.getValue() == null || !existingProperty.getValue().equals(wBeanProperties[i].getValue())) {
						existingProperty.setValue(wBeanProperties[i].getValue());
					}
					
				}
				else {
					// A truly new row is marked customized and stored as a clone; inactive ones
					// are passed to restore as well.
					wBeanProperties[i].setCustomized(true);
					initPropList.put(key, (WebBeanProperty) wBeanProperties[i].clone());
					if (!wBeanProperties[i].isActive()) {
						initPropList.restore(key);
					}
				}
			}
			else { // Existing property - check if anything has changed - if so update
				// For a key already present, only type and value are copied; name and source name
				// edits are not applied.
				WebBeanProperty existingProperty = (WebBeanProperty) initPropList.get(key);
				if (!existingProperty.getType().equals(wBeanProperties[i].getType())) {
					existingProperty.setType(wBeanProperties[i].getType());
				}
				if (existingProperty.getValue() == null || !existingProperty.getValue().equals(wBeanProperties[i].getValue())) {
					existingProperty.setValue(wBeanProperties[i].getValue());
				}
			}
		}
	}
	
	@Override
	protected void addPropertyToTable(Shell parentShell, FormToolkit toolkit) {
		PropertiesCartDialog propCart = new PropertiesCartDialog(parentShell, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6388"), this);
		propCart.open();
	}

}
