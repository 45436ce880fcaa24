/*
 * Lets the user choose which properties of the add-on selected on a PageAddOnsProperties page
 * become its parameters, using the producer and consumer lists of ShoppingCartDialog. The consumer
 * side starts with the names already in the page's table. The producer side lists the add-on
 * class's properties that are not yet among them. Both sides store their beans in nameList by
 * name, so okPressed can turn the cart's final names back into beans and hand them to the page.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageAddOnsProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewAddonParameterWizardPage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.WebBeanProperty;

import java.util.ArrayList;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class AddonParametersCartDialog extends ShoppingCartDialog{

	PageAddOnsProperties bPage;
	ArrayList paramList;
	/**
	 * Maps each property name to its WebBeanProperty; the constructor fills it, and every
	 * getParamCollection call adds to it.
	 */
	HashList nameList = new HashList();
	
	public AddonParametersCartDialog(Shell parent, FormToolkit toolkit, PageAddOnsProperties page) {
		super(parent, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6264"), false, false);
		this.bPage = page;
		paramList = page.getTableContents();
		for(int i = 0; i < paramList.size(); i++){
			WebBeanProperty bP = (WebBeanProperty)paramList.get(i);
			nameList.add(bP.getName(), bP);
		}
	}
	
	/**
	 * Writes the chosen beans back to the page before closing, so the page changes only when OK is
	 * pressed.
	 */
	protected void okPressed() {
		this.bPage.setPropertyTableItems(getFinalPropertyList());
		bgColor.dispose();//To fix memory leaks
		close();
	}

	@Override
	public ArrayList getConsumerList() {
		ArrayList list = new ArrayList();
		for(int i = 0; i < paramList.size(); i++)
			list.add(((WebBeanProperty)paramList.get(i)).getName());
		return list;
	}

	@Override
	public ArrayList getProducerList() {
		ArrayList list = new ArrayList();
		ArrayList temp = this.getParamCollection();
		for(int i = 0; i < temp.size(); i++)
			list.add(((WebBeanProperty)temp.get(i)).getName());
		return list;
	}
	
	/**
	 * Follows the order of the cart's consumer names; a name with no exact-case key in nameList is
	 * dropped.
	 */
	private ArrayList getFinalPropertyList(){
		ArrayList list = new ArrayList();
		ArrayList temp = this.sCart.getConsumerList();
		for(int i = 0; i < temp.size(); i++){
			if(nameList.containsKey(temp.get(i).toString())){
				list.add(nameList.get(temp.get(i).toString()));
			}
		}
		return list;
	}
	
	/**
	 * Returns an empty list when no add-on is selected, no Java project exists or the class is not
	 * found; on an exception it prints the trace and returns whatever list it had built.
	 */
	protected ArrayList getParamCollection() {
		ArrayList list = new ArrayList();
		try {
			if(bPage.getCurrentAddon() == null)
				return list;
			String addonName = bPage.getCurrentAddon();
			IJavaProject project = JavaCore.create(WebConfigCatalog.getCatalog().getProject());
			if(project == null)
				return list;
			IType type = project.findType(addonName);
			if (type != null) {
				list = NewAddonParameterWizardPage.getAddonPropertyList(type, true);
			}
			
			// Removal walks a clone so that deleting from list does not upset the loop; names are
			// compared ignoring case.
			ArrayList temp = (ArrayList)list.clone();			
			for (int i = 0; i < this.paramList.size(); i++) {
				for (int j = 0; j < temp.size(); j++) {
					String x = ((WebBeanProperty)temp.get(j)).getName();
					String y = ((WebBeanProperty)this.paramList.get(i)).getName();
					
					if (x.equalsIgnoreCase(y))
						list.remove(temp.get(j));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
		// Registers the offered beans so that names moved into the cart can be resolved by
		// getFinalPropertyList.
		for(int i = 0; i < list.size(); i++){
			WebBeanProperty bP = (WebBeanProperty)list.get(i);
			nameList.add(bP.getName(), bP);
		}
		
		return list;
	}
	
	public void fireSelectionChanged(Object[] objects) {
		if(objects.length > 0){
			if(objects.length > 1){
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6265"));
			}else{
				TableItem item = (TableItem)objects[0];
				String name = item.getText(0);
				// Builds the setter name from "set" plus the table name, and the Javadoc of that
				// method in the add-on class becomes the comment text.
				name = "set".concat(WebConfigUtils.forceStartWithUpperCase(name));
				
				String addonClass = this.bPage.getCurrentAddon();				
				setComments(WebConfigUtils.getMethodJavaDocComment(addonClass, name));
			}
		}else{
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));
		}			
	} 

}
