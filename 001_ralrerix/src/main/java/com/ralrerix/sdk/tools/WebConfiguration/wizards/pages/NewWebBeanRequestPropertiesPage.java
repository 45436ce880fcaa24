package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.WebBeanInfo;
import com.ralrerix.web.app.WebBeanProperty;
import com.ralrerix.web.app.WebBeanPropertyList;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard for creating a web bean script in the web project
 * Request Properties Page
 */
public class NewWebBeanRequestPropertiesPage extends NewWebBeanInitPropertiesPage
{
	/**
	 * browser for displaying help
	 */
	private IWebBrowser browser;

	/**
	 * Default Constructor
	 */
	public NewWebBeanRequestPropertiesPage()
	{
		// Bean tracking, setter listing and selection help come from the init page. Only the
		// description and the list written on finish differ.
		super();
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7406")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7418")); //$NON-NLS-1$
	}

	/**
	 * method to open WebBean Custom Help Page
	 */
	@Override
	public void performHelp()
	{
		try
		{
			// This field hides the parent's browser, so this page opens help in its own browser
			// instance.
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

	/**
	 * method called when finish button is clicked
	 */
	@Override
	public void saveResults()
	{
		try
		{
			WebBeanInfo webBean = ((NewWebBeanWizard)getWizard()).getBean();
			// Selected names go to the request property list, not the init list.
			WebBeanPropertyList list = webBean.getRequestPropertyList();
			String name;
			for(int i=0;i<sCart.getConsumerList().size();i++)
			{
				name = sCart.getConsumerList().get(i);
				try
				{
					WebBeanProperty wBeanProperty = new WebBeanProperty();
					wBeanProperty.setName(name);
					list.put(wBeanProperty);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
