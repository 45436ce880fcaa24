/*
 * Wizard page that stores the component's feature selection, taken from the inherited
 * JavaScriptFeaturesPage list, as a single string of semicolon-terminated entries. getConsumerList
 * splits the component's current feature string into a list, and getFeatureString turns
 * getFeatureList back into that string. saveResults writes the string onto the component. Each
 * method fetches the component from the owning WebComponentWizard at call time rather than at
 * construction.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.WebGuiComponent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class WebComponentFeaturesPage extends JavaScriptFeaturesPage {
 
    private WebGuiComponent __component;
    private IWebBrowser browser;
    /**
     * Package-private; the no-argument constructor leaves it false, so help then opens the
     * edit-mode page.
     */
    boolean isNew;
    /**
     * Constructor for WebComponentFeaturesPage.
     */
    public WebComponentFeaturesPage() {
        super();
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7454"));
    }
    
    public WebComponentFeaturesPage(boolean isNew){
    	super();
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7453"));
        if(isNew){
        	setDescription(WebConfigPlugin.getResourceString("mstrWeb.7455"));
        }else{
        	setDescription(WebConfigPlugin.getResourceString("mstrWeb.7454"));
        }
        this.isNew = isNew;
    }
    
    public void saveResults() {
        // Fetched at save time from the wizard, which creates an empty component if it has none
        // yet.
        __component = ((WebComponentWizard) getWizard()).getWebComponent();
        try {
            __component.setFeature(getFeatureString());
         } catch (Exception ex) {
            ex.printStackTrace();
        } 
    }
    
	public void performHelp() 
	{
		try {
			if (browser == null) {
				browser = PlatformUI.getWorkbench()
						.getBrowserSupport().createBrowser("myBrowser");
			}
			
			if (isNew)
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.3")));
			else
				browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.4")));
							
			
		} catch (PartInitException e) {
			e.printStackTrace();
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
	}
	
    public String getFeatureString(){
        String feature = "";
        ArrayList<String> __featureList = getFeatureList();
        for (int i = 0; i < __featureList.size(); i++) {
            // Every entry is followed by a semicolon, including the last: ["a", "b"] gives "a;b;",
            // and an empty list gives "".
            feature = feature.concat(__featureList.get(i) + ";");
        }
        return feature;
    }
    
    public ArrayList<String> getConsumerList(){
        __component = ((WebComponentWizard) getWizard()).getWebComponent();
        // Reads the feature string saved on the component, not the current selection on this page.
        String featureString = __component.getFeature();
		ArrayList<String> featureArray = new ArrayList<String>();
        // A null feature string yields an empty list; otherwise the split pieces are copied in
        // order.
        if (featureString != null){
			String[] features = StringUtils.split(featureString, ";");
			for(int i = 0; i < features.length; i++)
			{
				featureArray.add(features[i]);
			}
    	}
        
        return featureArray;
    }
}
