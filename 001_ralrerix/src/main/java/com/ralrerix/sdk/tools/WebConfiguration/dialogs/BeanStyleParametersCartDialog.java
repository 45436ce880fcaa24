/*
 * Offers the formal parameters of a bean style's transform that the style does not yet define as
 * properties, and lets the user move them into a cart. The style is looked up by name in the
 * catalog. getParameterList stores that catalog entry in styleFromCatalog, and
 * fireSelectionChanged then uses it to find the transform class whose field Javadoc is shown.
 * After OK, getResult returns the chosen names.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;
import com.ralrerix.web.app.WebBeanStyle;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.Style;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class BeanStyleParametersCartDialog extends ShoppingCartDialog{

	WebBeanStyle style;
	/**
	 * Stays null until OK is pressed, so getResult returns null if the dialog was cancelled.
	 */
	ArrayList<String> finalList;
	Style styleFromCatalog;
	
	public BeanStyleParametersCartDialog(Shell parent, FormToolkit toolkit, WebBeanStyle style) {
		super(parent, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6267"), false, false);
		this.style = style;
	}
	
	protected void okPressed() {
		finalList = this.sCart.getConsumerList();
		bgColor.dispose();//To fix memory leaks
		close();
	}
	
	public ArrayList<String> getResult() {
		return finalList;
	}
	
	public ArrayList<String> getConsumerList() {
		return null;
	}
	public ArrayList<String> getProducerList() {
		return getParameterList();
	}
    
	/**
	 * Returns null, not an empty list, when there is no style or the catalog has no style of that
	 * name; matching against existing properties ignores case.
	 */
	private ArrayList<String> getParameterList() {
		ArrayList<String> list = new ArrayList<String>();
		if(this.style == null)
			return null;
		WebBeanPropertyList propertyList = this.style.getPropertyList();
		
		styleFromCatalog = WebConfigCatalog.getCatalog().getStyles(null).getStyle(style.getName());
		if(styleFromCatalog == null)
			return null;
		FormalParameters params = styleFromCatalog.getTransformDefn().getTransform().getFormalParams();
		boolean exists = false;
		for(int i = 0; i < params.getCount(); i++){
			// Reset for each formal parameter so that an earlier match does not carry over to the
			// next one.
			exists = false;
			for(int j = 0; j < propertyList.size(); j++){
				if(((WebBeanProperty)propertyList.get(j)).getName().equalsIgnoreCase(params.getFormalParameter(i).getName())){
					exists = true;
					break;
				}
			}
			if(!exists)
				list.add(params.getFormalParameter(i).getName());
		}
		return list;
	}
	
	public void fireSelectionChanged(Object[] objects) {
		if(objects.length > 0){
			if(objects.length > 1){
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6268"));
			}else{
				TableItem item = (TableItem)objects[0];
				// Relies on styleFromCatalog having been set by getParameterList when the producer
				// list was built.
				String className = styleFromCatalog.getTransformDefn().getImplClassName();
				setComments(WebConfigUtils.getFieldJavaDocComment(className, item.getText(0)));
			}
		}else{
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));
		}	
	}

}
