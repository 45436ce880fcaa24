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

/**
 * Tab for the bean's request property list. Rows are added through a PropertiesCartDialog.
 */
public class RequestTemplateTab extends PropertiesTab {
	private WebBeanProperty property;

	RequestTemplateTab(PageBeanProperties instance, FormToolkit toolkit) {
		super(instance, toolkit);
	}

	/**
	 * The caption is two resource strings joined by a single space.
	 */
	String getTabText() {
		return WebConfigPlugin.getResourceString("mstrWeb.4312") + " " + WebConfigPlugin.getResourceString("mstrWeb.434");
	}

	Composite createTabFolderPage(final TabFolder tabFolder) {
		return super.createTabFolderPage(tabFolder);
	}
	
	/**
	 * Each row's data is the list's own property object, not a clone.
	 */
	public void updateTableData(WebBeanInfo wbInfo) {
		WebBeanPropertyList requestPropList = wbInfo.getRequestPropertyList();
		// clear all
		t.removeAll();
		
		for (int i = 0; i < requestPropList.size(); i++) {
			property = (WebBeanProperty)requestPropList.get(i);
			TableItem item = new TableItem(t, SWT.NONE);
			item.setText(new String[] { property.getName(), property.getType(), property.getSourceName(), property.getValue()});
			item.setData(property);
		}
	}
	
	/**
	 * Syncs the request property list with the table. Properties with no row are removed. Rows
	 * missing from the list are either added as customized or restored from the list's elements.
	 * Rows already present get their type and value updated in place.
	 */
	@Override
	public void updateBeanWithCurrentTableData(WebBeanInfo wbInfo) {
		// this is the property list of the bean
		WebBeanPropertyList requestPropList = wbInfo.getRequestPropertyList();
		// this is the number of properties on the screen
		int tableSize = t.getItemCount();
		WebBeanProperty[] wBeanProperties = new WebBeanProperty[tableSize];
		// this is the list of the existing properties
		ArrayList keys = requestPropList.getList().getKeyList();
		// Instantiate new WebBeanProperty objects from data in the table
		for (int i = 0; i < tableSize; i++) {
			TableItem item = t.getItem(i);
			wBeanProperties[i] = (WebBeanProperty) ((WebBeanProperty) item.getData()).clone();							
			wBeanProperties[i].setName(item.getText(0));
			wBeanProperties[i].setType(item.getText(1));
			wBeanProperties[i].setSourceName(item.getText(2));
			wBeanProperties[i].setValue(item.getText(3));					
			keys.remove(wBeanProperties[i].getKey());			
		}
		
		// Delete from the bean the obsolete properties that are not in the table
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			requestPropList.remove(key);
		}
		
		// Lookup in the bean elements to get the restored property
		keys = requestPropList.getList().getKeyList();
		for (int i = 0; i < tableSize; i++) {
			Object key = wBeanProperties[i].getKey();
			// if the property doesn't exist in the bean
			if (!keys.contains(key)) {				
				// and it is not a restored property
				if (!(requestPropList.getElements() != null && requestPropList.getElements().containsKey(key))) {
					// set "customized" flag to true
					wBeanProperties[i].setCustomized(true);
					// and add the property to the bean
					requestPropList.put(key, (WebBeanProperty) wBeanProperties[i].clone());
					// if the property is inactive, restore it
					if (!wBeanProperties[i].isActive())
						requestPropList.restore(key);
				}
				else {
					// put it in the right place
					requestPropList.restore(key);

					WebBeanProperty existingProperty = (WebBeanProperty) requestPropList.get(key);
					// Existing properties must have a non-null type; only the value is
					// null-checked.
					if (!existingProperty.getType().equals(wBeanProperties[i].getType()))
						existingProperty.setType(wBeanProperties[i].getType());
					if ((existingProperty.getValue() == null) || !existingProperty.getValue().equals(wBeanProperties[i].getValue()))
						existingProperty.setValue(wBeanProperties[i].getValue());
				}
			}
			else {
				WebBeanProperty existingProperty = (WebBeanProperty) requestPropList.get(key);
				if (!existingProperty.getType().equals(wBeanProperties[i].getType()))
					existingProperty.setType(wBeanProperties[i].getType());
				if ((existingProperty.getValue() == null) || !existingProperty.getValue().equals(wBeanProperties[i].getValue()))
					existingProperty.setValue(wBeanProperties[i].getValue());
			}
		}
	}	
	
	@Override
	protected void addPropertyToTable(Shell parentShell, FormToolkit toolkit) {
		PropertiesCartDialog propCart = new PropertiesCartDialog(parentShell, toolkit, WebConfigPlugin
				.getResourceString("mstrWeb.6403"), this);
		propCart.open();
	}
}
