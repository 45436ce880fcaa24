package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.WebBeanInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Wizard for creating a web bean script in the web project
 * Select Features Page
 */
public class NewWebBeanFeaturesPage extends JavaScriptFeaturesPage
{
	/**
	 * browser for displaying help
	 */
	private IWebBrowser browser;


	/**
	 * Default Constructor
	 */
	public NewWebBeanFeaturesPage()
	{

		super();
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7406")); //$NON-NLS-1$
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7407")); //$NON-NLS-1$

	}
	/**
	 * method to open WebBean Custom Help Page
	 */
	public void performHelp()
	{
		try
		{
			// The browser is created on the first help request and reused on later ones.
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
			// Each feature id is followed by ';'. For example, ["a","b"] gives "a;b;", and an
			// empty list gives an empty string.
			String feature = ""; //$NON-NLS-1$
			ArrayList<String> featureList = getFeatureList();
			for(int i=0;i<featureList.size();i++)
			{
				feature = feature.concat(featureList.get(i)+";"); //$NON-NLS-1$
			}

			webBean.setFeatureId(feature);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
