/*
 * Lets the user choose which actual parameters a style carries, picking from the formal parameters
 * of the current transform in a shopping-cart layout. The chosen side is built from the master
 * block model's contents. The available side lists formal parameters not yet chosen, skips
 * NOT_USED and IGNORED ones, and marks deprecated ones with a trailing "*", which every other
 * method strips before looking a name up. On OK the cart's chosen list is reconciled against the
 * model: names that gained entries are added, entries whose names left the cart are removed, and
 * both sets go to the basic properties page before the master block is refreshed and marked dirty.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.BasicStyleProperties;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.ScrolledPropertiesBlock;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.ScrolledPropertiesPage;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.SimpleStyleEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.styles.TypeFP;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.ActualParameterImpl;
import com.ralrerix.web.transform.ActualParametersImpl;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.FormalParameterAnnotation;
import com.ralrerix.web.transform.FormalParameterImpl;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.TransformDefn;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ParametersCartDialog extends ShoppingCartDialog{

	ScrolledPropertiesBlock bPage;
	SimpleStyleEditor editor;
	/**
	 * Snapshot of the model's TypeFP objects, taken in the constructor and refreshed at the end of
	 * okPressed; getConsumerList reads it.
	 */
	Object[] paramList;
	FormalParameter fP;
	private String fpDesc;
	
	public ParametersCartDialog (Shell parentShell, FormToolkit toolkit, FormEditor editor){
		
		super (parentShell, toolkit, WebConfigPlugin.getResourceString("mstrWeb.6267"), false, false);
		this.editor = (SimpleStyleEditor)editor;
		// The casts require the editor to be a SimpleStyleEditor whose scrolled properties page is
		// a ScrolledPropertiesPage.
		bPage = ((ScrolledPropertiesPage)this.editor.getScrolledPropertiesPage()).getMasterBlock();
		paramList = bPage.getModel().getContents();
	}
	
	protected void okPressed() 
	{
		// Names whose model entries must later be passed to the model's add and to the basic
		// properties page.
		ArrayList<String> addedObjectsNames = new ArrayList<String>();
		ArrayList currentObjects = bPage.getModel().getContentAsArray();
		ArrayList<String> objectNames = new ArrayList<String>();
		// Names already present in the model, used so that no second TypeFP object is created for
		// the same parameter.
		for(int i=0; i<currentObjects.size(); i++)
		{
			objectNames.add(((TypeFP)currentObjects.get(i)).getAP().getName());
		}
		
		for(int i=0; i<sCart.getConsumerList().size(); i++)
		{
			String name = sCart.getConsumerList().get(i).toString();
			// Strips the deprecated marker, so "abc*" becomes "abc" and matches the actual
			// parameter name.
			if(name.indexOf("*")>=0)
				name = name.substring(0, name.indexOf("*"));
			try
			{
				ActualParameterImpl api = (ActualParameterImpl)bPage.getModel().getStyle().getActualParams().getActualParameter(name);
				// Three cases: no actual parameter yet, so one is created; an inactive one,
				// restored unless the model already shows it; an active one the model does not
				// show, for which only the object is created.
				if(api == null || !api.isActive())
				{	
					if(api==null)
					{
						ActualParameter ap = bPage.getModel().getStyle().getActualParams().newActualParameter(name);
						bPage.getModel().createFPObject(ap);						
					}
					else
					{
						if(!objectNames.contains(name))
						{
							((ActualParametersImpl)bPage.getModel().getStyle().getActualParams()).restore(name);
							bPage.getModel().createFPObject(api);
						}
					}
					addedObjectsNames.add(name);
				}
				else
				{
					if(!objectNames.contains(name))
					{
						bPage.getModel().createFPObject(api);
						addedObjectsNames.add(name);
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		ArrayList objects = bPage.getModel().getContentAsArray();
		ArrayList temp = sCart.getConsumerList();		
		ArrayList deletedObjects = new ArrayList();
		ArrayList addedObjects = new ArrayList();
		
		for(int i=0; i<objects.size(); i++)
		{
			String name = ((TypeFP)objects.get(i)).getAP().getName();
			// A model entry is deleted when the cart holds its name neither bare nor with the "*"
			// suffix; "abc" survives if the cart has "abc" or "abc*".
			if(!temp.contains(name) && !temp.contains(name.concat("*")))
			{
				deletedObjects.add(objects.get(i));
			}
			
			if(addedObjectsNames.contains(name))
			{
				addedObjects.add(objects.get(i));
			}
		}

		// Removals are applied to the model and then mirrored on the basic properties page, then
		// the same is done for additions.
		bPage.getModel().remove(deletedObjects.toArray(), false);
		((BasicStyleProperties)editor.getBasicPropertiesPage()).updateDeletedParameters(deletedObjects);
		
		bPage.getModel().add (addedObjects.toArray(), false);
		((BasicStyleProperties)editor.getBasicPropertiesPage()).updateAddedParameters(addedObjects);

		// Refreshes the snapshot so that a later getConsumerList reflects the reconciled content.
		paramList = bPage.getModel().getContents();
		bPage.updateMasterBlock();
		
		bPage.setDirty(true);
		bgColor.dispose();
		this.close();
	}

	
	/**
	 * Returns the names of the snapshot entries sorted alphabetically, or an empty list when the
	 * snapshot is empty.
	 */
	public ArrayList getConsumerList() 
	{
		ArrayList list = new ArrayList();
		int paramSize = paramList.length;
		if(paramSize>0)
		{
			String[] paramArray = new String[paramSize];			
			
			for(int i=0; i<paramSize; i++)
			{
				String name = ((TypeFP)paramList[i]).getAP().getName();
				paramArray[i] = name;					
			}
			
			Arrays.sort(paramArray);
			list.addAll(Arrays.asList(paramArray));
		}
		return list;
	}

	/**
	 * Builds the available side from the current transform's formal parameters, leaving out names
	 * already chosen; the local paramList hides the field of the same name. If the transform
	 * lookup throws, the error is printed and whatever was gathered so far is still sorted and
	 * returned.
	 */
	public ArrayList getProducerList() 
	{
		ArrayList paramList = new ArrayList();
		ArrayList currentList = getConsumerList();
		try 
		{
			TransformDefn defn =((BasicStyleProperties)editor.getBasicPropertiesPage()).getCurrentTransform();
			FormalParameters params = defn.getTransform().getFormalParams();
			FormalParameter fp = null;
			if(params!=null)
			{
				for(int i=0; i<params.getCount(); i++)
				{
					fp = params.getFormalParameter(i);
					if(((FormalParameterImpl)fp).getAnnotation().equals(FormalParameterAnnotation.NOT_USED) || 
							((FormalParameterImpl)fp).getAnnotation().equals(FormalParameterAnnotation.IGNORED))
						continue;
					else if(((FormalParameterImpl)fp).getAnnotation().equals(FormalParameterAnnotation.DEPRECATED))
					{
						if(!currentList.contains(fp.getName()))
							paramList.add(fp.getName()+"*");
					}
					else
					{
						if(!currentList.contains(fp.getName()))
							paramList.add(fp.getName());
					}
				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		// Sorting the names as an Object array uses the natural String order, then the list is
		// refilled in that order.
		Object[] paramArray = paramList.toArray();
		Arrays.sort(paramArray);
		paramList.clear();
		paramList.addAll(Arrays.asList(paramArray));
		return paramList;
	}
	
	/**
	 * With several rows selected a fixed message is shown; with one, the formal parameter's
	 * description (marker stripped, with a prefix); if that lookup throws, or nothing is selected,
	 * a fallback message is shown.
	 */
	public void fireSelectionChanged(Object[] objects)
	{
		if(objects.length>0)
		{
			if(objects.length>1)
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6265"));
			else
			{
			TableItem item = (TableItem)objects[0];
			String name = item.getText(0);
			if(name.indexOf("*")>=0)
				name = name.substring(0, name.indexOf("*"));
			try {
				
				fpDesc =  WebConfigPlugin.getResourceString("mstrWeb.6290") + " " + ((BasicStyleProperties)editor.getBasicPropertiesPage()).getCurrentTransform().getFormalParams().getFormalParameter(name).getDescription();
			} catch (Exception ex) {

				fpDesc = WebConfigPlugin.getResourceString("mstrWeb.6266");
			}	
			setComments(fpDesc);
			}
		}
		else
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));
	}

}
