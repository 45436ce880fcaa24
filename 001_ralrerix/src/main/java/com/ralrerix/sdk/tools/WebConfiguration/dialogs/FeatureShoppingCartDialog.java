/*
 * Lets the user move web feature names between an available list and a chosen list, for a page, a
 * page bean, or a plain string result. Each of the three constructors sets one mode flag, and
 * okPressed uses that flag to decide where the chosen list goes. It is either joined into a
 * semicolon-separated string, or written back to the page or bean with its editor marked dirty.
 * The available side comes from getFeatureList, which loads every interface in the feature type's
 * hierarchy by reflection and keeps each String constant not already chosen. The same pass fills
 * propertiesMap, which fireSelectionChanged uses to look up the Javadoc of a single selected
 * feature.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.BasicPageProperties;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PageBeanProperties;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.web.app.beans.EnumAppWebFeatures;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FeatureShoppingCartDialog extends ShoppingCartDialog {
	BasicPageProperties bPage; 
	PageBeanProperties beanPage;
	/**
	 * Currently chosen features; an entry may carry a "!" prefix, and only the text after the
	 * first "!" counts when matching constants.
	 */
	ArrayList<String> featureList = null;
	private boolean isBeanFeature = false;
	private boolean isPageFeature = false;
	private boolean isGenericDialog = false;
	private String featureResultString = "";
	/**
	 * Maps a constant's String value to its Java field name, filled for every String constant
	 * whether it is chosen or not.
	 */
	private HashMap<String, String> propertiesMap;
	private static final String ENUM_WEB_FEATURES = "com.ralrerix.web.beans.EnumWebFeatures";

	public FeatureShoppingCartDialog(Shell parentShell, FormToolkit _toolkit, ArrayList<String> featureList) {
		super(parentShell, _toolkit, WebConfigPlugin.getResourceString("mstrWeb.4093") + ". " + WebConfigPlugin.getResourceString("mstrWeb.6278"),true, true);
		this.featureList = featureList;		
		
		// Generic mode keeps no page; the caller reads the result through getFeatureResultString
		// after OK.
		isGenericDialog = true;		
		propertiesMap = new HashMap<String, String>();
	}
	
	
	public FeatureShoppingCartDialog(Shell parentShell, FormToolkit _toolkit, BasicPageProperties page) {
		super(parentShell, _toolkit, WebConfigPlugin.getResourceString("mstrWeb.4093") + ". " + WebConfigPlugin.getResourceString("mstrWeb.6278"),true, true);
		bPage = page; 
		featureList = bPage.getFeatureList();
		
		isPageFeature = true;		
		propertiesMap = new HashMap<String, String>();
	}
	

	public FeatureShoppingCartDialog(Shell parentShell, FormToolkit _toolkit, PageBeanProperties page) {
		super(parentShell, _toolkit, WebConfigPlugin.getResourceString("mstrWeb.4093") + ". " + WebConfigPlugin.getResourceString("mstrWeb.6278"),true, true);		
		beanPage = page; 
		featureList = beanPage.getFeatureList();
		
		isBeanFeature = true;
		propertiesMap = new HashMap<String, String>();
	}

	
	protected void okPressed() {
		if (isGenericDialog) {
			ArrayList<String> list = sCart.getConsumerList();
			featureResultString = "";
			// Appends ";" after each chosen feature, so ["a", "b"] becomes "a;b;" and then the
			// last separator is cut to give "a;b"; an empty list stays "" because lastIndexOf
			// returns -1.
			for(int i =  0; i < list.size(); i++) {
				featureResultString = featureResultString.concat(list.get(i));
				featureResultString = featureResultString.concat(";");
			}
			if (featureResultString.lastIndexOf(";") >= 0) {
				featureResultString = featureResultString.substring(0, featureResultString.lastIndexOf(";"));
			}	
		} else if (isBeanFeature) {
			beanPage.setFeatureList(sCart.getConsumerList());
			// Reread from the page instead of kept from the cart, so getConsumerList reflects what
			// the page actually stored.
			featureList = beanPage.getFeatureList();	
			beanPage.setEditorDirty(true);
		} else if (isPageFeature) {
			bPage.setFeatureList(sCart.getConsumerList());
			featureList = bPage.getFeatureList();	
			bPage.getPageEditor().setDirty(true);
		}					
		
		// bgColor comes from the parent dialog and is released here before closing.
		bgColor.dispose();
		this.close();
	}
	
	public String getFeatureResultString() {
		return featureResultString;
	}
	
	/**
	 * Overwritten from ShoppingCartDialog
	 */
	public ArrayList<String> getConsumerList() {
		return featureList;
	}
		
	/**
	 * Overwritten from ShoppingCartDialog
	 */
	public ArrayList<String> getProducerList() {
		// The available side is recomputed on each call, which also refreshes propertiesMap.
		return getFeatureList();
	}

	
	public ArrayList<String> getFeatureList() {	
		ArrayList<String> list = new ArrayList<String>();
		IType type = WebConfigUtils.getIType(ENUM_WEB_FEATURES);
		try {
		    // Builds the hierarchy inside the catalog's Java project; if this throws, the features
		    // gathered so far are still sorted and returned.
		    ITypeHierarchy typeHierarchy = type.newTypeHierarchy(JavaCore.create(WebConfigCatalog.getCatalog().getProject()), null);
			IType allInterfaces[] = typeHierarchy.getAllInterfaces();    
			
			for (IType iType : allInterfaces) {
				try {
					// A class that cannot be loaded is logged and skipped, so the remaining
					// interfaces still add their features.
					addFeaturesToTable(ReflectionHelper.classForName(iType.getFullyQualifiedName()), list);
				} catch (ClassNotFoundException e) {
					Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
					e.printStackTrace();
				}
			}
		} catch (JavaModelException e) {
			Policy.getLog().log(new Status(IStatus.ERROR, "org.eclipse.jface", e.getMessage(), e));
			e.printStackTrace();
		}
		
		Collections.sort(list, new WebConfigUtils.StringComparator(false));
		return list;		
	}	
	
	@SuppressWarnings ("unchecked") 
	private void addFeaturesToTable(Class c, ArrayList<String> list) {
		Field fields[] = c.getFields();
		
		String fieldName = "";
		boolean isSet = false;
		String text = "";
		
		for (int i = 0; i < fields.length; i++) {
			try {
				// Only fields whose value is a String count as features; a static constant is read
				// with a null target.
				if (fields[i].get(null) instanceof String) {					
					fieldName = (String)fields[i].get(null);
				} else {
					continue;
				}				
			
			} catch (IllegalAccessException iae) {
			}
			
			if (featureList != null) {
				
				for (int j = 0; j < featureList.size() ; j++) {			
					text = featureList.get(j);
					// Strips a "!" prefix, so "!Export" compares as "Export" and matches a
					// constant "export" ignoring case.
					if (text.indexOf("!") >= 0) {
						text = text.substring(text.indexOf("!") + 1);
					}
					if (text.equalsIgnoreCase(fieldName)) {
						isSet = true;
						break;
					}
				}
			}
			
			// Recorded before the chosen check, so items on either side of the cart can be looked
			// up later.
			propertiesMap.put(fieldName, fields[i].getName());
			
			if (!isSet) {
				// A value defined in several interfaces is added once.
				if (!list.contains(fieldName)) {
					list.add(fieldName);
				}					
			} else {
				// Reset for the next field, since the flag lives outside the loop.
				isSet = false;
			}
		}		
	}	
	
	
	/**
	 * Overwritten from ShoppingCartDialog
	 */	
	public void fireSelectionChanged(Object[] items ) {		
		
		if (items.length > 0 ) {
			
			// Selecting several items shows a general message instead of one field's
			// documentation.
			if (items.length > 1 ) {
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6268"));
			} else {
				TableItem t = (TableItem) items[0];
				
				String className = "";
				String fieldName = "";				
				Class c = (Class)EnumAppWebFeatures.class;
				// Column 0 holds the constant's value; the map turns it back into the field name
				// whose Javadoc is read from EnumAppWebFeatures.
				fieldName = propertiesMap.get(t.getText(0));
				className = c.getName();			
						
				setComments(WebConfigUtils.getFieldJavaDocComment(className, fieldName));
			}
			
		} else {
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));			
		}
	}	
}
