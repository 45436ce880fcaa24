package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.WebBeanProperty;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Page of the 'New Add-on Wizard'. 
 * Lets the user select the properties of the add-on.
 * 
 * NewAddonParameterWizardPage
 */
public class NewAddonParameterWizardPage extends NewParameterWizardPage
{
	/**
	 * Name of the add-on whose setters fill the list; the list is reloaded only when the name
	 * changes, compared ignoring case.
	 */
	private String currentAddon = "";
	/**
	 * Static: shared by all pages and refilled each time the property names of an add-on are listed.
	 * The first type recorded for a name is kept.
	 */
	private static HashList typeList = new HashList();
	private IWebBrowser browser;
	
	public NewAddonParameterWizardPage() {
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7136"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7133"));
	}

	public void setVisible(boolean visible)
	{
		if(visible)
		{
			setPageComplete(false);
			// The page before this one must be a NewAddonWizardPage.
			NewAddonWizardPage page = (NewAddonWizardPage)getPreviousPage();
			if(!currentAddon.equalsIgnoreCase(page.getAddonName()))
			{
				// Picking another add-on reloads the available setters and empties the chosen
				// ones; returning with the same add-on keeps the choices.
				sCart.setProducerList(getPropertyList());
				sCart.setConsumerList(null);
				currentAddon = page.getAddonName();
			}
		} 
		super.setVisible(visible, true);
	}

    
	/**
	 * Called when the help button is pressed.
	 */
	public void performHelp()
	{
		try {
			if (browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.0")));
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	    
    /**
     * Default handler of the selection changes of the properties.
     */
    public void fireSelectionChanged(Object[] objects)
    {	
    	TableItem item;
		NewAddonWizardPage page = (NewAddonWizardPage)getPreviousPage();
		
		String methodName;
		String addonClass;
		if(objects.length > 0)
		{
			if(objects.length > 1)
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6265"));
			else
			{
				item = (TableItem)objects[0];
				// The row text is the property name; "color" looks up the javadoc of "setColor".
				methodName = item.getText(0);
				methodName = "set".concat(WebConfigUtils.forceStartWithUpperCase(methodName));
				addonClass = page.getAddonName();
				setComments(WebConfigUtils.getMethodJavaDocComment(addonClass, methodName));
			}
		}
		else
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));
	}    
       
    /**
     * Retrieve the list of possible properties (or setter options) of the current addon.
     */
    public ArrayList getPropertyList()
    {   
        return getAddonPropertyList(((NewAddonWizard)getWizard()).getBasicPage().getAddonClass(),false);
    }
	
    /*
     * Collects the public setters of the addon class and all its supertypes.
     */
    public static ArrayList getAddonPropertyList(IType addonClass,boolean bCart)
    {   ArrayList paramList = new ArrayList();
         
        boolean exists = false;
		try
		{
	    	if(addonClass == null) return null;
	    	if(!bCart)
	    		typeList = new HashList();
		    // The hierarchy covers the class itself and all its supertypes, so inherited setters
		    // are listed too.
		    IType[] types = addonClass.newSupertypeHierarchy(null).getAllTypes();
		    for(int j=0; j<types.length; j++)
		    {
		    	// pick set() methods
			   IType superType = types[j];
			   IMethod[] theMethods = superType.getMethods();
			   for(int i=0; i<theMethods.length; i++)
			   { 
				   String methodString = theMethods[i].getElementName();
				   // Any public method whose name merely starts with "set" counts.
				   if(methodString.startsWith("set") && Flags.isPublic(theMethods[i].getFlags()))
				   {
					   String[] parameterTypes = theMethods[i].getParameterTypes();
					   // Setters without parameters get type "string"; only the first parameter's
					   // type is used.
					   String type = "string";
					   if(parameterTypes.length > 0)
					   {
						   // type
						   type = parameterTypes[0];
						   type = Signature.toString(Signature.getTypeErasure(type));
						   // Keeps the simple name, e.g. "java.util.List" becomes "List" and then
						   // "list".
						   if(type.indexOf(".") >= 0)
							   type = type.substring(type.lastIndexOf(".")+1);
						   type = WebConfigUtils.forceStartWithLowerCase(type);
					   }
					   
					   // name
					   String name = methodString.substring(3, methodString.length());
					   name = WebConfigUtils.forceStartWithLowerCase(name);
					   
					   if(bCart)
					   {
						   // when called from CartItem Editor, create WebBeanProperty and return name / type / duplicate
						   WebBeanProperty property = new WebBeanProperty();
						   property.setName(name);
						   property.setType(type);
					
						   // check for duplicate
						   for(int k=0; k<paramList.size(); k++){
							   // Duplicates, such as overridden setters, are matched ignoring
							   // case; the first one found is kept.
							   if(name.equalsIgnoreCase(((WebBeanProperty)paramList.get(k)).getName())){
								   exists = true;
								   break;
							   }
						   }
					   
						   if(!exists)
						   {
						       paramList.add(property);
						   }
						   // Reset for the next method.
						   exists = false;
					   }
					   else
					   {
						// when called from Add-on Parameters Editor / Add-on Wizard, return property names
						// and keep the parameter type of each property in typeList
   						   if(!paramList.contains(name))
   						   {
   							   paramList.add(name);
   							   // The type is only stored the first time a name is seen within this
   							   // call.
   							   if(!typeList.containsKey(name))
   									   typeList.add(name, type);
   						   }
					   }
				  }
			   }
		    }
		}
		catch(Exception ex) {ex.printStackTrace();}
 
		return paramList;
    }
  
    /**
     * Builds new WebBeanProperty objects from the chosen names, so they carry no values. A name
     * with no recorded type throws inside the try and is left out.
     */
    public HashList getFormalParameters()
    {
    	HashList list = new HashList();
    	for(int i=0; i< sCart.getConsumerList().size(); i++)
    	{
     	   String name = sCart.getConsumerList().get(i);
    	   try {
    		   WebBeanProperty wBeanProperty = new WebBeanProperty();
    		   wBeanProperty.setName(name);
   			   wBeanProperty.setType(typeList.get(name).toString());
   			   list.add(wBeanProperty.getName(), wBeanProperty);
   			   
			   } catch (Exception ex) {
				   ex.printStackTrace();
			   }
    	}
    	 
    	return list;
    }
}
