package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewParameterWizardPage;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;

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
 * Wizard for creating a web bean script in the web project
 * Initialization Properties Page
 */
public class NewWebBeanInitPropertiesPage extends NewParameterWizardPage
{
	/**
	 * Records the bean whose setters last filled the cart. It stays empty until the page is first
	 * shown.
	 */
	private String currentBean ="";  //$NON-NLS-1$
	/**
	 * browser for displaying help
	 */
	private IWebBrowser browser;


	/**
	 * Default Constructor
	 */
	public NewWebBeanInitPropertiesPage()
	{
		super();
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7406")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7417")); //$NON-NLS-1$
	}

	/**
	 * method to open WebBean Custom Help Page
	 */
	public void performHelp()
	{
		try
		{
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); //$NON-NLS-1$
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.15"))); //$NON-NLS-1$
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
	}

	/* Get property list methods of bean.
	 * @see com.ralrerix.sdk.tools.WebConfiguration.wizards.NewParameterWizardPage#getPropertyList()
	 */
	@Override
	public ArrayList getPropertyList() {

		// Asks for plain String names (cart=false), because saveResults casts every consumer entry
		// to String.
		return getWebBeanPropertyList(((NewWebBeanWizard)this.getWizard()).getBasicPage().getBeanClass(),false);

	}

	public ArrayList<String> getConsumerList(){
		return sCart.getConsumerList();

	}

	@Override
	public void setVisible(boolean visibility)
	{
		// Each time the page is shown it starts incomplete.
		if(visibility)
		{
			setPageComplete(false);
			NewWebBeanBasicPropertiesPage page = ((NewWebBeanWizard)getWizard()).getBasicPage();
			// The setter list is rebuilt only when the bean name changes (case-insensitively).
			// Going back and forth with the same bean therefore keeps the user's selections. A new
			// bean clears them.
			if(!currentBean.equalsIgnoreCase(page.getFullyQualifiedBeanName())){
				sCart.setProducerList(getPropertyList());
				sCart.setConsumerList(null);
				currentBean=page.getFullyQualifiedBeanName();
			}
		}
		super.setVisible(visibility);
	}

	/**
	 * Helper method that uses JDT API to get set parameter methods in their respective super classes
	 * @param beanClass - the Java Class of WebBean
	 * @param cart - true if WebBeanProperty objects with name and type are returned instead of plain names
	 * @return ArrayList with methods of the bean, or null if beanClass is null
	 */
	public static ArrayList getWebBeanPropertyList(IType beanClass, boolean cart)
	{
		IMethod[] theMethods;
		String methodString="", type="",name="";
		WebBeanProperty property;
		boolean exists = false;
		String parameterTypes[];
		ArrayList paramList = new ArrayList();
		try
		{
			if(beanClass == null)
				return null;

			IType types[] = beanClass.newSupertypeHierarchy(null).getAllTypes();
			for(int j=0; j<types.length;j++)
			{
				IType superType = types[j];
				theMethods = superType.getMethods();
				for(int i=0; i<theMethods.length; i++)
				{
					methodString = theMethods[i].getElementName();
					if (methodString.startsWith("set") && Flags.isPublic(theMethods[i].getFlags())) //$NON-NLS-1$
					{
						parameterTypes = theMethods[i].getParameterTypes();
						type = "string"; //$NON-NLS-1$
						if(parameterTypes.length>0)
						{
							type = parameterTypes[0];
							// Only the simple name of a dotted type is kept, so "java.lang.String"
							// becomes "String".
							type = Signature.toString(Signature.getTypeErasure(type));
							if(type.indexOf(".")>=0) //$NON-NLS-1$
								type = type.substring(type.lastIndexOf(".")+1); //$NON-NLS-1$
						}
						name = methodString.substring(3,methodString.length());
						name = WebConfigUtils.forceStartWithLowerCase(name);
						if(cart)
						{
							property = new WebBeanProperty();
							property.setName(name);
							property.setType(type);

							//check for duplicates first
							for(int k=0;k<paramList.size();k++)
							{
								if(name.equalsIgnoreCase(((WebBeanProperty)paramList.get(k)).getName()))
								{
									exists=true;
									break;
								}
							}
							if(!exists)
								paramList.add(property);
							// Resets the flag so the next setter is checked from scratch.
							exists=false;
						}
						else if(!paramList.contains(name))
							paramList.add(name);

					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return paramList;
	}

	/**
	 * Shows the javadoc of the setter method for the selected property
	 * @param objects - selected table items
	 */
	@Override
	public void fireSelectionChanged(Object[] objects)
	{
		String name;
		NewWebBeanBasicPropertiesPage page = ((NewWebBeanWizard)getWizard()).getBasicPage();

		// Several selected rows show a fixed message. For a single row, the property name is
		// turned back into its setter name, for example "maxRows" becomes "setMaxRows". That
		// setter's javadoc is then looked up in the bean class.
		if(objects.length>0)
		{
			if(objects.length >1)
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6265")); //$NON-NLS-1$
			else
			{
				TableItem item = (TableItem)objects[0];
				name = item.getText(0);
				name = "set".concat(WebConfigUtils.forceStartWithUpperCase(name)); //$NON-NLS-1$
				String beanClass = page.getFullyQualifiedBeanName();
				setComments(WebConfigUtils.getMethodJavaDocComment(beanClass, name));
			}
		}
		else
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266")); //$NON-NLS-1$

	}

	/**
	 * Method called when finish button is clicked
	 */
	@Override
	public void saveResults()
	{
		try
		{

			WebBeanInfo webBean = ((NewWebBeanWizard)getWizard()).getBean();
			WebBeanPropertyList list = webBean.getInitPropertyList();
			String name;
			// Each selected name goes into the init property list with only its name set. A
			// failure on one name is printed and the remaining names are still added.
			for(int i=0;i<sCart.getConsumerList().size();i++)
			{
				name = sCart.getConsumerList().get(i);
				try
				{
					WebBeanProperty wBeanProperty = new WebBeanProperty();
					wBeanProperty.setName(name);
					list.put(wBeanProperty);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
