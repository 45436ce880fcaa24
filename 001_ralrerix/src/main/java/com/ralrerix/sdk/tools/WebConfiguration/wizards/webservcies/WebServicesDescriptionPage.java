/*
 * Asks for a web service name and description and revalidates them on every edit and each time the
 * page is shown. createControl takes the WebServiceObject from the owning WebServiceWizard, and
 * doUpdateStatus uses it to reject a name equal to one of the service's method aliases. The first
 * failing rule posts an error through updateStatus, and a null message clears it once all rules
 * pass. The getters return trimmed text.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.preferences.WebServicesPreferencePage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class WebServicesDescriptionPage extends NewWizardTemplatePage {
	private Text webServiceName;
	private Text webServiceDescription;
	private WebServiceObject webService;
	private IWebBrowser browser;
	private String DOT_CHARACTER = ".";
	
	public WebServicesDescriptionPage(String title, String desc) {
		super("wizardPage");
		setTitle(title);
		setDescription(desc);
	}

	@Override
	public void createControl(Composite parent) {
		
		 ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
		 
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 2, 9,-1);
		// The cast requires this page to belong to a WebServiceWizard. It must run before the
		// first doUpdateStatus, whose alias check reads webService.
		webService = ((WebServiceWizard)getWizard()).getWebServiceObject();

		Label lbl = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6640"),
				2, 1, 10);
		((GridData)lbl.getLayoutData()).verticalIndent=15;

		Label lbl1 = FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6641"),
				1, 1, 10);
		((GridData)lbl1.getLayoutData()).verticalIndent=15;
		// The field starts with a resource-string default, so the first status check runs against
		// that default.
		webServiceName = FormGuiToolkit.createText(container, SWT.BORDER,
										WebConfigPlugin.getResourceString("mstrWeb.6642"), 1, 1, 15, 220, SWT.DEFAULT, 4);
		((GridData)webServiceName.getLayoutData()).verticalIndent=15;
		
		webServiceName.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				doUpdateStatus();
				
			}
		});
		
		
		FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6643"),
				1, 1, 10);
		
		webServiceDescription = FormGuiToolkit.createText(container, SWT.BORDER,
										WebConfigPlugin.getResourceString("mstrWeb.6644"), 1, 1, 15, 220, SWT.DEFAULT, 4);
		
		webServiceDescription.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				doUpdateStatus();				
			}
		});
		
		doUpdateStatus();
		
		  
		scrollComposite.setContent(container);      
        scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setControl(scrollComposite);
	}
	
	@Override
	public void setVisible(boolean visible){
		// Revalidates after showing, so the message reflects the current fields and the service's
		// current methods.
		super.setVisible(visible);
		if(visible){
			doUpdateStatus();
		}
	}
	
	
	public String getWebServiceName(){
		return webServiceName.getText().trim();
	}
	public String getWebServiceDescription(){
		return webServiceDescription.getText().trim();
	}
	
	/**
	 * The rules are: name present, no spaces, no dot, description present, and no alias clash. For
	 * example, "my.svc" fails the dot rule. Focus moves to the offending field only when the other
	 * field is not focused, so typing in one field is not interrupted by an error in the other.
	 */
	private void doUpdateStatus(){
		try{ 
			String wsName = webServiceName.getText();
			String wsDesc = webServiceDescription.getText();
	if(StringUtils.isEmpty(wsName)){
		updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6646"),IMessageProvider.ERROR);
		if(!webServiceDescription.isFocusControl())
		webServiceName.setFocus();
		return;
	}
	    // check if the WebService Name were typed with spaces
        {
            if (WebConfigUtils.containsSpaces(wsName))
            {
            	updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7492"),IMessageProvider.ERROR);
            	if(!webServiceDescription.isFocusControl())
            	webServiceName.setFocus();
                 return;
            }
        }
        if(wsName.indexOf(DOT_CHARACTER)>=0){
        	updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7544"),IMessageProvider.ERROR);
        	if(!webServiceDescription.isFocusControl())
        	webServiceName.setFocus();
            return;
        }
        
    /* a description is required */
    if (StringUtils.isEmpty(wsDesc))
    {
    	updateStatus(WebConfigPlugin.getResourceString("mstrWeb.6647"),IMessageProvider.ERROR);
    	if(!webServiceName.isFocusControl())
    	webServiceDescription.setFocus();
        return;
    }
    
    // the name must not clash with any method alias of the web service
    if(!WebServicesPreferencePage.isContainerTypeAxis2()){
    for (int i = webService.size()-1; i >= 0; i--)
    {
    	WebServiceMethodObject wsmo = webService.get(i);        
        if (wsName.equals(wsmo.getMethodAlias()))
        {
        	updateStatus(WebConfigPlugin.getResourceString("mstrWeb.7500"),IMessageProvider.ERROR);
             return;
        }
    }
    }
    
	
	updateStatus(null,IMessageProvider.INFORMATION);		
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	@Override
	public  void initialize() {
         
		// Only delegates to the parent page.
		super.initialize();
    	
    	
    }
	/**
	 * Open the help page for quick reference
	 */
	public void performHelp() {		
		// Creates one browser with the id "myBrowser" on first use and reuses it afterwards. URL
		// or browser failures are only printed to standard error.
		try {
			
			if(browser==null){
			 browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
			}
			
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.63")));
		} catch (PartInitException e) {
			
			e.printStackTrace();
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
		}
		  
	}

}
